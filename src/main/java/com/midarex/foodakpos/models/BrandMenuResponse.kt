/*
 * Open subclass of BaseResponse, parameterised with BrandMenu as its type argument.
 */
package com.midarex.foodakpos.models

open class BrandMenuResponse: BaseResponse<BrandMenu>() {
}
