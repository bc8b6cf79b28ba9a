/*
 * Specializes BaseResponse with MenuItemStatus as its type argument, open for subclassing.
 */
package com.midarex.foodakpos.models

open class MenuItemStatusResponse : BaseResponse<MenuItemStatus>()
