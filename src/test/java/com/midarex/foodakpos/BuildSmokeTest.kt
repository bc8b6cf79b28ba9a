/*
 * Inflates the main layout in a bare AppCompatActivity under the app theme, apart from
 * MainActivity's own startup, and checks that the bottom navigation is found.
 */
package com.midarex.foodakpos

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class BuildSmokeTest {

    @Test
    fun mainLayoutInflatesWithAppTheme() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        // The theme is set before setContentView so the layout inflates with its attributes.
        activity.setTheme(R.style.AppTheme)
        activity.setContentView(R.layout.activity_main)
        assertNotNull(activity.findViewById<BottomNavigationView>(R.id.bottomNavigation))
    }
}
