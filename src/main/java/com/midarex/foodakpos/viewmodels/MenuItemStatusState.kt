/*
 * Wraps an AsyncState of MenuItemStatus, with Init as its default state.
 */
package com.midarex.foodakpos.viewmodels

import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.models.MenuItemStatus

data class MenuItemStatusState(val state: AsyncState<MenuItemStatus> = AsyncState.Init)
