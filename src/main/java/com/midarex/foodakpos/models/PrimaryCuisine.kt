/*
 * Holds a cuisine record (English and Arabic names, image, flags, sequence and an optional
 * Department) and sends it through an Android Parcel. Strings are written directly, while each
 * nullable number, flag or nested object is preceded by a presence int: 1 then the value, or 0
 * alone. createFromParcel reads the fields back in exactly the order writeToParcel wrote them, so
 * the two methods must be changed together.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class PrimaryCuisine(
    val id: Long? = 0,
    val name_en: String? = "",
    val name_ar: String? = "",
    val image: String? = "",
    val featured_on_section: Boolean? = false,
    val active: Boolean? = false,
    val sequence: Int? = 0,
    val department: Department? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For id = 5 this writes 1 then 5L. For a null id it writes only 0, which the reader turns
        // back into null.
        if (id != null) parcel.writeInt(1).also { parcel.writeLong(id) } else parcel.writeInt(0)
        parcel.writeString(name_en)
        parcel.writeString(name_ar)
        parcel.writeString(image)
        // A Boolean takes two ints: the presence marker, then 1 for true or 0 for false.
        if (featured_on_section != null) parcel.writeInt(1)
            .also { parcel.writeInt(if (featured_on_section) 1 else 0) } else parcel.writeInt(0)
        if (active != null) parcel.writeInt(1)
            .also { parcel.writeInt(if (active) 1 else 0) } else parcel.writeInt(0)
        if (sequence != null) parcel.writeInt(1).also { parcel.writeInt(sequence) } else parcel.writeInt(
            0
        )
        // The Department is written inline. The reader needs Department.createFromParcel to
        // consume exactly what this writeToParcel produced.
        if (department != null) parcel.writeInt(1)
            .also { department.writeToParcel(parcel, 0) } else parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrimaryCuisine> {
        override fun createFromParcel(parcel: Parcel): PrimaryCuisine {
            // Arguments are read positionally in constructor order; reordering or skipping one
            // read shifts every later field.
            return PrimaryCuisine(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) Department.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<PrimaryCuisine?> {
            return arrayOfNulls(size)
        }
    }
}
