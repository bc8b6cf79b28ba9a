/*
 * Pairs an id with an optional nested DeliveryScope and parcels both into one Parcel. The reader
 * consumes the id flag, then the scope flag, then hands the parcel on to DeliveryScope's creator.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class DeliveryScopes(
    val id: Long? = 0,
    val deliveryScope: DeliveryScope? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        if (deliveryScope != null) {
            parcel.writeInt(1)
            // The nested fields follow the 1 marker directly, with no class name or length, so
            // they can only be read back by DeliveryScope.CREATOR at this same position.
            deliveryScope.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryScopes> {
        override fun createFromParcel(parcel: Parcel): DeliveryScopes {
            return DeliveryScopes(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) DeliveryScope.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<DeliveryScopes?> {
            return arrayOfNulls(size)
        }
    }
}
