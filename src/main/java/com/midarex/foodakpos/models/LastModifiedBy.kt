/*
 * Holds a user record (id, contact details, position, profile picture, active flag, nested brand,
 * group and branch objects, and their ids) and makes it Parcelable. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor reads them back in that same order. CREATOR
 * rebuilds instances through that constructor. Each nullable non-string value is preceded by an
 * int flag, 1 for present and 0 for null, so nulls survive the round trip.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class LastModifiedBy(
    val id: Long? = 0L,
    val username: String? = "",
    val email: String? = "",
    val phone_number: String? = "",
    val country_code: String? = "",
    val token: String? = "",
    val position: String? = "",
    val profile_pic: String? = "",
    val active: Boolean? = false,
    val brand: Brand? = null,
    val group: Group? = null,
    val branch: Branch? = null,
    val group_id: Long? = 0L,
    val brand_id: Long? = 0L,
    val branch_id: Long? = 0L,
    val department_id: Long? = 0L
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly, because one read out of step shifts every
     * later field.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) Brand.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Group.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Branch.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null
    )

    /**
     * For example, a null id writes only 0, while an id of 5 writes 1 and then 5L.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(id!=null){parcel.writeInt(1);parcel.writeLong(id)}else{parcel.writeInt(0);}
        parcel.writeString(username)
        parcel.writeString(email)
        parcel.writeString(phone_number)
        parcel.writeString(country_code)
        parcel.writeString(token)
        parcel.writeString(position)
        parcel.writeString(profile_pic)
        // The Boolean becomes a presence flag followed by 1 or 0, so reading it back yields true,
        // false or null.
        if(active!=null){parcel.writeInt(1);parcel.writeInt(if(active) 1 else 0)}else{parcel.writeInt(0);}
        // Each nested object writes its own fields after the flag, and the constructor reads them
        // back through that type's CREATOR.
        if(brand!=null){parcel.writeInt(1);brand?.writeToParcel(parcel,0)}else{parcel.writeInt(0);}
        if(group!=null){parcel.writeInt(1);group?.writeToParcel(parcel,0)}else{parcel.writeInt(0);}
        if(branch!=null){parcel.writeInt(1);branch?.writeToParcel(parcel,0)}else{parcel.writeInt(0);}


        // The four ids come after the nested objects, which matches the constructor's read order.
        if(group_id!=null){parcel.writeInt(1);parcel.writeLong(group_id)}else{parcel.writeInt(0);}
        if(brand_id!=null){parcel.writeInt(1);parcel.writeLong(brand_id)}else{parcel.writeInt(0);}
        if(branch_id!=null){parcel.writeInt(1);parcel.writeLong(branch_id)}else{parcel.writeInt(0);}
        if(department_id!=null){parcel.writeInt(1);parcel.writeLong(department_id)}else{parcel.writeInt(0);}

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LastModifiedBy> {
        override fun createFromParcel(parcel: Parcel): LastModifiedBy {
            return LastModifiedBy(parcel)
        }

        override fun newArray(size: Int): Array<LastModifiedBy?> {
            return arrayOfNulls(size)
        }
    }
}
