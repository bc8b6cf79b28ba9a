package com.midarex.foodakpos.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.midarex.foodakpos.R

class ProgressDialog(context: Context) : Dialog(context) {

    init {
        setUpLayout()
    }

    private fun setUpLayout() {
        // dialog have borders without that
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // remove default title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // set the content layout
        setContentView(R.layout.dialog_progress)
        // Back and outside taps are ignored, so only the owner's dismiss() closes it. Construction
        // already shows it.
        setCancelable(false)
        show()
    }
}
