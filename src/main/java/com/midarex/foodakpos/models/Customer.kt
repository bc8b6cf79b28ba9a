/*
 * Holds a customer profile and makes it Parcelable by hand so it can be passed between Android
 * components. writeToParcel writes the fields in declaration order, and createFromParcel reads
 * them back in exactly that order. A parcel carries no field names, so the two methods must stay
 * in step. Nullable non-string fields get a leading int flag: 1 followed by the value, or 0 alone.
 * Strings rely on Parcel's own null handling. Addresses are written as a flag, a count, then each
 * Address in turn.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * Every property is nullable and has a default, so Customer() builds an empty profile. Generated
 * equals and copy cover all of them, addresses included.
 */
data class Customer(
    val id: Long? = 0L,
    val current_device: String? = "",
    val phone_number: String? = "",
    val pending_verification_phone_number: String? = "",
    val guest: Boolean? = false,
    val active: Boolean? = false,
    val fooder: Boolean? = false,
    val name: String? = "",
    val jwt_sign: String? = "",
    val opt: String? = "",
    val otp_expired_at: String? = "",
    val otp_nb_trial: String? = "",
    val otp_last_trial_at: String? = "",
    val otp_confirmed_at: String? = "",
    val image: String? = "",
    val dob: String? = "",
    val gender: String? = "",
    val nickname: String? = "",
    val email: String? = "",
    val addresses: List<Address>? = arrayListOf(),
    val storyCount: Int? = 0,
    val following: Int? = 0,
    val follower: Int? = 0
): Parcelable {
    /**
     * Android looks up this companion by the name CREATOR to rebuild Customer instances from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<Customer> {
        override fun createFromParcel(parcel: Parcel): Customer {
            // Arguments are positional, so each read must line up with the matching constructor
            // parameter. A flag of 0 gives null; for example, flag 1 followed by 42 gives id 42L.
            return Customer(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    // The count comes right after the presence flag; two addresses arrive as 1, 2,
                    // then two Address records.
                    val size = parcel.readInt()
                    ArrayList<Address>(size).apply {
                        for(i in 0 until size) {
                            // Each element is decoded with the creator that kotlinx.parcelize
                            // generates for Address, matching the Address.writeToParcel calls in
                            // writeToParcel.
                            add(kotlinx.parcelize.parcelableCreator<Address>().createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Part of the Creator contract; returns an array of the requested size with every slot
         * null.
         */
        override fun newArray(size: Int): Array<Customer?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Any field added here must be read at the same position in createFromParcel, or every later
     * read shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: kotlin.run{
            parcel.writeInt(0)
        }
        parcel.writeString(current_device)
        parcel.writeString(phone_number)
        parcel.writeString(pending_verification_phone_number)
        // Booleans become two ints: guest = false writes 1 then 0, and null writes only 0.
        guest?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: kotlin.run{
            parcel.writeInt(0)
        }
        active?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: kotlin.run{
            parcel.writeInt(0)
        }
        fooder?.let {
            parcel.writeInt(1)
            parcel.writeInt(if(it) 1 else 0)
        } ?: kotlin.run{
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(jwt_sign)
        parcel.writeString(opt)
        parcel.writeString(otp_expired_at)
        parcel.writeString(otp_nb_trial)
        parcel.writeString(otp_last_trial_at)
        parcel.writeString(otp_confirmed_at)
        parcel.writeString(image)
        parcel.writeString(dob)
        parcel.writeString(gender)
        parcel.writeString(nickname)
        parcel.writeString(email)
        // Each address is written with flags 0, after a count that tells the reader how many
        // records follow.
        addresses?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, 0)
            }
        } ?: kotlin.run{
            parcel.writeInt(0)
        }
        storyCount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run{
            parcel.writeInt(0)
        }
        following?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run{
            parcel.writeInt(0)
        }
        follower?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run{
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because the written contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
