/*
 * A promo-code record that Android can pass between components as a Parcel. writeToParcel writes
 * every field in declaration order, and the CREATOR's createFromParcel reads them back in that
 * same order, passing the values to the constructor by position. Each nullable non-string field is
 * preceded by an int flag, 1 for present and 0 for null, while strings rely on writeString and
 * readString handling null themselves. The nested CreatedBy and Brand values are written by their
 * own writeToParcel and read by their own creators, so their formats have to line up as well.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Although numeric fields default to 0, a null written to a parcel comes back as null rather than
 * the default, because createFromParcel passes every argument explicitly.
 */
data class PromoMarketing(
    val id: Long? = 0,
    val date: String? = null,
    val time: String? = null,
    val promo_code_type: String? = null,
    val active: Boolean? = null,
    val promo_code_by_for: String? = null,
    val promo_code_name: String? = null,
    val promo_code_id: String? = null,
    val promo_code_short_description: String? = null,
    val promo_code_offline_description: String? = null,
    val liability: String? = null,
    val visibility: Boolean? = null,
    val date_from: String? = null,
    val date_to: String? = null,
    val usage_per_customer: Int? = 0,
    val maximum_usage: Int? = 0,
    val influencer_name: String? = null,
    val influencer_foodak_customer: String? = null,
    val influencer_agreement: String? = null,
    val promo_code_value: Double? = 0.0,
    val promo_code_active_min_range: Int? = 0,
    val promo_code_active_max_range: Int? = 0,
    val target_all_brands: Boolean? = null,
    val target_audience: String? = null,
    val created_by: CreatedBy? = null,
    val is_used: Boolean? = null,
    val use_count: Int? = 0,
    val brands: MutableList<Brand>? = null,
    val discount_value: Double? = 0.0,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // The flag is written first and the value only when present: an id of 5 writes 1 then 5,
        // while a null id writes just 0 and no long.
        id?.let { writeInt(1); writeLong(it) } ?: writeInt(0)
        writeString(date)
        writeString(time)
        writeString(promo_code_type)
        // A Boolean takes two ints, the presence flag and then 1 or 0, so false becomes 1,0 and
        // null becomes a single 0.
        active?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
        writeString(promo_code_by_for)
        writeString(promo_code_name)
        writeString(promo_code_id)
        writeString(promo_code_short_description)
        writeString(promo_code_offline_description)
        writeString(liability)
        visibility?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
        writeString(date_from)
        writeString(date_to)
        usage_per_customer?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        maximum_usage?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        writeString(influencer_name)
        writeString(influencer_foodak_customer)
        writeString(influencer_agreement)
        promo_code_value?.let { writeInt(1); writeDouble(it) } ?: writeInt(0)
        promo_code_active_min_range?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        promo_code_active_max_range?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        target_all_brands?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
        writeString(target_audience)
        // CreatedBy writes itself into this same parcel, and the reader must consume exactly those
        // bytes before the is_used flag that follows.
        created_by?.let { writeInt(1); it.writeToParcel(parcel, 0) } ?: writeInt(0)
        is_used?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
        use_count?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        // A list is written as a flag, a count and then each brand. An empty list writes 1,0 and
        // reads back as an empty list, which stays distinct from null.
        brands?.let {
            writeInt(1)
            writeInt(it.size)
            it.forEach { brand -> brand.writeToParcel(parcel, 0) }
        } ?: writeInt(0)
        discount_value?.let { writeInt(1); writeDouble(it) } ?: writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PromoMarketing> {
        /**
         * The arguments are positional and must mirror writeToParcel step for step. A single extra
         * or missing read shifts every later field onto the wrong bytes.
         */
        override fun createFromParcel(parcel: Parcel): PromoMarketing = PromoMarketing(
            if (parcel.readInt() != 0) parcel.readLong() else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            parcel.readString(),
            if (parcel.readInt() != 0) kotlinx.parcelize.parcelableCreator<CreatedBy>().createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) arrayListOf<Brand>().apply {
                // The count is read only after a nonzero presence flag. When the count is 0,
                // repeat adds nothing and the result is an empty ArrayList.
                val size = parcel.readInt()
                repeat(size) { add(Brand.CREATOR.createFromParcel(parcel)) }
            } else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null
        )

        override fun newArray(size: Int): Array<PromoMarketing?> = arrayOfNulls(size)
    }
}
