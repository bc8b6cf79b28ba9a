/*
 * Shows or hides one TextView as a list's empty state, with a message and a top compound drawable.
 * Either constructor stores a default message and icon, and setEmptyStateIcons can replace them
 * later. showEmptyList reads those stored values, except that a throwable with a message replaces
 * them for that single call.
 */
package com.midarex.foodakpos.utils.uihandler

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.midarex.foodakpos.R

class EmptyStateHandler {

    private val textViewEmptyState: TextView
    private var emptyMessage: String
    private var emptyIcon: Int

    constructor(
        @StringRes emptyMessage: Int,
        @DrawableRes emptyIcon: Int,
        textViewEmptyState: TextView
    ) {
        this.textViewEmptyState = textViewEmptyState
        // The string resource is resolved once here with the TextView's context, so the field
        // always holds final text.
        this.emptyMessage = this.textViewEmptyState.context.getString(emptyMessage)
        this.emptyIcon = emptyIcon
    }

    constructor(
        emptyMessage: String,
        @DrawableRes emptyIcon: Int,
        textViewEmptyState: TextView
    ) {
        this.textViewEmptyState = textViewEmptyState
        this.emptyMessage = emptyMessage
        this.emptyIcon = emptyIcon
    }

    /**
     * Passing false only hides the view, and any throwable is ignored.
     */
    fun showEmptyList(shouldShow: Boolean, throwable: Throwable? = null) {
        if (shouldShow) {

            // an error message replaces the default empty state
            if (!throwable?.message.isNullOrEmpty()) {

                // The error text is shown without touching emptyMessage, so a later call with no
                // throwable brings the default message back.
                textViewEmptyState.text = throwable?.message

                textViewEmptyState.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, R.drawable.ic_no_intenet_connection, 0, 0
                )
            } else {
                textViewEmptyState.text = emptyMessage

                textViewEmptyState.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, emptyIcon, 0, 0
                )
            }
            textViewEmptyState.visibility = View.VISIBLE

        } else {

            textViewEmptyState.visibility = View.GONE
        }
    }


    /**
     * The new values take effect only on the next showEmptyList(true); a view that is already
     * visible is not redrawn.
     */
    fun setEmptyStateIcons(@StringRes emptyMessage: Int, @DrawableRes emptyIcon: Int) {

        this.emptyMessage = this.textViewEmptyState.context.getString(emptyMessage)
        this.emptyIcon = emptyIcon
    }

    fun setEmptyStateIcons(emptyMessage: String, @DrawableRes emptyIcon: Int) {

        this.emptyMessage = emptyMessage
        this.emptyIcon = emptyIcon
    }
}
