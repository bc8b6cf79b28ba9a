/*
 * Makes a contact record Parcelable: writeToParcel writes the six properties in a fixed order, and
 * Creator.createFromParcel reads them back in that same order, so any change to one side must be
 * mirrored on the other.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class Contact (
    val id: Long? = 0L,
    val name : String? = null,
    val email : String? = null,
    val phone_number : String? = null,
    val country_code : String? = null,
    val extension : String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading int flags whether the nullable id follows.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(phone_number)
        parcel.writeString(country_code)
        parcel.writeString(extension)

    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Contact> {
        /**
         * A presence flag of 0 rebuilds id as null rather than the 0L default.
         */
        override fun createFromParcel(parcel: Parcel): Contact = Contact(
            if (parcel.readInt() != 0) parcel.readLong() else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

        override fun newArray(size: Int): Array<Contact?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Contact> = Creator()
    }

}
