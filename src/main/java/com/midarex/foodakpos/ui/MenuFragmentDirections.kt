/*
 * Builds the navigation action from the menu screen to the categories screen, carrying an optional
 * BrandMenu argument. Callers get it only through the companion factory because the outer
 * constructor is private. The argument Bundle is built on each getArguments call, storing the
 * value under the key "brandMenu" as either Parcelable or Serializable, depending on which
 * interface the BrandMenu class implements.
 */
package com.midarex.foodakpos.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.BrandMenu
import java.io.Serializable

class MenuFragmentDirections private constructor() {
  private data class ActionMenuFragmentToCategoriesFragment(
    val brandMenu: BrandMenu?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_menuFragment_to_categoriesFragment

      @Suppress("CAST_NEVER_SUCCEEDS")
      override fun getArguments(): Bundle {
        val result = Bundle()
        // The check is made on the class, not the instance, so a null brandMenu is still stored as
        // null under "brandMenu".
        if (Parcelable::class.java.isAssignableFrom(BrandMenu::class.java)) {
          result.putParcelable("brandMenu", this.brandMenu as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(BrandMenu::class.java)) {
          result.putSerializable("brandMenu", this.brandMenu as Serializable?)
        } else {
          // This throws only when navigation asks for the arguments, not when the action is
          // created.
          throw UnsupportedOperationException(BrandMenu::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun actionMenuFragmentToCategoriesFragment(brandMenu: BrandMenu?): NavDirections =
        ActionMenuFragmentToCategoriesFragment(brandMenu)
  }
}
