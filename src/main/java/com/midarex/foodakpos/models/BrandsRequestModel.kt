/*
 * Holds the filter, paging and sort parameters for a brand list query.
 */
package com.midarex.foodakpos.models

/**
 * Defaults ask for page 1 of size 10, sorted by id descending, with an empty search.
 */
data class BrandsRequestModel(
    val brand_id: Long? = null,
    val group_id: Long? =null,
    val establishment_type_id:Int? = null,
    val from_dropdown: Boolean?=true,
    val is_only_in_qatar: Boolean? = null,
    val is_premium: Boolean? = null,
    val is_retail: Boolean? = null,
    val page: Int? = 1,
    val search: String? = "",
    val size: Int? = 10,
    val sort_by: String? = "id",
    val sort_order: String? = "desc"
    )
