/*
 * Builds the splash screen's three navigation targets. Each factory wraps one action id in an
 * ActionOnlyNavDirections, which carries no arguments.
 */
package com.midarex.foodakpos.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.midarex.foodakpos.R

class SplashFragmentDirections private constructor() {
  companion object {
    fun actionToLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionToLoginFragment)

    fun actionToBrandFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionToBrandFragment)

    fun actionToHomeFragment(): NavDirections = ActionOnlyNavDirections(R.id.actionToHomeFragment)
  }
}
