/*
 * Makes a payment log record Parcelable, writing the transaction id, amount, status, card and card
 * type in a fixed order and reading them back in that same order.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class PaymentLogs(
    val transaction_id: String? = null,
    val amount: Double? = null,
    val status: Boolean? = null,
    val payment_card: String? = null,
    val req_card_type: String? = null
) : Parcelable {

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(transaction_id)
        // An amount of 12.5 writes 1 and then 12.5; a null amount writes only 0.
        if (amount != null) {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        } else {
            parcel.writeInt(0)
        }
        if (status != null) {
            parcel.writeInt(1)
            // status uses a presence int plus a 0/1 value int, so true writes 1, 1 and false
            // writes 1, 0.
            parcel.writeInt(if (status) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(payment_card)
        parcel.writeString(req_card_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentLogs> {
        override fun createFromParcel(parcel: Parcel): PaymentLogs {
            // Kotlin evaluates these arguments left to right, which keeps the reads in the same
            // order as the writes.
            return PaymentLogs(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentLogs?> {
            return arrayOfNulls(size)
        }
    }

}
