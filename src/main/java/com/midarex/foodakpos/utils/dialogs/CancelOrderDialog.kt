/*
 * Builds a non-cancelable dialog that asks for a cancellation reason, and shows it as soon as it
 * is constructed because init runs the whole setup, including show(). Title, message and button
 * labels come from the constructor. Confirm hands the reason field's text to action and then
 * dismisses; cancel runs cancelAction and then dismisses.
 */
package com.midarex.foodakpos.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.midarex.foodakpos.R

class CancelOrderDialog(
    context: Context,
    private val title: String? = null,
    private val message: Any? = null,
    private val confirmButtonText: String? = null,
    private val cancelButtonText: String? = null,
    private val enableCancel: Boolean = false,
    private val action: ((String) -> Unit)? = null,
    private val cancelAction: (() -> Unit)? = null
) : Dialog(context) {

    init {
        setUpLayout()
    }

    /**
     * requestWindowFeature has to come before setContentView, because Android rejects feature
     * requests once content has been added.
     */
    private fun setUpLayout() {
        // Remove default title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Set the content layout
        setContentView(R.layout.dialog_cancel_order)
        if (title.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.textViewTitle).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.textViewTitle).text =
                title
        }
        // Only a SpannableStringBuilder keeps its spans and a String is wrapped. Any other value,
        // such as null or the Int 42, becomes an empty builder and hides the message view.
        val spannableMessage = if (message is SpannableStringBuilder) {
            message
        } else {
            SpannableStringBuilder(message as? String ?: "")
        }
        if (spannableMessage.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.textViewMessage).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.textViewMessage).text =
                spannableMessage
        }

        // A null or empty label keeps the button text from the layout.
        if (!confirmButtonText.isNullOrEmpty()) {
            findViewById<AppCompatButton>(R.id.buttonConfirm).text = confirmButtonText
        }
        if (!cancelButtonText.isNullOrEmpty()) {
            findViewById<AppCompatButton>(R.id.buttonCancel).text = cancelButtonText
        }

        findViewById<AppCompatButton>(R.id.buttonConfirm).setOnClickListener{
            // The reason is read when confirm is tapped, so an untouched field passes an empty
            // string.
            action?.invoke(findViewById<AppCompatEditText>(R.id.cancelReasonEditText).text.toString())
            dismiss()
        }

        findViewById<AppCompatButton>(R.id.buttonCancel).setOnClickListener{
            cancelAction?.invoke()
            dismiss()
        }

        findViewById<AppCompatButton>(R.id.buttonCancel).visibility = if(enableCancel) View.VISIBLE else View.GONE

        // Back presses and outside taps can't close it, so only the buttons end the dialog.
        setCancelable(false)
        show()
    }
}
