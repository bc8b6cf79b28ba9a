/*
 * An order record for a point-of-sale app, with hand-written Parcelable support so it can be
 * passed between Android components. writeToParcel writes every field in constructor order, and
 * the CREATOR's createFromParcel reads them back in exactly that order, passing them positionally
 * to the constructor. Nullable numbers, booleans, lists and most nested objects are preceded by a
 * 1/0 presence int; strings rely on Parcel's own null handling. Any field added, removed or
 * reordered must change both methods at the same position, or every later read is shifted.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is nullable with a default, so a partly filled order can be built. orderStatus is
 * the only var and can be changed after construction.
 */
data class OrderItems(
    val id: Long? = 0,
    val status: Status? = null,
    var orderStatus: String? = null,
    val order_number: String? = "",
    val payment_method_type: PaymentMethodType? = null,
    val customer: Customer? = null,
    val order_handler: User? = null,
    val branch: Branch? = null,
    val brand: Brand? = null,
    val new_to_restaurant: Boolean? = false,
    val delivery_fees: Double? = 0.0,
    val total_price: Double? = 0.0,
    val price: Double? = 0.0,
    val new_price: Double? = 0.0,
    val new_total_price: Double? = 0.0,
    val date: String? = "",
    val time: String? = "",
    val general_note: String? = "",
    val reason_to_change_order: String? = "",
    val reason_to_change_order_status: String? = "",
    val special_instructions: String? = "",
    val driver_instructions: String? = "",
    val restaurant_instructions: String? = "",
    val order_items: ArrayList<OrderedItem>? = arrayListOf(),
    val address: Address? = null,
    val brand_id: Long? = 0,
    val branch_id: Long? = 0,
    val group_id: Long? = 0,
    val type: String? = "",
    val is_handled_by_foodak: Boolean? = false,
    val order_merchant_id: String? = "",
    val discount_value: String? = ""
) : Parcelable {
    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that the Android
     * Parcelable contract looks up.
     */
    companion object CREATOR : Parcelable.Creator<OrderItems> {
        override fun createFromParcel(parcel: Parcel): OrderItems {
            // Arguments are positional: each read consumes exactly what the matching write in
            // writeToParcel produced.
            return OrderItems(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) Status.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) PaymentMethodType.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Customer.CREATOR.createFromParcel(parcel) else null,
                parcel.readParcelable(OrderItems::class.java.classLoader),
                if (parcel.readInt() != 0) Branch.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Brand.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // Items are written without per-element null markers
                    var size = parcel.readInt()
                    // The count was written just before the elements, so it fixes how many element
                    // reads follow. A count of 0 yields an empty list, not null.
                    val list = ArrayList<OrderedItem>(size)
                    // Counting down from size reads exactly size elements. For size 3, three
                    // elements are read and the loop stops at 0.
                    while (size != 0) {
                        list.add(OrderedItem.CREATOR.createFromParcel(parcel))
                        size--
                    }
                    list
                } else null,
                if (parcel.readInt() != 0) kotlinx.parcelize.parcelableCreator<Address>().createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Called by the framework when it needs an array of this type; the slots start as null.
         */
        override fun newArray(size: Int): Array<OrderItems?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeMode is forwarded only to order_handler. The other nested objects are written directly
     * with flags 0.
     */
    override fun writeToParcel(parcel: Parcel, writeMode: Int) {
        // A null id writes only 0. An id of 5 writes 1 and then 5L, which the reader mirrors by
        // reading an int and then a long.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        if (status != null) {
            parcel.writeInt(1)
            status.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // No presence marker is needed for strings, because writeString encodes null itself.
        parcel.writeString(orderStatus)
        parcel.writeString(order_number)
        if (payment_method_type != null) {
            parcel.writeInt(1)
            payment_method_type.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (customer != null) {
            parcel.writeInt(1)
            customer.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // writeParcelable records the class name before the data, which is why the reader uses
        // readParcelable with a class loader here instead of a direct CREATOR call.
        parcel.writeParcelable(order_handler, writeMode)
        if (branch != null) {
            parcel.writeInt(1)
            branch.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (brand != null) {
            parcel.writeInt(1)
            brand.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // A boolean takes two ints: true gives 1,1, false gives 1,0 and null gives a single 0.
        if (new_to_restaurant != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (new_to_restaurant) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (delivery_fees != null) {
            parcel.writeInt(1)
            parcel.writeDouble(delivery_fees)
        } else {
            parcel.writeInt(0)
        }
        if (total_price != null) {
            parcel.writeInt(1)
            parcel.writeDouble(total_price)
        } else {
            parcel.writeInt(0)
        }
        if (price != null) {
            parcel.writeInt(1)
            parcel.writeDouble(price)
        } else {
            parcel.writeInt(0)
        }
        if (new_price != null) {
            parcel.writeInt(1)
            parcel.writeDouble(new_price)
        } else {
            parcel.writeInt(0)
        }
        if (new_total_price != null) {
            parcel.writeInt(1)
            parcel.writeDouble(new_total_price)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(date)
        parcel.writeString(time)
        parcel.writeString(general_note)
        parcel.writeString(reason_to_change_order)
        parcel.writeString(reason_to_change_order_status)
        parcel.writeString(special_instructions)
        parcel.writeString(driver_instructions)
        parcel.writeString(restaurant_instructions)
        // For a two-item list the output is 1, 2, item, item. The reader trusts that count.
        if (order_items != null) {
            parcel.writeInt(1)
            parcel.writeInt(order_items.size)
            order_items.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        // The reader rebuilds this with kotlinx.parcelize's parcelableCreator, so Address's
        // written layout must match what that creator expects.
        if (address != null) {
            parcel.writeInt(1)
            address.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // brand_id, branch_id and group_id use the same marker-then-long layout as id.
        if (brand_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(brand_id)
        } else {
            parcel.writeInt(0)
        }
        if (branch_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(branch_id)
        } else {
            parcel.writeInt(0)
        }
        if (group_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(group_id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(type)
        // Written the same way as new_to_restaurant, as a marker followed by 1 or 0.
        if (is_handled_by_foodak != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (is_handled_by_foodak) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(order_merchant_id)
        // This is the last value read by createFromParcel. New fields should be appended after it
        // in both methods to keep positions aligned.
        parcel.writeString(discount_value)
    }
}
