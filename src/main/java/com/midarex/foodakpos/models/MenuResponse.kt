/*
 * Specializes BaseResponse with a BaseListBody of MenuCategory as its body type.
 */
package com.midarex.foodakpos.models

class MenuResponse:BaseResponse<BaseListBody<MenuCategory>>()
