/*
 * Holds the async load state of a BrandMenu, starting at Init.
 */
package com.midarex.foodakpos.viewmodels

import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.models.BrandMenu

data class MenuCategoryState(val state: AsyncState<BrandMenu> = AsyncState.Init)
