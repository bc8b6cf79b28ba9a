/*
 * Supplies the argument-free NavDirections for the actionToHomeFragment action. The private
 * constructor leaves only the companion factory usable.
 */
package com.midarex.foodakpos.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.midarex.foodakpos.R

class BrandFragmentDirections private constructor() {
  companion object {
    fun actionToHomeFragment(): NavDirections = ActionOnlyNavDirections(R.id.actionToHomeFragment)
  }
}
