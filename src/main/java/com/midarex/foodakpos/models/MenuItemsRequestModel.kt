/*
 * Holds one optional status flag, null unless set by the caller.
 */
package com.midarex.foodakpos.models

data class MenuItemsRequestModel(
    val status: Boolean? = null
)
