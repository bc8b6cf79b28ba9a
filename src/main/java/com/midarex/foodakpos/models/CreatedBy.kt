/*
 * Holds a user record with contact, role and status fields, nested brand, group and branch
 * objects, and their numeric ids; it is Parcelable, so it can pass between Android components.
 */
package com.midarex.foodakpos.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every property is nullable with a default, so an instance can be built with no arguments.
 */
@Parcelize
data class  CreatedBy(

    val id: Long? = 0,
    val username: String? = "",
    val email: String? = "",
    val phone_number: String? = "",
    val country_code: String? = "",
    val token: String? = "",
    val position: String? = "",
    val profile_pic: String? = "",
    val active: Boolean? = false,
    val brand: Brand? = null,
    val group: Group? = null,
    val branch: Branch? = null,
    val group_id: Long? = 0,
    val brand_id: Long? = 0,
    val branch_id: Long? = 0,
    val department_id: Long? = 0
): Parcelable
