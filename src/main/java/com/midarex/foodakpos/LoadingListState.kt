/*
 * Wraps a Boolean load state for a list, starting as Init.
 */
package com.midarex.foodakpos

data class LoadingListState(val state: AsyncState<Boolean> = AsyncState.Init)
