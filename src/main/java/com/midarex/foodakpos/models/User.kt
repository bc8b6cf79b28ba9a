package com.midarex.foodakpos.models

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

/**
 * Only id (the server's, defaults to 0) and rowId (the stored row, always 1 as UserDao reads) are
 * non-nullable. The other fields are nullable; department_id still defaults to 0 rather than null.
 */
@Entity(tableName = "user")
@Parcelize
open class User(
    @ColumnInfo(name = "user_id") val id: Long = 0,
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
    @PrimaryKey @ColumnInfo(name = "id") val rowId: Long = 1,
) : Parcelable
