/*
 * Fixes the shared BaseResponse wrapper to carry one OrderItemDetails.
 */
package com.midarex.foodakpos.models

class OrderResponse : BaseResponse<OrderItemDetails>()
