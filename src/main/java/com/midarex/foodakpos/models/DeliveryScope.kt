/*
 * Carries a delivery scope's id, English and Arabic names and a time_from/time_to range, and
 * flattens them into an Android Parcel so the object can pass between components. writeToParcel
 * emits the fields in a fixed order, and CREATOR.createFromParcel reads them back in exactly that
 * order, so any field that is added, removed or reordered must change on both sides together.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class DeliveryScope(
    val id: Long? = 0,
    val name_en: String? = "",
    val name_ar: String? ="",
    val time_from: Double? = 0.0,
    val time_to: Double? = 0.0
) : Parcelable {

    /**
     * For id = 5 the parcel gets 1 then 5. For a null id only 0 is written, and on seeing 0 the
     * reader skips readLong.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        // The name strings need no flag because writeString records null itself and readString
        // returns it as null.
        parcel.writeString(name_en)
        parcel.writeString(name_ar)
        if (time_from != null) {
            parcel.writeInt(1)
            parcel.writeDouble(time_from)
        } else {
            parcel.writeInt(0)
        }
        if (time_to != null) {
            parcel.writeInt(1)
            parcel.writeDouble(time_to)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryScope> {
        override fun createFromParcel(parcel: Parcel): DeliveryScope {
            return DeliveryScope(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<DeliveryScope?> {
            return arrayOfNulls(size)
        }
    }
}
