/*
 * Holds the async loading state of one order's item details, starting at Init.
 */
package com.midarex.foodakpos.viewmodels

import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.models.OrderItemDetails

data class OrderDetailsState(val state : AsyncState<OrderItemDetails> = AsyncState.Init)
