/*
 * Handles Firebase messaging callbacks. When the token changes, the token is stored and sent to
 * the server through the Repository taken from Koin. Each incoming message starts
 * NewOrdersNotificationService as a foreground service, with a play or stop action chosen from the
 * stored playNotification preference. The message payload itself is never read.
 */
package com.midarex.foodakpos.repository

import android.content.Intent
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.midarex.foodakpos.models.token.TokenRequestBody
import com.midarex.foodakpos.utils.PreferencesHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.getKoin

class FoodakPOSMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // The Repository is looked up from Koin on every token change because the system creates
        // this service, so nothing can be passed to its constructor.
        val repository = getKoin().get<Repository>()
        // runBlocking holds this callback until both calls finish. updateDeviceToken's safeApiCall
        // hands a failed request to its empty error callback, so nothing is thrown from here.
        runBlocking(Dispatchers.Default) {
            repository.saveFirebaseTokenToDb(token)
            // The token is stored locally before the upload, so the local copy exists even when
            // the request fails.
            repository.updateDeviceToken(TokenRequestBody(token))
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val pref = PreferencesHelper(this)
        val startIntent =
            Intent(this, NewOrdersNotificationService::class.java).apply {
                action =
                    if (pref.playNotification) NewOrdersNotificationService.ACTION_PLAY_MUSIC
                    else NewOrdersNotificationService.ACTION_STOP_MUSIC
            }
        // startForegroundService requires the started service to call startForeground soon after.
        // NewOrdersNotificationService does this on its first start command.
        ContextCompat.startForegroundService(this, startIntent)
    }
}
