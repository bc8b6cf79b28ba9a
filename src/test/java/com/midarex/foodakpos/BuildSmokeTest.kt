package com.midarex.foodakpos

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildSmokeTest {

    @Test
    fun mainLayoutInflatesWithAppTheme() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        activity.setTheme(R.style.AppTheme)
        activity.setContentView(R.layout.activity_main)
        assertNotNull(activity.findViewById<BottomNavigationView>(R.id.bottomNavigation))
    }
}
