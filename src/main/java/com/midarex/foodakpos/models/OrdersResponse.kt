/*
 * Fixes BaseResponse's type argument to a list body of OrderItems, left open for subclassing.
 */
package com.midarex.foodakpos.models

open class OrdersResponse : BaseResponse<BaseListBody<OrderItems>>()
