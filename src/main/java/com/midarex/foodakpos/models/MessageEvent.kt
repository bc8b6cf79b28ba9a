/*
 * Pairs an event label string with an optional order-items or branch payload.
 */
package com.midarex.foodakpos.models

data class MessageEvent(
    val messageEvent: String,
    val orderItems: OrderItems? = null,
    val branch: Branch? = null
)
