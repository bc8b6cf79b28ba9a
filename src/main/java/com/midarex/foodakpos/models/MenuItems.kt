/*
 * Models a menu item as a Kotlin data class that Android can pass between components as a Parcel.
 * writeToParcel emits every property in declaration order, and the private Parcel constructor
 * reads them back in that same order straight into the primary constructor, so the two lists must
 * change together. Nested category, brand and editor objects delegate to their own Parcelable
 * code, and CREATOR is the entry point the platform uses to rebuild instances.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

/**
 * All properties are nullable with defaults, so a partly filled item can be built; the defaults
 * apply only to direct construction, since the Parcel constructor passes null through when a field
 * was written as absent.
 */
data class MenuItems(
    val id: Long? = 0,
    val menu_category: MenuCategory? = null,
    val brand: Brand? = null,
    val cuisine: String? = null,
    var active: Boolean? = false,
    val is_star: Boolean? = false,
    val is_customizable: Boolean? = false,
    val is_suggested: Boolean? = false,
    val name_en: String? = "",
    val name_ar: String? = "",
    val description_en: String? = "",
    val description_ar: String? = "",
    val price: Double? = 0.0,
    val sequence: Int? = 0,
    val image: String? = "",
    val last_modified_by: LastModifiedBy? = null,
    val deleted_at: String? = null,
    val updated_at: String? = null,
    val branch_id: Long? = 0L,
    val brand_id: Long? = 0L,
    val distance: Double? = 0.0,
    val name: String? = "",
    val description: String? = "",
    val box_size: Int? = 0,
    val is_box_item: Boolean? = false,
    ): Parcelable {
        // Each nullable field is preceded by a presence flag (1 = present, 0 = null)
        private constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) {
                // The marker is read first and decides whether a value follows; arguments are
                // positional, so each read lines up with the next primary constructor parameter,
                // starting here with id.
                parcel.readLong()
            } else {null},
            if (parcel.readInt() != 0) {
                // Nested objects are read inline by their own creator, consuming exactly what
                // their writeToParcel produced, since no class name or length is written before
                // them.
                MenuCategory.CREATOR.createFromParcel(parcel)
            } else {null},
            if (parcel.readInt() != 0) {
                Brand.CREATOR.createFromParcel(parcel)
            } else {null},
            parcel.readString(),
            if (parcel.readInt() != 0) {
                // Booleans take two ints, a marker then 1 or 0; for example active=false reads 1
                // then 0 and becomes false, while a lone 0 gives null.
                parcel.readInt() != 0
            } else {null},
            if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else {null},
            if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else {null},
            if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else {null},
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) {
                parcel.readDouble()
            } else {null},
            if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {null},
            parcel.readString(),
            if (parcel.readInt() != 0) {
                // last_modified_by is read after image, mirroring its write position between image
                // and deleted_at.
                LastModifiedBy.CREATOR.createFromParcel(parcel)
            } else {null},
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) {
                parcel.readLong()
            } else {null},
            if (parcel.readInt() != 0){
                parcel.readLong()
            } else {null},
            if (parcel.readInt() != 0){
                parcel.readDouble()
            } else {null},
            parcel.readString(),
            parcel.readString(),
            if(parcel.readInt() !=0){
                parcel.readInt()
            } else {null},
            if (parcel.readInt() != 0) {
                // is_box_item is the last value written, so a missing or extra read anywhere above
                // shifts every later field.
                parcel.readInt() != 0
            } else {null}
        ) {
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The flags argument is not used, and nested objects are written with flags 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // id=null writes only the int 0, while id=5 writes 1 then the long 5; the reader
                // relies on that marker to know whether to read the long.
                if (id != null){
                    parcel.writeInt(1)
                    parcel.writeLong(id)
                }else{
                    parcel.writeInt(0)
                }
                if (menu_category != null){
                    parcel.writeInt(1)
                    menu_category.writeToParcel(parcel, 0)
                } else{
                    parcel.writeInt(0)
                }
                if (brand != null){
                    parcel.writeInt(1)
                    brand.writeToParcel(parcel, 0)
                }else{
                    parcel.writeInt(0)
                }
                // Strings skip the marker because writeString encodes null by itself and
                // readString returns it.
                parcel.writeString(cuisine)
                if (active != null){
                    parcel.writeInt(1)
                    // Because active is a var, it cannot be smart-cast after the null check, so it
                    // is compared to true instead.
                    parcel.writeInt(if (active == true) 1 else 0)
                }else{
                    parcel.writeInt(0)
                }
                if (is_star !=null){
                    parcel.writeInt(1)
                    parcel.writeInt(if (is_star) 1 else 0)
                }else{
                    parcel.writeInt(0)
                }
                if (is_customizable !=null){
                    parcel.writeInt(1)
                    parcel.writeInt(if (is_customizable) 1 else 0)
                }else{
                    parcel.writeInt(0)
                }
                if (is_suggested !=null){
                    parcel.writeInt(1)
                    parcel.writeInt(if (is_suggested) 1 else 0)
                }else{
                    parcel.writeInt(0)
                }
                parcel.writeString(name_en)
                parcel.writeString(name_ar)
                parcel.writeString(description_en)
                parcel.writeString(description_ar)
                if(price !=null){
                    parcel.writeInt(1)
                    parcel.writeDouble(price)
                }else{
                    parcel.writeInt(0)
                }
                if(sequence !=null){
                    parcel.writeInt(1)
                    parcel.writeInt(sequence)
                }else{
                    parcel.writeInt(0)
                }
                parcel.writeString(image)
                if(last_modified_by !=null){
                    parcel.writeInt(1)
                    last_modified_by.writeToParcel(parcel, 0)
                }else{
                    parcel.writeInt(0)
                }
                parcel.writeString(deleted_at)
                parcel.writeString(updated_at)
                if (branch_id !=null){
                    parcel.writeInt(1)
                    parcel.writeLong(branch_id)
                }else{
                    parcel.writeInt(0)
                }
                if(brand_id !=null){
                    parcel.writeInt(1)
                    parcel.writeLong(brand_id)
                }else{
                    parcel.writeInt(0)
                }
                if(distance !=null){
                    parcel.writeInt(1)
                    parcel.writeDouble(distance)
                }else{
                    parcel.writeInt(0)
                }
                parcel.writeString(name)
                parcel.writeString(description)
                if(box_size != null){
                    parcel.writeInt(1)
                    parcel.writeInt(box_size)
                }else{
                    parcel.writeInt(0)
                }
                if(is_box_item != null){
                    parcel.writeInt(1)
                    parcel.writeInt(if (is_box_item) 1 else 0)
                }else{
                    parcel.writeInt(0)
                }

        }
        /**
         * The companion must be named CREATOR, as Android locates it by that field name when
         * unmarshalling MenuItems.
         */
        companion object CREATOR : Parcelable.Creator<MenuItems> {
            override fun createFromParcel(parcel: Parcel): MenuItems {
                return MenuItems(parcel)
            }

            override fun newArray(size: Int): Array<MenuItems?> {
                // Returns an array of nulls sized for the platform to fill when reading lists of
                // items.
                return arrayOfNulls(size)
            }
        }

    }
