/*
 * Tests how POS home follows orders live. Orders placed or changed on the stub server reach the
 * app over its socket and update the pending count, the list and open details. A paused activity
 * catches up on resume. Ordered orders loop a ringtone in a foreground service that the toolbar
 * speaker stops and restarts. Firebase pushes start or stop that service, and a new token reaches
 * the server's session. posHome waits until every status topic is subscribed, so later server
 * events aren't missed.
 */
package com.midarex.foodakpos

import android.app.Application
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.midarex.foodakpos.AppFixture.context
import com.midarex.foodakpos.AppFixture.launchAsBranchManager
import com.midarex.foodakpos.AppFixture.login
import com.midarex.foodakpos.AppFixture.waitForDestination
import com.midarex.foodakpos.AppFixture.waitUntil
import com.midarex.foodakpos.repository.FoodakPOSMessagingService
import com.midarex.foodakpos.repository.NewOrdersNotificationService
import com.midarex.foodakpos.repository.Repository
import com.midarex.foodakpos.stubserver.StubServer
import com.midarex.foodakpos.ui.MainActivity
import com.midarex.foodakpos.utils.PreferencesHelper
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(AppTestRunner::class)
class LiveOrdersTest {

    /**
     * The Application is needed for shadowOf to read and clear started services.
     */
    private val app get() = context as Application

    /** POS home of the branch manager (brand 1, branch 1), once its socket holds every status topic of the branch. */
    private fun posHome(): ActivityController<MainActivity> {
        // Placing an order first gives branch 1 a pending order at login, which the final wait and
        // the ringtone test rely on.
        StubServer.placeOrder(1, 1)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().login("branch.manager@stub.example", "branch123")
        controller.get().waitForDestination(R.id.posFragment)
        // Both lists are sorted, so only the set of topics is compared, not the order of
        // subscription.
        val topics = listOf("preparing", "ordered", "accepted", "ready", "delivered", "canceled", "unpaid")
            .map { "/api/v1/pos/order/branch/$it/1" }.sorted()
        // The trimmed stored token identifies this session's subscriptions on the stub server.
        val token = PreferencesHelper(context).getToken()!!.trim()
        waitUntil("the socket's topics") { StubServer.subscriptions(token).sorted() == topics }
        waitUntil("the pending count") { controller.get().pending() != "0" }
        return controller
    }

    /**
     * The count is the secondText inside the pendingOrdersCustomText view.
     */
    private fun MainActivity.pending() =
        findViewById<View>(R.id.pendingOrdersCustomText).findViewById<TextView>(R.id.secondText).text.toString()

    /**
     * Returns the laid-out order row with this number, or null if none is on screen.
     */
    private fun MainActivity.row(number: String): View? = findViewById<RecyclerView>(R.id.ordersRecycler).children
        .firstOrNull { it.findViewById<TextView>(R.id.orderNumber).text.toString() == number }

    /** Another POS device of the same session changes the order's status. */
    private fun changeStatusElsewhere(orderId: Long, status: String) {
        // Posts the status straight to the stub server with this session's token, outside the app,
        // so the app learns of it only as pushed data.
        OkHttpClient().newCall(Request.Builder().url("https://cms-prod-api.example/api/v1/orders-report/update-status/$orderId")
            .header("Authorization", "Bearer ${PreferencesHelper(context).getToken()!!.trim()}")
            .post("""{"status":"$status"}""".toRequestBody("application/json".toMediaType())).build()).execute().close()
    }

    @Test
    fun ordersPlacedOrChangedElsewhereReloadTheCountsTheListAndOpenDetailsAndARepeatIsIgnored() {
        val activity = posHome().get()
        val pending = activity.pending().toInt()
        val message = StubServer.placeOrder(1, 1)
        val order = JsonParser.parseString(message).asJsonObject
        val number = order["order_number"].asString
        // Both the count and the list row must reflect the new order.
        waitUntil("the new order") { activity.pending() == "${pending + 1}" && activity.row(number) != null }

        shadowOf(app).clearStartedServices()
        // Feeding the same message again must start no service, since a repeat is ignored.
        activity.onMessageReceived(message)
        assertNull(shadowOf(app).nextStartedService)

        activity.row(number)!!.performClick()
        val process = { ShadowDialog.getShownDialogs().firstNotNullOfOrNull { it.findViewById<MaterialButton>(R.id.processBtn) }?.text.toString() }
        // A newly placed order's process button reads Accept.
        waitUntil("the order's details") { process() == activity.getString(R.string.accept) }
        changeStatusElsewhere(order["id"].asLong, "accepted")
        waitUntil("the details and count to reload") {
            // Once accepted elsewhere, the open dialog reloads to the collected/ready label and
            // the count drops back by one.
            process() == activity.getString(R.string.collected_ready) && activity.pending() == "$pending"
        }
    }

