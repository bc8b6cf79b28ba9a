/*
 * Holds twelve optional order-update fields, all null by default, so a caller fills in only what
 * changes.
 */
package com.midarex.foodakpos.models

/**
 * Only driver_instructions is fixed at construction; the other eleven fields are var and can be
 * set afterwards.
 */
data class ModifyOrderRequestBody(
    val driver_instructions: String? = null,
    var general_note: String ?= null,
    var id: Long ?= null,
    var new_price: Double? = null,
    var operational_status: String? = null,
    var operational_status_reason: String? = null,
    var payment_method: String? = null,
    var reason_to_update_order: String? = null,
    var reason_to_update_order_status: String? = null,
    var restaurant_instructions: String? = null,
    var special_instructions: String? = null,
    var status: String? = null)
