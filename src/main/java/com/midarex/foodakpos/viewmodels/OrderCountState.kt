/*
 * Holds the async loading state of an order count, starting at Init.
 */
package com.midarex.foodakpos.viewmodels

import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.models.OrdersCount

data class OrderCountState(val state : AsyncState<OrdersCount?> = AsyncState.Init)
