/*
 * Builds NavDirections for R.id.actionToModifyFragment, putting the order number, which may be
 * null, into the argument Bundle under "orderNumber".
 */
package com.midarex.foodakpos.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import com.midarex.foodakpos.R

/**
 * The constructor is private, so the companion factory is the only way to get an instance.
 */
class OrdersReportFragmentDirections private constructor() {
  private data class ActionToModifyFragment(
    val orderNumber: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.actionToModifyFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("orderNumber", this.orderNumber)
      return result
    }
  }

  companion object {
    fun actionToModifyFragment(orderNumber: String?): NavDirections = ActionToModifyFragment(orderNumber)
  }
}
