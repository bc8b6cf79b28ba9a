/*
 * Specialises the shared BaseResponse to an OrdersCount payload, left open for subclassing.
 */
package com.midarex.foodakpos.models

open class OrderCountResponse : BaseResponse<OrdersCount>()
