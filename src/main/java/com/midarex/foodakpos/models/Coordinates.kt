/*
 * Makes a coordinate record Parcelable by writing x and y as flag-plus-double pairs, followed by
 * the strings z and m. Creator reads them back in exactly that order.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class Coordinates (
    val x: Double? = 0.0,
    val y: Double? = 0.0,
    val z : String? = "",
    val m : String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable double is preceded by an int flag telling whether it is present.
        if (x != null) {
            parcel.writeInt(1)
            parcel.writeDouble(x)
        } else {
            parcel.writeInt(0)
        }
        if (y != null) {
            parcel.writeInt(1)
            parcel.writeDouble(y)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(z)
        parcel.writeString(m)

    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Coordinates> {
        /**
         * Each readInt consumes the presence flag written for x, then for y; a flag of 0 yields
         * null instead of the 0.0 default.
         */
        override fun createFromParcel(parcel: Parcel): Coordinates = Coordinates(
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<Coordinates?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Exposed as a static field so Android can find the creator for this class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Coordinates> = Creator()
    }

}
