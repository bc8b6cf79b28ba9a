/*
 * Gives access to strings, the device ID, the language setting and the pictures directory for a
 * context. Each string lookup first applies the chosen language to the context's resources. The
 * chosen language is the saved preference, or else the device locale. It also sets the JVM default
 * Locale, so later string reads and locale-dependent formatting follow it.
 */
package com.midarex.foodakpos.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.provider.Settings

import java.io.File
import java.util.Locale

class ResourceProvider(val context: Context) {

    fun getString(resId: Int): String {
        return getResources().getString(resId)
    }

    fun getString(resId: Int, value: String): String {
        return getResources().getString(resId, value)
    }

    /**
     * Runs on every getString call and changes shared state: the process-wide default Locale and
     * the context's Resources configuration.
     */
    private fun getResources(): Resources {
        val resources = context.resources

        val defaultLocale = Locale(getLanguage())

        val configuration = resources.configuration
        val conf: Configuration = Configuration(configuration)

        Locale.setDefault(defaultLocale)
        conf.setLocale(defaultLocale)

        resources.updateConfiguration(conf, context.resources.displayMetrics)
        context.createConfigurationContext(conf)

        return resources
    }

    fun getDeviceId(): String {
        // Appends a hyphen and a random number from 0 to 10000 inclusive to ANDROID_ID. The result
        // therefore usually differs between calls, like "<androidId>-4821".
        return "${Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)}-${(0..10000).random()}"
    }

    fun getLanguage(): String {
        return preferencesHelper.getLanguage() ?: getLocale().language
    }

    private fun getLocale(): Locale {
        // From API 24 the first entry of the locale list is used. Older versions use the single
        // locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    fun setLanguage() {
        val defaultLocale = Locale(getLanguage())

        val configuration = context.resources.configuration
        val conf: Configuration = Configuration(configuration)

        Locale.setDefault(defaultLocale)
        conf.setLocale(defaultLocale)

        context.resources.updateConfiguration(
            conf,
            context.resources.displayMetrics
        )
        context.createConfigurationContext(conf)
    }

    /**
     * Saves the code first so setLanguage reads it back. A restart happens only when restartApp is
     * true and the context is an Activity. In that case the activity is recreated, then the app's
     * launch intent is started with CLEAR_TASK and NEW_TASK to replace the task, and the activity
     * finishes.
     */
    fun saveLanguage(langCode: String, restartApp: Boolean = false) {
        PreferencesHelper(
            context
        ).setLanguage(langCode)
        setLanguage()
        if (restartApp) {
            val activity = context as? Activity
            activity?.recreate()
            val intent = activity?.baseContext?.packageManager?.getLaunchIntentForPackage(
                activity.baseContext.packageName
            )
            intent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            activity?.startActivity(intent)
            activity?.finish()
        }
    }

    fun getDirectory(): File? {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    }

    /**
     * Builds a new PreferencesHelper on every access. Each instance opens the same preferences
     * file, so they all see the same values.
     */
    val preferencesHelper: PreferencesHelper get() {
        return PreferencesHelper(
            context
        )
    }
}
