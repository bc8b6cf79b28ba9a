package com.midarex.foodakpos

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import com.midarex.foodakpos.stubserver.StubServer
import com.midarex.foodakpos.ui.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.Socket
import java.time.Duration

/**
 * README's start command: the host's part and no more. Robolectric creates the application and
 * MainActivity, the main looper runs, and each time the screen changes its destination, toolbar title
 * and visible texts are printed. The stub server is started here unless one already serves
 * 127.0.0.1:443. -Dlauncher.seconds=N stops after N seconds; by default it runs until stopped.
 */
@RunWith(AppTestRunner::class)
class AppLauncher {

    @Test
    fun run() {
        if (runCatching { Socket("127.0.0.1", 443).close() }.isFailure) StubServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val seconds = System.getProperty("launcher.seconds", "0").toLong()
        val end = System.currentTimeMillis() + seconds * 1000
        var shown = ""
        while (seconds == 0L || System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val screen = screen(activity)
            if (screen != shown) println(screen.also { shown = it })
            Thread.sleep(50)
        }
    }

    private fun screen(activity: MainActivity): String {
        val destination = activity.findNavController(R.id.navHostFragment).currentDestination?.let {
            activity.resources.getResourceEntryName(it.id)
        }
        val toolbar = activity.findViewById<Toolbar>(R.id.main_toolbar).takeIf { it.isShown }?.title
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        return (listOf("== $destination | toolbar: ${toolbar ?: "(hidden)"}") +
            (texts(activity.window.decorView) + texts(dialog)).map { "   $it" }).joinToString("\n")
    }

    private fun texts(view: View?): List<String> = when {
        view == null || !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text.ifEmpty { view.hint }?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) = JUnitCore.main(AppLauncher::class.java.name)
    }
}
