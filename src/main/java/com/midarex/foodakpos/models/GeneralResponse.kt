/*
 * Declares an open response type that is a BaseResponse parameterised with Any.
 */
package com.midarex.foodakpos.models

open class GeneralResponse: BaseResponse<Any>()
