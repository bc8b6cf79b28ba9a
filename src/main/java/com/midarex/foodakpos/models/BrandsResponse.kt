/*
 * Typed response whose nullable body is a BaseListBody of Brand items.
 */
package com.midarex.foodakpos.models

class BrandsResponse : BaseResponse<BaseListBody<Brand>?>()
