/*
 * Carries one branch's settings, location, contacts and delivery data between Android components
 * by implementing Parcelable by hand. writeToParcel flattens the fields in declaration order, and
 * the Parcel constructor reads them back in that same order, so the two must always be edited
 * together. Nullable non-string fields travel as an int presence flag, followed by the value only
 * when it is present. Nested Group, Brand, Type, Contact, DeliveryScopes and LastModifiedBy
 * objects are written inline through their own writeToParcel and rebuilt through their creators.
 * The CREATOR companion is the entry point Android uses to unparcel a Branch.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class Branch(

	val id: Long? = null,
	val odoo_branch_uid: String? = "",
	val active: Boolean? = false,
	val delivery_enabled: Boolean? = false,
	val takeaway_enabled: Boolean? = false,
	val pos_enabled: Boolean? = false,
	val location_en: String? = "",
	val no_of_users: Int? = 0,
	val location_ar: String? = "",
	val address_en: String? = "",
	val address_ar: String? = "",
	val plu: String? = "",
	val group: Group? = null,
	val brand: Brand? = null,
	val location_name_on_map: String? = "",
	var status_on_app: String?= "",
	val type: Type? = null,
	val country: String? = "",
	val zone: String? = "",
	val lat: Double? = 0.0,
	val lng: Double? = 0.0,
	val average_preparation_time: String? = "",
	val contacts: List<Contact>? = null,
	val opening_hours: String? = "",
	val delivery_scopes: List<DeliveryScopes>? = null,
	val delivery_zones: String? = "",
	val last_modified_by: LastModifiedBy? = null,
	val updated_at: String? = "",
	val branch_rating_detail :String?=""

) : Parcelable {
	/**
	 * Each argument consumes exactly the bytes its matching write produced, so a read out of order
	 * shifts every later field.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readInt().takeIf { it != 0 }?.run { parcel.readLong() },
		parcel.readString(),
		parcel.readInt().takeIf { it != 0 }?.run {
			// Only the flag decides null: flag 1 then value 0 gives false, and flag 0 gives null
			// with no second read.
			parcel.readInt() != 0
		},
		parcel.readInt().takeIf { it != 0 }?.run {
			parcel.readInt() != 0
		},
		parcel.readInt().takeIf { it != 0 }?.run {
			parcel.readInt() != 0
		},
		parcel.readInt().takeIf { it != 0 }?.run {
			parcel.readInt() != 0
		},
		parcel.readString(),
		parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readInt().takeIf { it != 0 }?.run { Group.CREATOR.createFromParcel(parcel) },
		parcel.readInt().takeIf { it != 0 }?.run { Brand.CREATOR.createFromParcel(parcel) },
		parcel.readString(),
		parcel.readString(),
		parcel.readInt().takeIf { it != 0 }?.run { kotlinx.parcelize.parcelableCreator<Type>().createFromParcel(parcel) },
		parcel.readString(),
		parcel.readString(),
		parcel.readInt().takeIf { it != 0 }?.run { parcel.readDouble() },
		parcel.readInt().takeIf { it != 0 }?.run { parcel.readDouble() },
		parcel.readString(),
		parcel.readInt().takeIf { it != 0 }?.run {
			// The list is rebuilt from a size int followed by that many inline Contact records, so
			// an empty list comes back as empty, not null.
			arrayListOf<Contact>().apply {
				repeat(parcel.readInt()) {
					this += Contact.CREATOR.createFromParcel(parcel)
				}
			}
		},
		parcel.readString(),
		parcel.readInt().takeIf { it != 0 }?.run {
			arrayListOf<DeliveryScopes>().apply {
				repeat(parcel.readInt()) {
					this += DeliveryScopes.createFromParcel(parcel)
				}
			}
		},
		parcel.readString(),
		parcel.readInt().takeIf { it != 0 }?.run { LastModifiedBy.CREATOR.createFromParcel(parcel) },
		parcel.readString(),
		parcel.readString()

	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.run {
			// For example, id 42 writes 1 then 42L, while a null id writes only 0.
			id?.let {
				writeInt(1)
				writeLong(id)
			} ?: kotlin.run { writeInt(0) }
			writeString(odoo_branch_uid)
			active?.let {
				writeInt(1)
				writeInt(if (active) 1 else 0)
			} ?: kotlin.run { writeInt(0) }
			delivery_enabled?.let {
				writeInt(1)
				writeInt(if (delivery_enabled) 1 else 0)
			} ?: kotlin.run { writeInt(0) }
			takeaway_enabled?.let {
				writeInt(1)
				writeInt(if (takeaway_enabled) 1 else 0)
			} ?: kotlin.run { writeInt(0) }
			pos_enabled?.let {
				writeInt(1)
				writeInt(if (pos_enabled) 1 else 0)
			} ?: kotlin.run { writeInt(0) }
			writeString(location_en)
			no_of_users?.let {
				writeInt(1)
				writeInt(no_of_users)
			} ?: kotlin.run { writeInt(0) }
			writeString(location_ar)
			writeString(address_en)
			writeString(address_ar)
			writeString(plu)
			// The nested object writes its own fields straight after the flag, with no length
			// prefix, so its reader must consume exactly what it wrote.
			group?.let {
				writeInt(1)
				group.writeToParcel(parcel, 0)
			} ?: kotlin.run { writeInt(0) }
			brand?.let {
				writeInt(1)
				brand.writeToParcel(parcel, 0)
			} ?: kotlin.run { writeInt(0) }
			writeString(location_name_on_map)
			writeString(status_on_app)
			type?.let {
				writeInt(1)
				type.writeToParcel(parcel, 0)
			} ?: kotlin.run { writeInt(0) }
			writeString(country)
			writeString(zone)
			lat?.let {
				writeInt(1)
				writeDouble(lat)
			} ?: kotlin.run { writeInt(0) }
			lng?.let {
				writeInt(1)
				writeDouble(lng)
			} ?: kotlin.run { writeInt(0) }
			writeString(average_preparation_time)
			// Layout is flag 1, then the size, then each element in list order; a null list is
			// just flag 0.
			contacts?.let {
				writeInt(1)
				writeInt(contacts.size)
				contacts.forEach {
					it.writeToParcel(parcel, 0)
				}
			} ?: kotlin.run { writeInt(0) }
			writeString(opening_hours)
			delivery_scopes?.let {
				writeInt(1)
				writeInt(delivery_scopes.size)
				delivery_scopes.forEach {
					it.writeToParcel(parcel, 0)
				}
			} ?: kotlin.run { writeInt(0) }
			writeString(delivery_zones)
			last_modified_by?.let {
				writeInt(1)
				last_modified_by.writeToParcel(parcel, 0)
			} ?: kotlin.run { writeInt(0) }
			writeString(updated_at)


			// A new field must be appended here and read as the last constructor argument to keep
			// both sides aligned.
			writeString(branch_rating_detail)
		}
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Android looks up this companion by the name CREATOR to unparcel a Branch.
	 */
	companion object CREATOR : Parcelable.Creator<Branch> {
		override fun createFromParcel(parcel: Parcel): Branch {
			return Branch(parcel)
		}

		override fun newArray(size: Int): Array<Branch?> {
			return arrayOfNulls(size)
		}
	}
}
