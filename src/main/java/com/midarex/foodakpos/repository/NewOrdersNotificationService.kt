/*
 * Foreground service that loops a bundled ringtone while new-order alerts should sound, and stops
 * it when asked. Each start command first plays or stops the MediaPlayer according to the intent
 * action. Only on the first command of an instance does it then create the order channel and post
 * the foreground notification. The player and notification fields carry this state between
 * commands. START_STICKY asks the system to recreate the service after it is killed; a restart
 * with a null intent counts as a stop.
 */
package com.midarex.foodakpos.repository

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.midarex.foodakpos.R
import com.midarex.foodakpos.ui.MainActivity

class NewOrdersNotificationService : Service() {

    /**
     * Non-null only while a ringtone is loaded. It is set back to null on stop, so the next play
     * request builds a fresh player.
     */
    private var player: MediaPlayer? = null

    /**
     * Set once the foreground notification is posted. Its presence stops later start commands from
     * rebuilding the channel and the notification.
     */
    private var notification: Notification? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        playNotification(intent?.action == ACTION_PLAY_MUSIC)

        if (notification == null) {
            initializeNotificationChannel()
            sendNotification()
        }
        return Service.START_STICKY
    }

    private fun playNotification(shouldPlay: Boolean) {
        try {
            // A play request that arrives while the ringtone is already playing is ignored, so two
            // copies of the sound never overlap.
            if (shouldPlay && (player == null || !player!!.isPlaying)) {
                player = MediaPlayer()

                val afd =
                    this.resources.openRawResourceFd(R.raw.ringtone)

                player!!.setDataSource(
                    afd!!.fileDescriptor,
                    afd.startOffset,
                    afd.length
                )
                // Once setDataSource returns, the player does not need the caller's descriptor, so
                // it can be closed here.
                afd.close()
                // prepare is synchronous and runs on the thread that called onStartCommand, which
                // is the main thread.
                player!!.prepare()
                player!!.setVolume(1f, 1f)
                player!!.isLooping = true
                player!!.start()
            } else if (!shouldPlay) {
                player?.stop()
                player?.release()
                player = null
            }
        } catch (e: Exception) {
            // Any failure while loading or playing is only printed. onStartCommand still goes on
            // to post the notification.
            e.printStackTrace()
        }
    }

    private fun initializeNotificationChannel() {
        // Notification channels exist only from API 26. Older versions skip the channel and rely
        // on the builder's priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build()

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val channel = NotificationChannel(
                ORDER_CHANNEL_ID,
                getString(R.string.notification_channel_orders),
                NotificationManager.IMPORTANCE_HIGH
            )

            // The channel's own sound is the same raw ringtone, addressed by its resource id and
            // tagged with alarm usage.
            val soundUri =
                Uri.parse("android.resource://" + packageName + "/" + R.raw.ringtone)

            channel.setSound(soundUri, audioAttributes)

            // A channel's sound and importance are fixed when it is first created, so changing
            // them here does not update an existing channel.
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun sendNotification() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
        notification = NotificationCompat.Builder(this, ORDER_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.notification_title))
            .setContentText(getString(R.string.notification_body))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationManager.IMPORTANCE_MAX)
            .build().also {
                // startForeground must be called after startForegroundService; notification id 1
                // identifies this alert while the service stays in the foreground.
                startForeground(1, it)
            }
    }

    override fun onDestroy() {
        // Releasing the player here keeps the looping sound from outliving the service.
        player?.stop()
        player?.release()
        super.onDestroy()
    }

    companion object {
        const val ACTION_PLAY_MUSIC = "play_music"
        const val ACTION_STOP_MUSIC = "stop_music"
        const val ORDER_CHANNEL_ID = "order_alerts"
    }
}
