/*
 * Carries a menu category tag across Parcels so it can travel nested inside MenuCategory. Id and
 * sequence are written behind a 1/0 presence flag, and every other field is written as a nullable
 * string. The parcel constructor reads in the same order, so it must change together with
 * writeToParcel.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class MenuCategoryTag(
    val id: Long? = 0L,
    val created_at: String? = "",
    val updated_at: String? = "",
    val deleted_at: String? = "",
    val name_en: String? = "",
    val name_ar: String? = "",
    val code: String? = "",
    val sequence: Int? = 0,
    val updated_at_without_format: String? = "",
    val created_at_without_format: String? = ""
) : Parcelable {
    /**
     * A 0 flag leaves id or sequence null rather than applying the 0 defaults, and string fields
     * written as null come back null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
        parcel.writeString(deleted_at)
        parcel.writeString(name_en)
        parcel.writeString(name_ar)
        parcel.writeString(code)
        // A sequence of 5 is written as 1 then 5, while a null sequence is written as a single 0.
        if (sequence != null) {
            parcel.writeInt(1)
            parcel.writeInt(sequence)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(updated_at_without_format)
        parcel.writeString(created_at_without_format)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuCategoryTag> {
        override fun createFromParcel(parcel: Parcel): MenuCategoryTag {
            return MenuCategoryTag(parcel)
        }

        override fun newArray(size: Int): Array<MenuCategoryTag?> {
            return arrayOfNulls(size)
        }
    }
}
