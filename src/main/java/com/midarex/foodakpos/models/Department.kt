/*
 * Holds a department id with English and Arabic names and parcels them as a flagged, nullable long
 * followed by two strings. createFromParcel reads the flag, the optional long, then the two
 * strings, in the order they were written.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class Department(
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
        // A null name written here comes back as null rather than as the "" constructor default.
        parcel.writeString(name_en)
        parcel.writeString(name_ar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Department> {
        override fun createFromParcel(parcel: Parcel): Department {
            return Department(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Department?> {
            return arrayOfNulls(size)
        }
    }
}
