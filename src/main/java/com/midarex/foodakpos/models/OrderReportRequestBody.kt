/*
 * Holds an order report query's filters, paging and sort as mutable fields that can be set before
 * sending.
 */
package com.midarex.foodakpos.models

/**
 * Unset fields default to page 1 of 10 rows, sorted by id descending, across seven order statuses,
 * with export off.
 */
data class OrderReportRequestBody(
    var branch_id: Long? = null,
    var brand_id: Long? = null,
    var delivery_by: String? = null,
    var from_dropdown: Boolean? = true,
    var is_checked: Boolean? = true,
    var is_export: Boolean? = false,
    var date_from: String? = null,
    var date_to: String? = null,
    var order_status: Array<String>? = arrayOf(
        "ready",
        "preparing",
        "unpaid",
        "accepted",
        "canceled",
        "ordered",
        "delivered"
    ),
    var order_type: String? = null,
    var page: Int? = 1,
    var payment_method: String? = null,
    var promo_code_model_type: String? = null,
    var search: String? = "",
    var size: Int? = 10,
    var sort_by: String? = "id",
    var sort_order: String? = "desc",
    var is_mobile: Boolean = true
)
