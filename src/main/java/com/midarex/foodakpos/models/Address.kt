/*
 * Holds one address record as a Parcelable data class, so the Parcelize plugin can write it into a
 * Parcel along with its customer and coordinate list.
 */
package com.midarex.foodakpos.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every field is nullable and has a default, so a record can be built with no arguments, starting
 * from empty strings, zero and an empty list.
 */
@Parcelize
data class Address(
    val id: Long? = 0,
    val customer: Customer? = null,
    val zone: String? = "",
    val nickname: String? = "",
    val location: String? = "",
    val location_name: String? = "",
    val type: String? = "",
    val building: String? = "",
    val street: String? = "",
    val floor: String? = "",
    val office_name: String? = "",
    val apartment: String? = "",
    val compound: String? = "",
    val house: String? = "",
    val instruction: String? = "",
    val description: String? = "",
    val coordinates: List<Coordinates>? = ArrayList(),
    val tag: String? = "",
    val deleted_at: String? = "",
) : Parcelable
