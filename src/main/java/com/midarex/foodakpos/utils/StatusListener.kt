/*
 * Callback for clicks on a menu header or item, carrying their active state.
 */
package com.midarex.foodakpos.utils

import com.midarex.foodakpos.models.Menu

interface StatusListener {

    fun onHeaderClicked(item: Menu, isActive: Boolean)

    fun onItemClicked(itemId: Long, menuCategoryId: Long, isActive: Boolean)
}
