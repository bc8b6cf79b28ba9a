/*
 * Holds the filters, paging, search and sort fields of a branch list query; every field is
 * nullable and has a default: page 1, size 10, sorted by id in descending order.
 */
package com.midarex.foodakpos.models

data class BranchesRequestModel(
    val branch_id: Long?=0,
    val branch_type_id: Int?=1,
    val from_dropdown: Boolean?=true,
    val brand_id: Long?=0,
    val group_id: Long?=0,
    val page: Int? = 1,
    val search: String? = "",
    val size: Int? = 10,
    val sort_by: String? = "id",
    val sort_order:String? = "desc",
    val status_on_app:String? = "open",
)
