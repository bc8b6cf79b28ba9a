package com.midarex.foodakpos

import com.midarex.foodakpos.AppFixture.launch
import com.midarex.foodakpos.AppFixture.launchAsBranchManager
import com.midarex.foodakpos.AppFixture.waitForDestination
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
    fun aLoggedInUserWithBrandAndBranchStartsOnPosHome() {
        launchAsBranchManager().finish()
        Robolectric.buildActivity(MainActivity::class.java).setup().get().waitForDestination(R.id.posFragment)
    }
}
