/*
 * Defines a brand record with optional ids, bilingual text, flags, counts and nested group,
 * department, establishment type and last-modifier objects, and lets it pass between Android
 * components inside a Parcel. writeToParcel flattens the fields in declaration order, and the
 * secondary constructor reads them back by position in that same order. The CREATOR companion
 * connects that constructor to the Parcelable machinery. Strings go through the Parcel as they
 * are, while every other nullable field is guarded by a presence int. Nested objects delegate to
 * their own writeToParcel and CREATOR, so their layouts must line up with this one too.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is nullable and has a default. The defaults apply only when a Brand is built in
 * code with arguments left out. The Parcel constructor passes every value explicitly, so a null
 * written out comes back as null rather than as its default; for example, active = null does not
 * return as true.
 */
data class Brand(
    val id: Long? = 0,
    val odoo_brand_uid: String? = "",
    val name_en: String? = "",
    val name_ar: String? = "",
    val description_en: String? = "",
    val description_ar: String? = "",
    val brand_code: String? = "",
    val logo_url: String? = "",
    val default_picture_url: String? = "",
    val active: Boolean? = true,
    val has_classification: Boolean? = false,
    val classification_sequence: Int? = 0,
    val group: Group? = null,
    val images: String? = "",
    val reviews: String? = "",
    val no_of_users: Int? = 0,
    val no_of_branches: Int? = 0,
    val settings: Int? = 0,
    val department: Department? = null,
    val establishment_type: EstablishmentType? = null,
    val last_synced_at: String? = "",
    val cost_estimation_id: Long? = 0,
    val primary_cuisine_id: Long? = 0,
    val is_only_in_qatar: Boolean? = false,
    val is_premium: Boolean? = false,
    val is_exclusive: Boolean? = false,
    val is_retail: Boolean? = false,
    val sequence: Int? = 0,
    val group_id: Long? = 0,
    val last_modified_by: LastModifiedBy? = null,
    val updated_at: String? = "",
    val medium_number: Int? = 0,
    val delivery_fee_after_medium: Int? = 0

) :
    Parcelable {
    // Each nullable non-string value is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) Group.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) Department.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) EstablishmentType.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) LastModifiedBy.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null
    ) {
    }

    /**
     * This write order is the contract that the Parcel constructor reads by position. Adding,
     * removing or reordering a field here without making the same change there shifts every later
     * read onto the wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, id = 42 writes the pair 1, 42L, while id = null writes only 0, so the
        // reader skips the value read when it sees the zero flag.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        // Strings need no flag because writeString records a null itself and readString returns
        // null for it, so an empty string and a null stay distinct after the round trip.
        parcel.writeString(odoo_brand_uid)
        parcel.writeString(name_en)
        parcel.writeString(name_ar)
        parcel.writeString(description_en)
        parcel.writeString(description_ar)
        parcel.writeString(brand_code)
        parcel.writeString(logo_url)
        parcel.writeString(default_picture_url)
        // Booleans take two ints. active = false writes 1 then 0, and active = null writes only 0.
        // The reader turns the second int back into false because that int is zero.
        if (active != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (active) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (has_classification != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (has_classification) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (classification_sequence != null) {
            parcel.writeInt(1)
            parcel.writeInt(classification_sequence)
        } else {
            parcel.writeInt(0)
        }
        // A nested object writes its presence flag and then its own fields inline through its
        // writeToParcel. The reader hands that same position to Group.CREATOR, so Group's own read
        // and write order must match, or every field after it here is misread.
        if (group != null) {
            parcel.writeInt(1)
            group.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(images)
        parcel.writeString(reviews)
        if (no_of_users != null) {
            parcel.writeInt(1)
            parcel.writeInt(no_of_users)
        } else {
            parcel.writeInt(0)
        }
        if (no_of_branches != null) {
            parcel.writeInt(1)
            parcel.writeInt(no_of_branches)
        } else {
            parcel.writeInt(0)
        }
        if (settings != null) {
            parcel.writeInt(1)
            parcel.writeInt(settings)
        } else {
            parcel.writeInt(0)
        }
        if (department != null) {
            parcel.writeInt(1)
            department.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (establishment_type != null) {
            parcel.writeInt(1)
            establishment_type.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(last_synced_at)
        // Long ids are written with writeLong and must be read with readLong, as the constructor
        // does. Reading one with readInt would misalign the rest of the stream.
        if (cost_estimation_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(cost_estimation_id)
        } else {
            parcel.writeInt(0)
        }
        if (primary_cuisine_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(primary_cuisine_id)
        } else {
            parcel.writeInt(0)
        }
        if (is_only_in_qatar != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (is_only_in_qatar) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (is_premium != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (is_premium) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (is_exclusive != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (is_exclusive) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (is_retail != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (is_retail) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (sequence != null) {
            parcel.writeInt(1)
            parcel.writeInt(sequence)
        } else {
            parcel.writeInt(0)
        }
        if (group_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(group_id)
        } else {
            parcel.writeInt(0)
        }
        if (last_modified_by != null) {
            parcel.writeInt(1)
            last_modified_by.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(updated_at)
        if (medium_number != null) {
            parcel.writeInt(1)
            parcel.writeInt(medium_number)
        } else {
            parcel.writeInt(0)
        }
        // delivery_fee_after_medium is the final entry. A field appended after it must also be
        // appended at the end of the constructor's argument list.
        if (delivery_fee_after_medium != null) {
            parcel.writeInt(1)
            parcel.writeInt(delivery_fee_after_medium)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because no field here is a file descriptor, which is the only special content this
     * bitmask reports.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's Parcel
     * looks up to rebuild Brand objects, including when a Brand is nested inside another
     * Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<Brand> {
        override fun createFromParcel(parcel: Parcel): Brand {
            return Brand(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, leaving the caller to fill
         * each slot as it unparcels the elements.
         */
        override fun newArray(size: Int): Array<Brand?> {
            return arrayOfNulls(size)
        }
    }
}
