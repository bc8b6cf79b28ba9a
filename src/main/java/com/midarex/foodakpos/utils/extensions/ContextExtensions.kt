package com.midarex.foodakpos.utils.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts T as the root of a new task and clears the old one, so it also restarts the calling
 * activity from any context.
 */
inline fun <reified T : Activity> Context.launchActivity() {
    startActivity(
        Intent(this, T::class.java).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    )
}
