/*
 * All fields are nullable; status, is_pos and item_ids default to null, the others to false or 0.
 */
package com.midarex.foodakpos.models

data class UpdateRequest(
    val active : Boolean? = false,
    val status : Boolean? = null,
    val id : Int? = 0,
    val is_pos : Int? = null,
    val item_ids : List<Long>? = null
)
