package com.midarex.foodakpos.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only id is non-nullable and defaults to 0. The other fields are nullable; department_id still
 * defaults to 0 rather than null.
 */
@Parcelize
open class User(
    val id: Long = 0,
    val username: String? = null,
    val email: String? = null,
    val phone_number: String? = null,
    val token: String? = null,
    val position: String? = null,
    val profile_pic: String? = null,
    val active: Boolean? = false,
    val brand: Brand? = null,
    val group: Group? = null,
    val branch: Branch? = null,
    val group_id: Long? = null,
    val brand_id: Long? = null,
    val branch_id: Long? = null,
    val department_id: Long? = 0,
) : Parcelable
