/*
 * Builds an Epoxy list in which each menu category gets a header model followed by one carousel
 * model per item. Both are wired to statusListener. setData stores the list and requests a
 * rebuild, and buildModels later reads brandMenu. When an item model becomes focused-visible, its
 * category is stored in menu, so callers can read which category is currently in view.
 */
package com.midarex.foodakpos.adapters

import android.util.Log
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.VisibilityState
import com.midarex.foodakpos.epoxymodels.HeaderModel_
import com.midarex.foodakpos.epoxymodels.MenuCategoryCarouselModel_
import com.midarex.foodakpos.models.Menu
import com.midarex.foodakpos.utils.StatusListener

class MenuController(val statusListener: StatusListener) :
    EpoxyController() {
    var menu: Menu? = null
    var brandMenu: List<Menu>? = arrayListOf()
    fun setData(menus: List<Menu>?) {
        brandMenu = menus
        requestModelBuild()
    }

    override fun buildModels() {
        // A null brandMenu produces no models at all.
        brandMenu?.forEach { menu ->
            HeaderModel_()
                .menu(menu)
                .listener(statusListener)
                .id(menu.id).addTo(this)
            // A category with a null id gives its items a menuCategoryId of 0L. A category with
            // null items gets only its header.
            menu.items?.forEach { menuItem ->
                MenuCategoryCarouselModel_()
                    .menuCategoryId(menu.id ?: 0L)
                    .menuItem(menuItem)
                    .id(menuItem.id)
                    .listener(statusListener)
                    .onVisibilityStateChanged { model, _, visibilityState ->
                        if (visibilityState == VisibilityState.FOCUSED_VISIBLE) {
                            Log.d("buildModels: ", model.menuItem().name.toString())
                            // This records the category of the carousel item most recently
                            // reported as focused-visible. It is exposed through the menu
                            // property.
                            this.menu = menu
                        }
                    }
                    .addTo(this)
            }
        }
    }

}
