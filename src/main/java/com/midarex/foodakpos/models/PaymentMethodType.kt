/*
 * Holds a name/value pair of strings, both defaulting to empty, as a Parcelable written and read
 * in name-then-value order.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class PaymentMethodType(
        val name: String? ="",
        val value: String? =""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString handles null on its own, so no presence flag is needed and a null name
        // round-trips as null.
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodType> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodType {
            return PaymentMethodType(parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int): Array<PaymentMethodType?> {
            return arrayOfNulls(size)
        }
    }
}
