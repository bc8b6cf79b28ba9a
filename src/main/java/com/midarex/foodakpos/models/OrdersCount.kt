/*
 * Holds three nullable counters for new members, processed orders and pending orders, each
 * defaulting to 0.
 */
package com.midarex.foodakpos.models

data class OrdersCount(
        val new_members:  Int? = 0,
        val processed_orders: Int? = 0,
        val pending_orders: Int? = 0
)
