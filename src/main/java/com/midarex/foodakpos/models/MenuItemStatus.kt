/*
 * Holds an id, an active flag and a parent category for status results.
 */
package com.midarex.foodakpos.models

data class MenuItemStatus(
    val id: Long? = 0L,
    val active: Boolean? = false,
    val menu_category: MenuCategory? = null
)
