/*
 * Models an extra-items group with names, selection bounds, an optional UpgradeOption, a list of
 * Option entries and an option price, and parcels it by hand. Each nullable non-string field gets
 * an int flag before its value, and nested objects are written inline by their own writeToParcel.
 * createFromParcel reads each piece into a local in write order and only then builds the object,
 * so the two methods must stay in lockstep.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class ExtraItems(
    val id: Long? = 0,
    val name_en: String? = null,
    val name_ar: String? = null,
    val min_selection: Int? = 0,
    val max_selection: Int? = 0,
    val extra: UpgradeOption? = null,
    val options: List<Option>? = null,
    val option_price: Double? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name_en)
        parcel.writeString(name_ar)
        if (min_selection != null) {
            parcel.writeInt(1)
            parcel.writeInt(min_selection)
        } else {
            parcel.writeInt(0)
        }
        if (max_selection != null) {
            parcel.writeInt(1)
            parcel.writeInt(max_selection)
        } else {
            parcel.writeInt(0)
        }
        if (extra != null) {
            parcel.writeInt(1)
            extra.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // The list is written as a flag, its size, then each option in turn. An empty list writes
        // 1 and 0 and reads back as an empty list, whereas null writes only 0 and reads back as
        // null.
        if (options != null) {
            parcel.writeInt(1)
            parcel.writeInt(options.size)
            for (option in options) {
                option.writeToParcel(parcel, 0)
            }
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

    companion object CREATOR : Parcelable.Creator<ExtraItems> {
        override fun createFromParcel(parcel: Parcel): ExtraItems {
            val id = if (parcel.readInt() != 0) parcel.readLong() else null
            val nameEn = parcel.readString()
            val nameAr = parcel.readString()
            val minSelection = if (parcel.readInt() != 0) parcel.readInt() else null
            val maxSelection = if (parcel.readInt() != 0) parcel.readInt() else null
            // The UpgradeOption creator is obtained through kotlinx.parcelize's parcelableCreator
            // instead of a CREATOR field reference.
            val extra = if (parcel.readInt() != 0) kotlinx.parcelize.parcelableCreator<UpgradeOption>().createFromParcel(parcel) else null
            val options = if (parcel.readInt() != 0) {
                // For a size of 2 the loop reads two Option objects back to back, counting down
                // from 2 to 0.
                var count = parcel.readInt()
                val list = ArrayList<Option>(count)
                while (count != 0) {
                    list.add(Option.CREATOR.createFromParcel(parcel))
                    count--
                }
                list
            } else {
                null
            }
            val optionPrice = if (parcel.readInt() != 0) parcel.readDouble() else null
            return ExtraItems(id, nameEn, nameAr, minSelection, maxSelection, extra, options, optionPrice)
        }

        override fun newArray(size: Int): Array<ExtraItems?> {
            return arrayOfNulls(size)
        }
    }

}
