package com.midarex.foodakpos.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Hides the soft keyboard opened for targetView and takes the focus off it.
     */
    fun hideKeyboard(activity: Activity, targetView: View) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(targetView.windowToken, 0)
        targetView.clearFocus()
    }
}