    @Test
    fun anOrderArrivingWhilePausedIsShownOnResume() {
        val controller = posHome()
        val activity = controller.get()
        val pending = activity.pending()
        controller.pause()
        val number = JsonParser.parseString(StubServer.placeOrder(1, 1)).asJsonObject["order_number"].asString
        // Real time passes so the socket's message can arrive, then the looper runs; while paused,
        // the count must stay as it was.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(pending, activity.pending())
        // On resume the list reloads and shows the order placed while paused.
        controller.resume()
        waitUntil("the new order") { activity.row(number) != null }
    }

    @Test
    fun orderedOrdersLoopTheRingtoneInTheForegroundAndTheSpeakerStopsAndRestartsIt() {
        // Names the raw ringtone by its start offset in the file descriptor. The transform maps
        // every descriptor data source to the same form, so the shadow player recognises it.
        val ringtone = context.resources.openRawResourceFd(R.raw.ringtone).use { "raw@${it.startOffset}" }
        DataSource.setFileDescriptorTransform { _, offset -> "raw@$offset" }
        // Gives the ringtone a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ringtone), ShadowMediaPlayer.MediaInfo(1000, 0))
        val players = mutableListOf<MediaPlayer>()
        // Collects every MediaPlayer created, to find the service's player.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val activity = posHome().get()

        // posHome's pending order makes the app ask for the ringtone to play.
        val start = shadowOf(app).nextStartedService
        assertEquals(NewOrdersNotificationService.ACTION_PLAY_MUSIC, start.action)
        // The service is built and started with that same intent.
        val service = Robolectric.buildService(NewOrdersNotificationService::class.java, start).create().startCommand(0, 1).get()
        assertEquals(NewOrdersNotificationService.ORDER_CHANNEL_ID, shadowOf(service).lastForegroundNotification.channelId)
        // Exactly one player must have been created by this point.
        val player = players.single()
        assertTrue(player.isPlaying && player.isLooping && shadowOf(player).dataSource == DataSource.toDataSource(ringtone))

        val menu = activity.findViewById<Toolbar>(R.id.main_toolbar).menu
        val speaker = { menu.findItem(R.id.speaker).icon.let { shadowOf(it).createdFromResId } }
        // Clearing the started services makes the next one the speaker's request.
        shadowOf(app).clearStartedServices()
        menu.performIdentifierAction(R.id.speaker, 0)
        assertFalse(PreferencesHelper(activity).playNotification)
        assertEquals(R.drawable.ic_speaker_off, speaker())
        // Delivering the speaker's stop request to the service ends the player.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        menu.performIdentifierAction(R.id.speaker, 0)
        assertTrue(PreferencesHelper(activity).playNotification)
        assertEquals(R.drawable.ic_speaker_on, speaker())
        // Turning the speaker back on starts a new player rather than reusing the ended one.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 3)
        assertTrue(players.last() !== player && players.last().isPlaying)
    }

    @Test
    fun aPushStartsTheSoundServiceAsThePreferenceSaysAndANewTokenReachesTheServer() {
        launchAsBranchManager()
        val push = Robolectric.buildService(FoodakPOSMessagingService::class.java).create().get()
        // Checks both settings of the preference with the same push.
        for (play in listOf(true, false)) {
            PreferencesHelper(context).playNotification = play
            shadowOf(app).clearStartedServices()
            // The push carries only a data payload.
            push.onMessageReceived(RemoteMessage.Builder("pos@fcm.googleapis.com").addData("order", "new").build())
            val action = if (play) NewOrdersNotificationService.ACTION_PLAY_MUSIC else NewOrdersNotificationService.ACTION_STOP_MUSIC
            assertEquals(action, shadowOf(app).nextStartedService.action)
        }
        push.onNewToken("device-token-13")
        // The new token shows in the call headers of the Repository from Koin.
        assertEquals("device-token-13", runBlocking { KoinContextHandler.get().get<Repository>().getCallHeaders().firebaseToken })
        val session = StubServer.find("sessions", PreferencesHelper(context).getToken()!!.trim())!!
        // The stub server's session record for this token holds the device token.
        assertEquals("device-token-13", JsonParser.parseString(session).asJsonObject["device_token"].asString)
    }
}
