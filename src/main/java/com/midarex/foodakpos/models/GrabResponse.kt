/*
 * Response type whose payload type parameter is a nullable Boolean, left open for subclassing.
 */
package com.midarex.foodakpos.models

open class GrabResponse : BaseResponse<Boolean?>()
