package com.midarex.foodakpos

import android.os.Looper
import androidx.navigation.findNavController
import org.robolectric.RuntimeEnvironment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.midarex.foodakpos.stubserver.StubServer
import com.midarex.foodakpos.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the app as its host would, against the stub server, and waits for what it shows. */
object AppFixture {

    private val launched = mutableListOf<ActivityController<MainActivity>>()

    /** Starts the stub server (once per JVM) and MainActivity, as the launcher does. */
    fun launch(): MainActivity {
        StubServer.start()
        return Robolectric.buildActivity(MainActivity::class.java).also { launched += it }.setup().get()
    }

    /** Destroys this test's launched activities, as the end of the app's process would, so that none reacts in later tests. */
    fun close() {
        launched.filter { it.get().application == context }.forEach { it.pause().stop().destroy() }
        launched.clear()
    }

    /** Recreates this activity as a rotation does, the system restoring its fragments; returns the new one. */
    fun MainActivity.rotate(): MainActivity = launched.first { it.get() === this }.recreate().get()

    /** Runs the main looper (and its clock) until [done] holds, while network and database work goes on. */
    fun waitUntil(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun MainActivity.destination(): Int? = findNavController(R.id.navHostFragment).currentDestination?.id

    fun MainActivity.waitForDestination(id: Int) =
        waitUntil(resources.getResourceEntryName(id)) { destination() == id }

    /** Types into the login screen and presses Login. */
    fun MainActivity.login(email: String, password: String) {
        waitForDestination(R.id.loginFragment)
        findViewById<TextInputEditText>(R.id.emailText).setText(email)
        findViewById<TextInputEditText>(R.id.editTextPassword).setText(password)
        findViewById<MaterialButton>(R.id.buttonLogin).performClick()
    }

    /** Launches the app and logs in as the branch manager, whose brand and branch lead to POS home. */
    fun launchAsBranchManager(): MainActivity = launch().apply {
        login("branch.manager@stub.example", "branch123")
        waitForDestination(R.id.posFragment)
    }

    val context: android.content.Context get() = RuntimeEnvironment.getApplication()
}
