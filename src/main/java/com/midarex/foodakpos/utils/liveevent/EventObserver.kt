package com.midarex.foodakpos.utils.liveevent

import androidx.lifecycle.Observer

/**
 * Passes each Event's content on once; an event already handled is skipped.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }
}
