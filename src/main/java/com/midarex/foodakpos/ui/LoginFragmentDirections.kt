/*
 * Gives the login screen its two navigation targets, brand selection and home, as argument-free
 * NavDirections built from action ids.
 */
package com.midarex.foodakpos.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.midarex.foodakpos.R

class LoginFragmentDirections private constructor() {
  companion object {
    fun actionToBrandFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionToBrandFragment)

    fun actionToHomeFragment(): NavDirections = ActionOnlyNavDirections(R.id.actionToHomeFragment)
  }
}
