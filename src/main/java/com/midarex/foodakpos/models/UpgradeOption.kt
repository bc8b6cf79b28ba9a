/*
 * Parcelable named list of Option entries with English and Arabic names; options defaults to null,
 * not an empty list.
 */
package com.midarex.foodakpos.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UpgradeOption(
    val id: Long? = 0,
    val name_en: String? = "",
    val name_ar: String? = "",
    val options: List<Option>? = null
) : Parcelable
