/*
 * Holds one promo code record as a Parcelable so it can be passed through Android Parcels.
 * writeToParcel writes the fields in declaration order, and the Parcel constructor reads them back
 * in exactly that order, so the two must change together. Strings go through writeString, which
 * records null itself. Every other nullable field is written as a presence flag followed by its
 * value, with Booleans stored as 1 or 0 ints.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PromoIndividual(
    val id: Long? = 0,
    val date: String? = null,
    val time: String? = null,
    val active: Boolean? = false,
    val promo_code_type: String? = "",
    val promo_code_id: String? = "",
    val target_audience: String? = "",
    val promo_code_reason: String? = "",
    val promo_code_internal_reason: String? = "",
    val liability: String? = "",
    val promo_code_value: Double? = 0.0,
    val individual_usage: Int? = 0,
    val target_all_brands: Boolean? = false,
    val is_used: Boolean? = false,


    val created_by: CreatedBy? = null,
) : Parcelable {
    // Nullable non-string values are preceded by a presence flag (1 = present, 0 = null).
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readDouble() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) kotlinx.parcelize.parcelableCreator<CreatedBy>().createFromParcel(parcel) else null

    ) {
    }

    /**
     * The flags argument is not used, and nested objects are written with 0. Reordering any write
     * here breaks the matching read in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(date)
        parcel.writeString(time)
        // A present Boolean takes two ints. active = true writes 1 then 1, and false writes 1 then
        // 0. null writes a single 0, so the reader reads no value for it.
        if (active != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (active) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(promo_code_type)
        parcel.writeString(promo_code_id)
        parcel.writeString(target_audience)
        parcel.writeString(promo_code_reason)
        parcel.writeString(promo_code_internal_reason)
        parcel.writeString(liability)
        if (promo_code_value != null) {
            parcel.writeInt(1)
            parcel.writeDouble(promo_code_value)
        } else {
            parcel.writeInt(0)
        }
        if (individual_usage != null) {
            parcel.writeInt(1)
            parcel.writeInt(individual_usage)
        } else {
            parcel.writeInt(0)
        }
        if (target_all_brands != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (target_all_brands) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (is_used != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (is_used) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        // The nested CreatedBy writes its own fields right after its flag, so it stays last to
        // match the constructor, which reads it at the end.
        if (created_by != null) {
            parcel.writeInt(1)
            created_by.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform finds it when unmarshalling; createFromParcel delegates to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<PromoIndividual> {
        override fun createFromParcel(parcel: Parcel): PromoIndividual {
            return PromoIndividual(parcel)
        }

        override fun newArray(size: Int): Array<PromoIndividual?> {
            return arrayOfNulls(size)
        }
    }
}
