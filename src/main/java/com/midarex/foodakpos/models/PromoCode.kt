/*
 * Holds a promo code's type, identifier, value, all-brands flag and active min/max range, and
 * moves it through an Android Parcel. Nullable numbers and flags are written as a presence int
 * followed by the value, or 0 alone for null. createFromParcel reads back in the same order.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Only the two range fields have defaults, so callers must pass the first five explicitly.
 */
data class PromoCode(
    val id: Long?,
    val promo_code_type: String?,
    val promo_code_id: String?,
    val promo_code_value: String?,
    val target_all_brands: Boolean?,
    val promo_code_active_min_range: Int? = 0,
    val promo_code_active_max_range: Int? = 0,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) parcel.writeInt(1).also { parcel.writeLong(id) } else parcel.writeInt(0)
        parcel.writeString(promo_code_type)
        parcel.writeString(promo_code_id)
        parcel.writeString(promo_code_value)
        // A flag is written as presence 1 plus 1 or 0. A null flag writes only 0.
        if (target_all_brands != null) parcel.writeInt(1)
            .also { parcel.writeInt(if (target_all_brands) 1 else 0) } else parcel.writeInt(0)
        // A min range of 3 writes 1 then 3; a null min range writes 0, so the reader returns null
        // rather than the default 0.
        if (promo_code_active_min_range != null) parcel.writeInt(1)
            .also { parcel.writeInt(promo_code_active_min_range) } else parcel.writeInt(0)
        if (promo_code_active_max_range != null) parcel.writeInt(1)
            .also { parcel.writeInt(promo_code_active_max_range) } else parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PromoCode> {
        override fun createFromParcel(parcel: Parcel): PromoCode {
            // The reads mirror the write order: the presence-marked id, then the three strings,
            // the flag and the two ranges.
            return PromoCode(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<PromoCode?> {
            return arrayOfNulls(size)
        }
    }
}
