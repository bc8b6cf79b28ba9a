/*
 * Describes an establishment type by id and English/Arabic names and moves it through an Android
 * Parcel. The layout is an int presence flag, the id only when the flag is 1, then name_en and
 * name_ar. createFromParcel consumes them in that same sequence.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class EstablishmentType(
    val id: Long? = 0,
    val name_en: String? = "",
    val name_ar: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable id is preceded by a presence flag
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name_en)
        parcel.writeString(name_ar)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EstablishmentType> {
        override fun createFromParcel(parcel: Parcel): EstablishmentType {
            return EstablishmentType(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EstablishmentType?> {
            return arrayOfNulls(size)
        }
    }
}
