/*
 * Describes a priced option with name_en, name_ar, plu and sequence, and makes it Parcelable by
 * hand; writeToParcel and Creator.createFromParcel must handle fields in the same order: id,
 * name_en, name_ar, plu, sequence, price.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Every default is zero or empty except plu, which defaults to null.
 */
data class Option(val id: Long?=0L,
                  val name_en: String?="",
                  val name_ar: String?="",
                  val plu: String?=null,
                  val sequence: Int?=0,
                  val price: Double?=0.0):
    Parcelable {
    override fun describeContents(): Int = 0
    // Each nullable number is written as a presence flag followed by its value
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        if (id != null) {
            writeInt(1)
            writeLong(id)
        }
        else
            writeInt(0)

        // Strings go out with no presence flag.
        writeString(name_en)
        writeString(name_ar)
        writeString(plu)
        if (sequence != null) {
            writeInt(1)
            writeInt(sequence)
        }
        else
            writeInt(0)
        // Example: price 12.5 writes 1 then 12.5, while a null price writes only 0, so the reader
        // skips readDouble.
        if (price != null) {
            writeInt(1)
            writeDouble(price)
        }
        else
            writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Option> = Creator()
    }

    class Creator : Parcelable.Creator<Option> {
        /**
         * A zero flag yields null here, not the constructor default, so a parceled null stays
         * null.
         */
        override fun createFromParcel(source: Parcel) = Option(
            if (source.readInt()!=0) source.readLong() else null,
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt()!=0) source.readInt() else null,
            if (source.readInt()!=0) source.readDouble() else null
        )
        override fun newArray(size: Int): Array<Option?> = arrayOfNulls(size)
    }
}
