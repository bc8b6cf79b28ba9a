/*
 * Parcelable Type with English and Arabic names and delivery and takeaway flags; every field is
 * nullable and defaults to 0, an empty string or false.
 */
package com.midarex.foodakpos.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Type(
    val id: Long? = 0,
    val name_en: String? = "",
    val name_ar: String? = "",
    val delivery_enabled: Boolean? = false,
    val takeaway_enabled: Boolean? = false
) : Parcelable
