/*
 * Parcelable name and value strings, written and read with writeString and readString.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Status(
    val name: String?= "",
    val value: String? = "",
):Parcelable {
    /**
     * Reads name first, then value, matching writeToParcel. No presence flags are needed because
     * writeString records null itself.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
    ) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            return Status(parcel)
        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }
}
