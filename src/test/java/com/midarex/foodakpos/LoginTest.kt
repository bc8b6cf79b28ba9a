/*
 * Drives login and logout through MainActivity under Robolectric against StubServer. Each test
 * checks what a step leaves behind in PreferencesHelper, in the repository's stored user and in
 * the server's sessions. Tests start from the AppFixture launch helpers, act on views by id, and
 * poll with waitUntil for results that do not arrive at once. The two session-ending tests share
 * confirmAndExpectLogin, which presses the latest dialog's confirm button. It then requires that
 * all local data is gone and that the restarted MainActivity opens on the login screen.
 */
package com.midarex.foodakpos

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.midarex.foodakpos.AppFixture.context
import com.midarex.foodakpos.AppFixture.launch
import com.midarex.foodakpos.AppFixture.launchAsBranchManager
import com.midarex.foodakpos.AppFixture.login
import com.midarex.foodakpos.AppFixture.waitForDestination
import com.midarex.foodakpos.AppFixture.waitUntil
import com.midarex.foodakpos.repository.Repository
import com.midarex.foodakpos.stubserver.StubServer
import com.midarex.foodakpos.ui.MainActivity
import com.midarex.foodakpos.utils.PreferencesHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class LoginTest {

    /**
     * A getter, so every access builds a new PreferencesHelper over the fixture context; the test
     * keeps no cached helper between steps.
     */
    private val preferences get() = PreferencesHelper(context)
    /**
     * Resolved from Koin on each access, so the test sees whatever Repository the running app has
     * registered.
     */
    private val repository get() = KoinJavaComponent.get(Repository::class.java)

    @Test
    fun loginStoresTokenUserAndTopicAndGoesToPosHome() {
        launchAsBranchManager()
        // The stored token is trimmed, so the bearer header and the session lookup below compare
        // against the bare value.
        val token = preferences.getToken()!!.trim()
        // A user with a branch gets the branch topic, stored with its %s placeholder still
        // unfilled; compare the brand topic in the next test.
        assertEquals("/api/v1/pos/order/branch/%s/1", preferences.getSocketSubscriber())
        runBlocking {
            assertEquals("branch.manager@stub.example", repository.getUserFromDb()?.email)
            // The headers must carry the same token as the login and the device id the server
            // recorded for this session, matched as a JSON fragment of the stored session.
            val headers = repository.getCallHeaders()
            assertEquals("Bearer $token", headers.auth)
            assertTrue(StubServer.find("sessions", token)!!.contains("\"device_id\":\"${headers.deviceId}\""))
        }
    }

    @Test
    fun aUserWithoutBranchGoesToBrandSelection() {
        // launch returns the activity, apply logs in on it, and the chained wait runs on that same
        // activity.
        launch().apply { login("brand.manager@stub.example", "brand123") }.waitForDestination(R.id.brandFragment)
        assertEquals("/api/v1/pos/order/brand/%s/1", preferences.getSocketSubscriber())
    }

    @Test
    fun loginRefusesEmptyFieldsAnInvalidEmailAndAWrongPassword() {
        val activity = launch()
        activity.waitForDestination(R.id.loginFragment)
        val button = activity.findViewById<MaterialButton>(R.id.buttonLogin)
        // With both fields empty the button starts disabled.
        assertFalse(button.isEnabled)
        activity.findViewById<TextInputEditText>(R.id.emailText).setText("not-an-email")
        assertFalse(button.isEnabled)
        activity.findViewById<TextInputEditText>(R.id.editTextPassword).setText("  ")
        // Still disabled, with the email still malformed and a password of only spaces.
        assertFalse(button.isEnabled)

        // The password is now non-blank, so the malformed email is reported by a toast rather than
        // by a disabled button.
        activity.login("not-an-email", "branch123")
        // Idling the main looper runs the posted work, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(context.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast())
        assertTrue("nothing is sent, so Login stays enabled", button.isEnabled)

        activity.login("branch.manager@stub.example", "wrong")
        // A well-formed but wrong login reaches the server, and its own error text is shown
        // verbatim; the wait covers the delay of the reply.
        waitUntil("the server's message") { ShadowToast.getTextOfLatestToast() == "Invalid email or password" }
        // A refused login must leave the user logged out.
        assertFalse(preferences.isLoggedIn())
    }

    @Test
    fun logoutEndsTheSessionClearsDataAndRestartsAtLogin() {
        val activity = launchAsBranchManager()
        val token = preferences.getToken()!!.trim()
        // Clicks the profile menu item through the activity's shadow, which brings up the
        // confirmation dialog that the helper below presses.
        shadowOf(activity).clickMenuItem(R.id.image_profile)
        // The server side is done once no session is stored under the old token.
        confirmAndExpectLogin("logout") { StubServer.find("sessions", token) == null }
    }

    @Test
    fun anUnauthorizedReplyShowsTheSessionDialogWhichRestartsAtLogin() {
        val activity = launchAsBranchManager()
        // After the reset the stored token no longer matches a session, so the next request gets
        // an unauthorized reply.
        StubServer.reset()
        // Switching to the orders tab sends a request, which the server now refuses.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.orders
        waitUntil("the session dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textViewTitle)?.text ==
                context.getString(R.string.unauthenticated_dialog_title)
        }
        // Nothing needs checking on the server here, so serverDone is always true and only the
        // restart is awaited.
        confirmAndExpectLogin("restart") { true }
    }

    /** Presses the latest dialog's confirm button; data is cleared and MainActivity restarts on login. */
    private fun confirmAndExpectLogin(what: String, serverDone: () -> Boolean) {
        ShadowDialog.getLatestDialog().findViewById<MaterialButton>(R.id.buttonConfirm).performClick()
        var restart: Intent? = null
        // The && short-circuits, so the next started activity is taken only once the server is
        // done. nextStartedActivity removes the intent from the shadow's queue, so it is captured
        // into restart inside the lambda instead of being read again after the wait.
        waitUntil(what) { serverDone() && shadowOf(context as Application).nextStartedActivity?.also { restart = it } != null }
        // The restart must target MainActivity itself.
        assertEquals(MainActivity::class.java.name, restart!!.component?.className)
        assertNull(preferences.getToken())
        assertFalse(preferences.isLoggedIn())
        runBlocking { assertNull(repository.getUserFromDb()) }
        // The captured intent is replayed to build a fresh MainActivity, which must open on the
        // login destination now that no token remains.
        Robolectric.buildActivity(MainActivity::class.java, restart).setup().get().waitForDestination(R.id.loginFragment)
    }
}
