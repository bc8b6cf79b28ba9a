/*
 * Persists session and settings values in one private SharedPreferences file. Plain strings and
 * booleans are stored directly. The selected brand and branch are stored as Gson JSON and rebuilt
 * on each read. Every write uses apply(), so it is queued asynchronously and a read in the same
 * process already sees the new value.
 */
package com.midarex.foodakpos.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.midarex.foodakpos.models.Branch
import com.midarex.foodakpos.models.Brand

class PreferencesHelper(context: Context) {

    private val mPref: SharedPreferences =
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Removes every key, including the token, login flag, language and printer, so all getters
     * fall back to their defaults.
     */
    fun clear() {
        mPref.edit().clear().apply()
    }

    fun setLanguage(language: String) {
        mPref.edit().putString(LANGUAGE, language).apply()
    }

    fun getLanguage(): String? {
        return mPref.getString(LANGUAGE, null)
    }

    fun setToken(token: String) {
        mPref.edit().putString(TOKEN, token).apply()
    }

    fun getToken(): String? {
        return mPref.getString(TOKEN, null)
    }

    fun setSocketSubscriber(subscriber: String) {
        mPref.edit().putString(SOCKET_SUBSCRIBER, subscriber).apply()
    }

    fun getSocketSubscriber(): String? {
        return mPref.getString(SOCKET_SUBSCRIBER, null)
    }

    fun setLoggedIn(loggedIn: Boolean) {
        mPref.edit().putBoolean(LOGGED_IN, loggedIn).apply()
    }

    fun isLoggedIn(): Boolean {
        return mPref.getBoolean(LOGGED_IN, false)
    }

    /**
     * Gson writes a null brand as the JSON text "null", which reads back as null. With no saved
     * entry, fromJson receives null and returns null.
     */
    var selectedBrand: Brand?
    set(brand) {
        val gson = Gson()
        val brandJson = gson.toJson(brand)

        mPref.edit().putString(BRAND, brandJson).apply()
    }


    get() {
        val gson = Gson()
        val json: String? = mPref.getString(BRAND, null)

        return gson.fromJson(json, Brand::class.java)
    }


    /**
     * Unlike selectedBrand, the getter checks for a missing entry itself before calling Gson.
     */
    var selectedBranch: Branch?
    set(branch) {
        val gson = Gson()
        val branchJson = gson.toJson(branch)

        mPref.edit().putString(BRANCH, branchJson).apply()
    }


    get() {
        val json: String? = mPref.getString(BRANCH, null)
        json?.let {
            val gson = Gson()

            return gson.fromJson(json, Branch::class.java)
        }
        return null
    }

    fun setUpdateValues(update: Boolean) {
        mPref.edit().putBoolean(UPDATE_FIREBASE_VALUES, update).apply()
    }

    fun getUpdateValues(): Boolean {
        return mPref.getBoolean(UPDATE_FIREBASE_VALUES, false)
    }

    var playNotification: Boolean
    set(playNotification) {
        mPref.edit().putBoolean(PLAY_NOTIFICATION, playNotification).apply()
    }

    get() {
        // Defaults to true, while the other boolean flags default to false.
        return mPref.getBoolean(PLAY_NOTIFICATION, true)
    }

    fun setBluetoothPrinter(printer: String?) {
        // A null printer is stored as an empty string, so after this the getter returns "" rather
        // than null. Null comes back only when nothing was saved or after clear().
        mPref.edit().putString(PRINTER, printer ?: "").apply()
    }

    fun getBluetoothPrinter(): String? {
        return mPref.getString(PRINTER, null)
    }


    companion object {
        private const val PREF_FILE_NAME = "idea_pref_file_pos"
        private const val LANGUAGE = "device_locale"
        private const val TOKEN = "token"
        private const val SOCKET_SUBSCRIBER = "subscriber"
        private const val LOGGED_IN = "logged_in"
        private const val BRANCH = "branch"
        private const val BRAND = "brand"
        private const val UPDATE_FIREBASE_VALUES = "UPDATE_FIREBASE_VALUES"
        private const val PLAY_NOTIFICATION = "PLAY_NOTIFICATION"
        private const val PRINTER = "printer"
    }
}
