/*
 * Holds the async state of a MenuItemStatus result, defaulting to Init.
 */
package com.midarex.foodakpos.viewmodels

import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.models.MenuItemStatus

data class MenuCategoryStatusState(val state: AsyncState<MenuItemStatus> = AsyncState.Init)
