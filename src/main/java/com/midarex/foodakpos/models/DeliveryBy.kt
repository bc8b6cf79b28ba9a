/*
 * Plain data holder for an id and two name fields, each nullable with a default.
 */
package com.midarex.foodakpos.models

data class DeliveryBy(
    val id: Long? = 0L,
    val name_en: String? = "",
    val name_ar: String? = "",
)
