/*
 * Shows a yes/no style message dialog the moment it is constructed, since init calls the setup,
 * which ends in show(). Empty title or message values hide their views, empty button labels keep
 * the layout text, and each button runs its optional callback before dismissing.
 */
package com.midarex.foodakpos.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.midarex.foodakpos.R

class MessageDialog(
    context: Context,
    private val title: String? = null,
    private val message: Any? = null,
    private val confirmButtonText: String? = null,
    private val cancelButtonText: String? = null,
    private val enableCancel: Boolean = false,
    private val action: (() -> Unit)? = null,
    private val cancelAction: (() -> Unit)? = null
) : Dialog(context) {

    init {
        setUpLayout()
    }

    private fun setUpLayout() {
        // Remove default title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Set the content layout
        setContentView(R.layout.dialog_message)
        // Both null and "" count as no title, and the title view is removed from the layout with
        // GONE rather than left blank.
        if (title.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.textViewTitle).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.textViewTitle).text =
                title
        }
        val spannableMessage = if (message is SpannableStringBuilder) {
            message
        } else {
            // A plain String loses nothing here; a non-String, non-builder message falls back to
            // "" and so hides the message view.
            SpannableStringBuilder(message as? String ?: "")
        }
        if (spannableMessage.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.textViewMessage).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.textViewMessage).text =
                spannableMessage
        }

        if (!confirmButtonText.isNullOrEmpty()) {
            findViewById<MaterialButton>(R.id.buttonConfirm).text = confirmButtonText
        }
        if (!cancelButtonText.isNullOrEmpty()) {
            findViewById<MaterialButton>(R.id.buttonCancel).text = cancelButtonText
        }

        findViewById<MaterialButton>(R.id.buttonConfirm).setOnClickListener{
            // The callback runs before dismiss(), so it still sees the dialog as showing.
            action?.invoke()
            dismiss()
        }

        findViewById<MaterialButton>(R.id.buttonCancel).setOnClickListener{
            cancelAction?.invoke()
            dismiss()
        }

        // With the default enableCancel = false, only the confirm button is shown.
        findViewById<MaterialButton>(R.id.buttonCancel).visibility = if(enableCancel) View.VISIBLE else View.GONE

        // With cancelling disabled, cancelAction runs only from the cancel button and never from
        // back presses.
        setCancelable(false)
        show()
    }
}
