package com.midarex.foodakpos.utils.liveevent

/**
 * Wraps a LiveData value so that it is handled once: after the first getContentIfNotHandled, later
 * calls (for example after a configuration change) return null.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
}
