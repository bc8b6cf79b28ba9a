/*
 * Immutable holder for one reported order, bundling identity, customer, branch and brand, timing,
 * original and adjusted prices, delivery details, operational status and any applied promotion.
 */
package com.midarex.foodakpos.models

/**
 * Every property is nullable with a default, so partial data still builds an instance; defaults
 * mix empty strings, zeros, false and null, so absence looks different per field.
 */
data class OrderReportItem(
    val id: Long? = 0,
    val order_number: String? = "",
    val status: String?="",
    val payment_method_type: String?=null,
    val customer: Customer? = null,
    val order_handler: String? = "",
    val branch: Branch?=null,
    val brand: Brand?=null,
    val new_to_restaurant: Boolean?=false,
    val date: String? = "",
    val type: String? = null,
    val time: String?="",
    val department: Department?=null,
    val description: String?="",
    val delivery_fees: Double?=0.0,
    val total_price: Double?=0.0,
    val price: Double?=0.0,
    val new_price: Double?=0.0,
    val new_total_price: Double?=0.0,
    val group_id: Long?=0,
    val order_merchant_id: String?="",
    val delivery_by: String?=null,
    val delivery_rider_name: String?="",
    val operational_status: String?="",
    val operational_status_reason: String?=null,
    val promo_code_model_type: String? = "",
    val promo_marketing: PromoMarketing? = null,
    val promo_individual: PromoIndividual? = null,
)
