/*
 * Makes an ordered item, with its options, extras, removed ingredients, quantity, price and
 * instructions, Parcelable by writing each field into a Parcel and reading them back in
 * CREATOR.createFromParcel in the same order. Lists carry their size ahead of their elements, and
 * nested objects go through their own writeToParcel and creators. A Parcel is read sequentially,
 * so any change to the write order must be mirrored in the reads, or every later field is misread.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

data class OrderedItem(
        val id: Long? = null,
        val order: String? = null,
        val item: MenuItems? = null,
        val order_item_options: MutableList<OrderItemOptions>? = null,
        val order_item_extras: MutableList<SelectedExtraItem>? = null,
        val order_item_removed_ingredient: MutableList<Option>? = null,
        val quantity: Int? = null,
        val price: Double? = null,
        val customized: Boolean? = null,
        val special_instructions: String? = null
) : Parcelable {

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example id = 42 writes the int 1 and then the long 42, while a null id writes only
        // 0, so the reader must check the flag before reading a long.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        // writeString encodes null on its own, so strings need no presence flag, here or for
        // special_instructions.
        parcel.writeString(order)
        if (item != null) {
            parcel.writeInt(1)
            // The nested item is written inline with flags 0 and must be read back with
            // MenuItems.CREATOR at this same position.
            item.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (order_item_options != null) {
            parcel.writeInt(1)
            // The size comes before the elements so the reader knows how many to rebuild; an empty
            // list writes 1 then 0 and reads back as an empty list, not null.
            parcel.writeInt(order_item_options.size)
            for (options in order_item_options) {
                options.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (order_item_extras != null) {
            parcel.writeInt(1)
            parcel.writeInt(order_item_extras.size)
            for (extra in order_item_extras) {
                extra.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (order_item_removed_ingredient != null) {
            parcel.writeInt(1)
            parcel.writeInt(order_item_removed_ingredient.size)
            for (option in order_item_removed_ingredient) {
                option.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (quantity != null) {
            parcel.writeInt(1)
            parcel.writeInt(quantity)
        } else {
            parcel.writeInt(0)
        }
        if (price != null) {
            parcel.writeInt(1)
            parcel.writeDouble(price)
        } else {
            parcel.writeInt(0)
        }
        if (customized != null) {
            parcel.writeInt(1)
            // A Boolean takes two ints: false writes 1, 0; true writes 1, 1; null writes just 0.
            parcel.writeInt(if (customized) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(special_instructions)
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderedItem> {
        override fun createFromParcel(parcel: Parcel): OrderedItem {
            // Each read here must match the position of the corresponding write in writeToParcel.
            val id: Long? =
                if (parcel.readInt() != 0) parcel.readLong() else null
            val order: String? = parcel.readString()
            val item: MenuItems? =
                if (parcel.readInt() != 0) MenuItems.CREATOR.createFromParcel(parcel) else null
            val options: MutableList<OrderItemOptions>? =
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    // parcelableCreator obtains the Parcelable.Creator for OrderItemOptions;
                    // MutableList calls the lambda size times, reading one element per call.
                    MutableList(size) { kotlinx.parcelize.parcelableCreator<OrderItemOptions>().createFromParcel(parcel) }
                } else null
            val extras: MutableList<SelectedExtraItem>? =
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    MutableList(size) { SelectedExtraItem.CREATOR.createFromParcel(parcel) }
                } else null
            val removed: MutableList<Option>? =
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    MutableList(size) { Option.CREATOR.createFromParcel(parcel) }
                } else null
            val quantity: Int? =
                if (parcel.readInt() != 0) parcel.readInt() else null
            val price: Double? =
                if (parcel.readInt() != 0) parcel.readDouble() else null
            val customized: Boolean? =
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val instructions: String? = parcel.readString()

            return OrderedItem(
                id,
                order,
                item,
                options,
                extras,
                removed,
                quantity,
                price,
                customized,
                instructions
            )

        }

        /**
         * Required by Parcelable.Creator for typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<OrderedItem?> {
            return arrayOfNulls(size)
        }
    }

}
