/*
 * Holds an order status update, with screen defaulting to "pos" and status to "canceled".
 */
package com.midarex.foodakpos.models

data class ProcessRequestBody(
    val reason_to_update_order_status: String? = null,
    var screen: String? = "pos",
    var status: String? = "canceled",
    val order_id: Long? = 0
)
