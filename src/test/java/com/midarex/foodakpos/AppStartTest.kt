/*
 * Checks where MainActivity's navigation lands at startup, depending on what an earlier login left
 * stored. Each test launches through AppFixture against the stub server. The later tests log in,
 * finish that activity, and then build a fresh MainActivity, so the start route is decided from
 * stored state alone.
 */
package com.midarex.foodakpos

import com.midarex.foodakpos.AppFixture.launch
import com.midarex.foodakpos.AppFixture.launchAsBranchManager
import com.midarex.foodakpos.AppFixture.login
import com.midarex.foodakpos.AppFixture.rotate
import com.midarex.foodakpos.AppFixture.waitForDestination
import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.midarex.foodakpos.ui.MainActivity

@RunWith(AppTestRunner::class)
class AppStartTest {

    @Test
    fun withNothingStoredTheAppStartsOnLogin() {
        launch().waitForDestination(R.id.loginFragment)
    }

    @Test
    fun aRotationWithinTheSplashDelayStillRoutesOnceToLogin() {
        // rotate recreates the activity right after launch, so the splash's routing must survive
        // recreation and still end at login.
        launch().rotate().waitForDestination(R.id.loginFragment)
    }

    @Test
    fun aLoggedInUserWithBrandAndBranchStartsOnPosHome() {
        // The first activity is finished once logged in. The one built next starts from what that
        // login stored.
        launchAsBranchManager().finish()
        Robolectric.buildActivity(MainActivity::class.java).setup().get().waitForDestination(R.id.posFragment)
    }

    @Test
    fun aLoggedInUserWithoutBranchStartsOnBrandSelection() {
        launch().apply { login("brand.manager@stub.example", "brand123"); waitForDestination(R.id.brandFragment) }.finish()
        val seen = mutableListOf<Int>()
        Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
            findNavController(R.id.navHostFragment).addOnDestinationChangedListener { _, destination, _ -> seen += destination.id }
            waitForDestination(R.id.brandFragment)
        }
        // Adding a listener reports the current destination at once, so the list starts at splash.
        // It must then go straight to brand selection with no stop in between.
        assertEquals(listOf(R.id.splashFragment, R.id.brandFragment), seen)
    }
}
