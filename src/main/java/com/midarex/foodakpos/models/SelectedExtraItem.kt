/*
 * Carries one chosen extra, its option and a price as a Parcelable. writeToParcel puts a 1 or 0
 * flag before each of the four fields and writes the nested ExtraItems and Option through their
 * own writeToParcel. The Parcel constructor reads them back in the same order through each type's
 * CREATOR.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SelectedExtraItem(
    val id:Long? = 0,
    val extra: ExtraItems? = null,
    val extra_item: Option? = null,
    val option_price: Double? = null

):Parcelable {
    // Each value is preceded by a presence flag (1 = present, 0 = null).
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) ExtraItems.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Option.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0)  parcel.readDouble() else null,
    ) {}

    /**
     * The order id, extra, extra_item, option_price must match the constructor. A null field
     * leaves only its 0 flag, so option_price = null writes just 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        if (extra != null) {
            parcel.writeInt(1)
            extra.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (extra_item != null) {
            parcel.writeInt(1)
            extra_item.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (option_price != null) {
            parcel.writeInt(1)
            parcel.writeDouble(option_price)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR lets the platform rebuild single instances and arrays of this class.
     */
    companion object CREATOR : Parcelable.Creator<SelectedExtraItem> {
        override fun createFromParcel(parcel: Parcel): SelectedExtraItem {
            return SelectedExtraItem(parcel)
        }

        override fun newArray(size: Int): Array<SelectedExtraItem?> {
            return arrayOfNulls(size)
        }
    }
}
