/*
 * Parameters for a menu-category request; the defaults ask for page 1 of up to 1000 open entries,
 * sorted by id descending.
 */
package com.midarex.foodakpos.models

data class MenuCategoriesRequestModel(
    val by_brand: Boolean? = true,
    val brand_id:Long? = 0,
    val from_dropdown:Boolean? = true,
    val type_id:Long? = 0,
    val page:Int? = 1,
    val search:String? = "",
    val size:Int? = 1000,
    val sort_by:String? = "id",
    val sort_order:String? = "desc",
    val status_on_app:String? = "open",
)
