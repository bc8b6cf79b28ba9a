/*
 * Holds one menu record (names in two languages, PLU, image, active flag, sequence, show window,
 * category tag, brand and items) and makes it Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order, or every later read gets misaligned bytes.
 * Nullable non-string fields are each guarded by an int presence flag, while strings rely on
 * Parcel's own null support. CREATOR sends unparcelling to the secondary constructor.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class Menu(
    val id: Long? = 0,
    val name_en: String? = "",
    val name_ar: String? = "",
    val plu: String? = "",
    val image: String? = "",
    var active: Boolean? = false,
    val sequence: Int? = 0,
    val show_from: Double? = 0.0,
    val show_to: Double? = 0.0,
    val menu_category_tag: MenuCategoryTag? = null,
    val brand: Brand? = null,
    val name: String? = "",
    val items: List<MenuItems>? = null
):Parcelable{
    /**
     * Consumes the stream in writeToParcel's order: each readInt() != 0 eats a presence flag
     * before its value, so a null field takes one int and a present one takes two slots. For
     * items, a list of two reads flag 1, count 2, then two MenuItems.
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
        if (parcel.readInt() != 0) MutableList(parcel.readInt()) { MenuItems.CREATOR.createFromParcel(parcel) } else null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Every nullable non-string value is preceded by a presence flag (1 = present, 0 = null)
        val id = this.id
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
        val active = this.active
        if (active != null) {
            parcel.writeInt(1)
            // The Boolean goes out as 1 or 0, and the reader turns any nonzero int back into true.
            parcel.writeInt(if (active) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        val sequence = this.sequence
        if (sequence != null) {
            parcel.writeInt(1)
            parcel.writeInt(sequence)
        } else {
            parcel.writeInt(0)
        }
        val show_from = this.show_from
        if (show_from != null) {
            parcel.writeInt(1)
            parcel.writeDouble(show_from)
        } else {
            parcel.writeInt(0)
        }
        val show_to = this.show_to
        if (show_to != null) {
            parcel.writeInt(1)
            parcel.writeDouble(show_to)
        } else {
            parcel.writeInt(0)
        }
        val menu_category_tag = this.menu_category_tag
        if (menu_category_tag != null) {
            parcel.writeInt(1)
            // The nested tag is written inline right after its flag, so the reader must call
            // MenuCategoryTag.CREATOR at the same point.
            menu_category_tag.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val brand = this.brand
        if (brand != null) {
            parcel.writeInt(1)
            brand.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        val items = this.items
        if (items != null) {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many to build: an empty
            // list writes 1 then 0, while a null list writes only 0.
            parcel.writeInt(items.size)
            for (item in items) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Zero means no special objects, such as file descriptors, are in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds unparcelling through the CREATOR field, and newArray gives an all-null array
     * of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<Menu> {
        override fun createFromParcel(parcel: Parcel): Menu {
            return Menu(parcel)
        }

        override fun newArray(size: Int): Array<Menu?> {
            return arrayOfNulls(size)
        }
    }
}
