/*
 * Carries one order's data (ids, status, prices, notes, promo data, customer, branch, brand,
 * address and item lists) and packs it into an Android Parcel by hand. writeToParcel writes the
 * fields in declaration order, and the private constructor reads them back in exactly that order.
 * Nullable numbers, booleans, lists and most nested objects are preceded by an int marker, 1 for
 * present and 0 for null, while strings rely on Parcel's own null encoding. CREATOR is how the
 * framework rebuilds an instance, through the private constructor. Adding, removing or reordering
 * a field means changing both methods identically, or every later value is read from the wrong
 * position.
 */
package com.midarex.foodakpos.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Defaults are real values, not nulls: id, brand_id, branch_id and group_id start at 0, the prices
 * at 0.0, and several strings at "". A default instance therefore writes present markers for these
 * fields and keeps 0 and "" after a round trip.
 */
data class OrderItemDetails(
    val id: Long? = 0,
    val status: String? = null,
    val order_number: String? = "",
    val payment_method_type: String? = null,
    val delivery_fee: Double? = null,
    val customer: Customer? = null,
    val order_handler: User? = null,
    val branch: Branch? = null,
    val brand: Brand? = null,
    val new_to_restaurant: Boolean? = false,
    val delivery_fees: Double? = null,
    val total_price: Double? = 0.0,
    val price: Double? = 0.0,
    val new_price: Double? = 0.0,
    val new_total_price: Double? = null,
    val date: String? = "",
    val time: String? = "",
    val tookan_delivery_time: String? = null,
    val general_note: String? = "",
    val reason_to_change_order: String? = "",
    val reason_to_change_order_status: String? = "",
    val special_instructions: String? = "",
    val driver_instructions: String? = "",
    val restaurant_instructions: String? = "",
    val delivery_time: String? = null,
    val pick_up_time: String? = null,
    val created_at: String? = null,
    val payment_logs: List<PaymentLogs>? = null,
    val order_items: List<OrderedItem>? = null,
    val address: Address? = null,
    val brand_id: Long? = 0,
    val branch_id: Long? = 0,
    val group_id: Long? = 0,
    val tookan_job_id: Long? = null,
    val delivery_rider_name: String? = null,
    val operational_status: String? = null,
    val operational_status_reason: String? = null,
    val promo_code_model_type: String? = null,
    val promo_marketing: PromoMarketing? = null,
    val promo_individual: PromoIndividual? = null,
    val promo_code_applied: String? = null,
    val promo_code_source: String? = null,
    val promo_code_liability: String? = null,
    val promo_code_type: String? = null,
    val promo_code_reason: String? = null,
    val promo_code: PromoCode? = null,
    val type: String? = null,
    val is_handled_by_foodak: Boolean? = false,
    val order_merchant_id: String? = "",
    val discount_value: String? = "",
    val scheduled_at : String? = null

) : Parcelable {

    // Kotlin evaluates arguments left to right, so each read here happens in parameter order and
    // must mirror writeToParcel. For example, a null id is written as the single int 0; reading 0
    // skips readLong and yields null. A boolean such as new_to_restaurant = false is written as 1
    // then 0; reading marker 1 and then 0 gives 0 != 0, which is false. order_handler is the
    // exception: readParcelable reads the header that writeParcelable stored, using this class's
    // class loader, with no extra marker.
    private constructor(parcel: Parcel) : this(
        if(parcel.readInt()!=0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt()!=0) parcel.readDouble() else null,
        if(parcel.readInt()!=0) Customer.createFromParcel(parcel) else null,
        parcel.readParcelable(OrderItemDetails::class.java.classLoader),
        if(parcel.readInt()!=0) Branch.createFromParcel(parcel) else null,
        if(parcel.readInt()!=0) Brand.createFromParcel(parcel) else null,
        if(parcel.readInt()!=0) parcel.readInt()!=0 else null,
        if(parcel.readInt()!=0) parcel.readDouble() else null,
        if(parcel.readInt()!=0) parcel.readDouble() else null,
        if(parcel.readInt()!=0) parcel.readDouble() else null,
        if(parcel.readInt()!=0) parcel.readDouble() else null,
        if(parcel.readInt()!=0) parcel.readDouble() else null,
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
        // list items are written back to back, without a null marker per item
        if(parcel.readInt()!=0) parcel.readInt().let { size -> ArrayList<PaymentLogs>(size).apply { repeat(size) { add(PaymentLogs.CREATOR.createFromParcel(parcel)) } } } else null,
        if(parcel.readInt()!=0) parcel.readInt().let { size -> ArrayList<OrderedItem>(size).apply { repeat(size) { add(OrderedItem.CREATOR.createFromParcel(parcel)) } } } else null,
        if(parcel.readInt()!=0) kotlinx.parcelize.parcelableCreator<Address>().createFromParcel(parcel) else null,
        if(parcel.readInt()!=0) parcel.readLong() else null,
        if(parcel.readInt()!=0) parcel.readLong() else null,
        if(parcel.readInt()!=0) parcel.readLong() else null,
        if(parcel.readInt()!=0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt()!=0) PromoMarketing.createFromParcel(parcel) else null,
        if(parcel.readInt()!=0) PromoIndividual.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt()!=0) PromoCode.createFromParcel(parcel) else null,
        parcel.readString(),
        if(parcel.readInt()!=0) parcel.readInt()!=0 else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {

    }

    // Nested objects are written with flags 0. Only order_handler receives the caller's flags.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The presence marker comes before the value, so the reader knows whether to consume a
        // long. Without it, a null could not be told apart from a number.
        if (id != null){
            parcel.writeInt(1)
            parcel.writeLong(id)
        }else {
            parcel.writeInt(0)
        }
        parcel.writeString(status)
        parcel.writeString(order_number)
        parcel.writeString(payment_method_type)

        if (delivery_fee != null){
            parcel.writeInt(1)
            parcel.writeDouble(delivery_fee)
        }else {
            parcel.writeInt(0)
        }

        // The customer is written inline, with no class name, so the reader must call
        // Customer.createFromParcel directly. Branch, brand, address and the promo objects work
        // the same way.
        if (customer != null){
            parcel.writeInt(1)
            customer.writeToParcel(parcel, 0)
        }else {
            parcel.writeInt(0)
        }

        // writeParcelable stores its own null marker and class name, so no 1/0 marker is written
        // here. The reader has to use readParcelable to match.
        parcel.writeParcelable(order_handler,flags)

        if (branch != null){
            parcel.writeInt(1)
            branch.writeToParcel(parcel, 0)
        }else {
            parcel.writeInt(0)
        }

        if (brand != null){
            parcel.writeInt(1)
            brand.writeToParcel(parcel, 0)
        }else {
            parcel.writeInt(0)
        }

        // Booleans take two ints: the presence marker, then 1 for true or 0 for false.
        if (new_to_restaurant != null){
            parcel.writeInt(1)
            parcel.writeInt(if (new_to_restaurant) 1 else 0)
        }else {
            parcel.writeInt(0)
        }

        if (delivery_fees != null){
            parcel.writeInt(1)
            parcel.writeDouble(delivery_fees)
        }else {
            parcel.writeInt(0)
        }

        if (total_price != null){
            parcel.writeInt(1)
            parcel.writeDouble(total_price)
        }else {
            parcel.writeInt(0)
        }

        if (price != null){
            parcel.writeInt(1)
            parcel.writeDouble(price)
        }else {
            parcel.writeInt(0)
        }

        if (new_price != null){
            parcel.writeInt(1)
            parcel.writeDouble(new_price)
        }else {
            parcel.writeInt(0)
        }

        if (new_total_price != null){
            parcel.writeInt(1)
            parcel.writeDouble(new_total_price)
        }else {
            parcel.writeInt(0)
        }

        // writeString accepts null and encodes it itself, so string fields take no marker. Their
        // count and order must still match the readString calls.
        parcel.writeString(date)
        parcel.writeString(time)
        parcel.writeString(tookan_delivery_time)
        parcel.writeString(general_note)
        parcel.writeString(reason_to_change_order)
        parcel.writeString(reason_to_change_order_status)
        parcel.writeString(special_instructions)
        parcel.writeString(driver_instructions)
        parcel.writeString(restaurant_instructions)
        parcel.writeString(delivery_time)
        parcel.writeString(pick_up_time)
        parcel.writeString(created_at)

        // Each list is written as a marker, its size, then each element back to back. For example,
        // two logs become 1, 2, log, log. An empty list becomes 1, 0 and reads back as an empty
        // ArrayList, while a null list becomes 0 and reads back as null.
        if (payment_logs != null){
            parcel.writeInt(1)
            parcel.writeInt(payment_logs.size)
            for(log in payment_logs) log.writeToParcel(parcel, 0)
        }else {
            parcel.writeInt(0)
        }
        // The order items follow the same marker, size and element layout as the payment logs.
        if (order_items != null){
            parcel.writeInt(1)
            parcel.writeInt(order_items.size)
            for(orderedItem in order_items) orderedItem.writeToParcel(parcel, 0)
        }else {
            parcel.writeInt(0)
        }
        // Written through Address.writeToParcel. The reader obtains Address's creator with
        // parcelize's parcelableCreator, which must read the same layout.
        if (address != null){
            parcel.writeInt(1)
            address.writeToParcel(parcel, 0)
        }else {
            parcel.writeInt(0)
        }

        // The four id fields each use a marker followed by a long, in the order brand, branch,
        // group, then tookan job.
        if (brand_id != null){
            parcel.writeInt(1)
            parcel.writeLong(brand_id)
        }else {
            parcel.writeInt(0)
        }

        if (branch_id != null){
            parcel.writeInt(1)
            parcel.writeLong(branch_id)
        }else {
            parcel.writeInt(0)
        }

        if (group_id != null){
            parcel.writeInt(1)
            parcel.writeLong(group_id)
        }else {
            parcel.writeInt(0)
        }

        if (tookan_job_id != null){
            parcel.writeInt(1)
            parcel.writeLong(tookan_job_id)
        }else {
            parcel.writeInt(0)
        }

        parcel.writeString(delivery_rider_name)
        parcel.writeString(operational_status)
        parcel.writeString(operational_status_reason)
        parcel.writeString(promo_code_model_type)

        // Each promo object is written inline behind its own marker. The five promo strings sit
        // between promo_individual and promo_code, and the reader expects them there.
        if (promo_marketing != null){
            parcel.writeInt(1)
            promo_marketing.writeToParcel(parcel, 0)
        }else {
            parcel.writeInt(0)
        }

        if (promo_individual != null){
            parcel.writeInt(1)
            promo_individual.writeToParcel(parcel, 0)
        }else {
            parcel.writeInt(0)
        }

        parcel.writeString(promo_code_applied)
        parcel.writeString(promo_code_source)
        parcel.writeString(promo_code_liability)
        parcel.writeString(promo_code_type)
        parcel.writeString(promo_code_reason)

        if (promo_code != null){
            parcel.writeInt(1)
            promo_code.writeToParcel(parcel, 0)
        }else {
            parcel.writeInt(0)
        }

        parcel.writeString(type)

        // This boolean uses the same two-int layout as new_to_restaurant.
        if (is_handled_by_foodak != null){
            parcel.writeInt(1)
            parcel.writeInt(if (is_handled_by_foodak) 1 else 0)
        }else {
            parcel.writeInt(0)
        }

        // These three strings are the last values written. They must match the constructor's final
        // three readString calls.
        parcel.writeString(order_merchant_id)
        parcel.writeString(discount_value)
        parcel.writeString(scheduled_at)
    }

    // Returns 0 because the parcel contents declare no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it under the name the Parcelable framework looks up
    // when rebuilding this class. createFromParcel simply delegates to the private constructor.
    companion object CREATOR : Parcelable.Creator<OrderItemDetails> {
        override fun createFromParcel(parcel: Parcel): OrderItemDetails {
            return OrderItemDetails(parcel)
        }

        /**
         * Returns an array of the requested size in which every slot is null. The framework fills
         * the slots itself.
         */
        override fun newArray(size: Int): Array<OrderItemDetails?> {
            return arrayOfNulls(size)
        }
    }

}
