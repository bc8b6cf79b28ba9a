/*
 * Carries one menu category, with its optional tag and brand, across Android Parcel boundaries.
 * The parcel constructor must read fields in exactly the order writeToParcel writes them. Each
 * nullable number, boolean or nested object is preceded by an int flag, 1 for present and 0 for
 * null, so adding or moving a field means changing both sides together.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class MenuCategory(
    val id: Long? = 0L,
    val name_en: String? = "",
    val name_ar: String? = "",
    val plu: String? = "",
    val image: String? = "",
    val active: Boolean? = false,
    val sequence: Int? = 0,
    val show_from: Double? = 0.0,
    val show_to: Double? = 0.0,
    val menu_category_tag: MenuCategoryTag? = null,
    val brand: Brand? = null,
    val name: String? =null,
    val items: String? =null
) : Parcelable {
    /**
     * Each flag is read first, and a zero flag yields null without reading a value. So an id
     * written as null comes back null, not as the default 0.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,

        if (parcel.readInt() != 0) parcel.readDouble() else null,
        if (parcel.readInt() != 0) parcel.readDouble() else null,

        if (parcel.readInt() != 0) MenuCategoryTag.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Brand.CREATOR.createFromParcel(parcel) else null,

        parcel.readString(),
        parcel.readString()
    )

    /**
     * Strings are written directly because Parcel accepts null strings; the other nullable values
     * need the explicit presence flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name_en)
        parcel.writeString(name_ar)
        parcel.writeString(plu)
        parcel.writeString(image)
        if (active != null) {
            parcel.writeInt(1)
            // After its flag, active is stored as 1 or 0, so true becomes the pair 1,1 and false
            // the pair 1,0.
            parcel.writeInt(if (active) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (sequence != null) {
            parcel.writeInt(1)
            parcel.writeInt(sequence)
        } else {
            parcel.writeInt(0)
        }
        if (show_from != null) {
            parcel.writeInt(1)
            parcel.writeDouble(show_from)
        } else {
            parcel.writeInt(0)
        }
        if (show_to != null) {
            parcel.writeInt(1)
            parcel.writeDouble(show_to)
        } else {
            parcel.writeInt(0)
        }
        if (menu_category_tag != null) {
            parcel.writeInt(1)
            // The nested object writes its own fields inline here, so the reader must call the
            // matching CREATOR at this same position.
            menu_category_tag.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (brand != null) {
            parcel.writeInt(1)
            brand.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(name)
        parcel.writeString(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuCategory> {
        override fun createFromParcel(parcel: Parcel): MenuCategory {
            return MenuCategory(parcel)
        }

        override fun newArray(size: Int): Array<MenuCategory?> {
            return arrayOfNulls(size)
        }
    }
}
