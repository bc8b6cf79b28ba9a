/*
 * Sets up process-wide services when the app starts. Koin dependency injection is started first,
 * with the repository, utility, Firebase, view model and widget modules, so that later code can
 * resolve injected objects. Crashlytics collection is then switched on. On Android 8.0 and later,
 * the app registers a high-importance notification channel under the ID that
 * NewOrdersNotificationService exposes. That channel plays a bundled sound under alarm usage.
 */
package com.midarex.foodakpos

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import com.facebook.stetho.Stetho
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.midarex.foodakpos.di.firebaseModule
import com.midarex.foodakpos.di.repositoryModule
import com.midarex.foodakpos.di.utilsModule
import com.midarex.foodakpos.di.viewModelsModule
import com.midarex.foodakpos.di.widgets
import com.midarex.foodakpos.repository.NewOrdersNotificationService
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class FoodakPOSApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        startKoin {
            // Stetho, the debug inspection bridge, is initialised once per process in debug builds
            // only, alongside Koin setup.
            if (BuildConfig.DEBUG) Stetho.initializeWithDefaults(this@FoodakPOSApplication)
            androidContext(this@FoodakPOSApplication)
            modules(
                listOf(
                    repositoryModule,
                    utilsModule,
                    firebaseModule,
                    viewModelsModule,
                    widgets
                )
            )
        }

        // Crash reporting is turned on at runtime on every start, whatever the default collection
        // setting is.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        initializeNotificationChannel()

    }

    private fun initializeNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The android.resource URI points the channel at the bundled neworder raw sound
            // instead of the default tone.
            val sound =
                Uri.parse("android.resource://" + packageName + "/" + R.raw.neworder)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Alarm usage plays the sound on the alarm volume stream rather than the notification
            // stream.
            val attributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build()

            val channel =
                NotificationChannel(NewOrdersNotificationService.ORDER_CHANNEL_ID, getString(R.string.notification_channel_orders), NotificationManager.IMPORTANCE_HIGH)
            channel.setSound(sound, attributes)

            // Creating a channel whose ID already exists does not change its sound or importance,
            // so repeating this on every start leaves user changes in place.
            notificationManager.createNotificationChannel(channel)
        }
    }

}
