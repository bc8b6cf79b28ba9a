/*
 * Holds optional branch, brand and group ids, each null unless set.
 */
package com.midarex.foodakpos.models

data class OrderCountRequestBody(
    val branch_id: Long? = null,
    var brand_id: Long? = null,
    var group_id: Long? = null)
