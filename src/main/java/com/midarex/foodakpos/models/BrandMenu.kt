/*
 * Carries one brand's listing data, optionally with its menus, between Android components through
 * a Parcel. writeToParcel and CREATOR.createFromParcel must stay in step, because each side walks
 * the fields in constructor order; adding, removing or reordering a field on one side shifts every
 * later read. Nullable numbers and booleans travel as a presence int (0 for null, 1 otherwise)
 * followed by the value, while strings are written directly. Menu entries are nested through
 * Menu's own parcel code.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default, so a caller may omit any of them, but unparcelling passes all of
 * them positionally, so nulls survive the round trip.
 */
data class BrandMenu(
    val id: Long? = 0L,
    val odoo_brand_uid: String? = "",
    val name: String? = "",
    val logo: String? = "",
    val default_picture: String? = "",
    val cuisine_name: String? = "",

    val name_en: String? = "",
    val name_ar: String? = "",
    val brand_name: String? = "",
    val active: Boolean? = false,
    val rate: Int? = 0,
    val rate_count:Int?=0,
    val featured_as:String?="",
    val nearest_branch:String?="",
    val gallery:String?="",
    val branch_id:Long?=0 ,
    val logo_url:String?="",
    val default_picture_url:String?="",
    val cash:Boolean?=false,
    val card:Boolean?=false,
    val featured_promo_code:String?="",
    val brand_rating:String?="",


    var menu: List<Menu>? = null,
    val premium:Boolean? = false,
    val favorite:Boolean? = false,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrandMenu> = object : Parcelable.Creator<BrandMenu> {
            override fun createFromParcel(parcel: Parcel): BrandMenu {
                // Arguments are positional and follow the constructor order; each nullable number
                // reads its flag first, so a lone 0 yields null.
                return BrandMenu(
                    if (parcel.readInt() == 0) null else parcel.readLong(),

                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),

                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),

                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),

                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),

                    // Presence flag, then the item count followed by each parcelled Menu
                    if (parcel.readInt() != 0) {
                        // For a two-item list the stream holds 1, 2, then both Menu payloads;
                        // count presizes the ArrayList.
                        val count = parcel.readInt()
                        val list = ArrayList<Menu>(count)
                        repeat(count) {
                            // The !! throws if Menu's creator returns null, aborting the whole
                            // BrandMenu read.
                            list.add(Menu.CREATOR.createFromParcel(parcel)!!)
                        }
                        list
                    } else null,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<BrandMenu?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Returning 0 reports no special objects, such as file descriptors, in the parcelled data.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null id writes a single 0; otherwise 1 then the long, which the reader takes as a flag
        // then readLong.
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            id?.let { dest.writeLong(it) }
        }
        dest.writeString(odoo_brand_uid)

        dest.writeString(name)
        dest.writeString(logo)
        dest.writeString(default_picture)
        dest.writeString(cuisine_name)
        dest.writeString(name_en)
        dest.writeString(name_ar)
        dest.writeString(brand_name)
        // Booleans take two ints: true becomes 1, 1; false becomes 1, 0; null becomes a single 0.
        if (active == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (active ?: false) 1 else 0)
        }

        if (rate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rate!!)
        }
        if (rate_count == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rate_count!!)
        }

        dest.writeString(featured_as)
        dest.writeString(nearest_branch)
        dest.writeString(gallery)
        // branch_id uses the same flag-then-long layout as id.
        if (branch_id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            branch_id?.let { dest.writeLong(it) }
        }

        dest.writeString(logo_url)
        dest.writeString(default_picture_url)

        if (cash == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (cash ?: false) 1 else 0)
        }
        if (card == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (card ?: false) 1 else 0)
        }
        dest.writeString(featured_promo_code)
        dest.writeString(brand_rating)

        // The list goes out as a flag, the size, then each entry through Menu.writeToParcel; the
        // reader rebuilds the entries through Menu.CREATOR, so the two must agree.
        if (menu == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(menu!!.size)
            for (menuEntry in menu!!) {
                menuEntry.writeToParcel(dest, 0)
            }
        }

        // premium and favorite come after the menu entries, matching the last two arguments read.
        if (premium == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (premium ?: false) 1 else 0)
        }
        if (favorite == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (favorite ?: false) 1 else 0)
        }

    }

}
