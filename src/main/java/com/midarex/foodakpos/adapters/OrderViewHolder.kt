/*
 * Shows one order as a row in a RecyclerView list. bind fills the text fields and toggles the
 * icons from an OrderItems value. It also chooses the status badge and the row outline from the
 * status value and the order's age. bind stores the item so the click listener set in init can
 * pass it to the optional callback. The two DateTime extension functions turn the API's date and
 * time strings into a DateTime in the device's default zone and format it back for display.
 */
package com.midarex.foodakpos.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.rongi.rotate_layout.layout.RotateLayout
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.OrderItems
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat

class OrderViewHolder(
    itemView: View,
    private val onRowClicked: ((OrderItems) -> Any)? = null
) :
    RecyclerView.ViewHolder(itemView) {

    init {
        itemView.setOnClickListener {
            // A click before any bind, or after binding null, does nothing because orderItem is
            // null; a missing callback is skipped too.
            orderItem?.let { onRowClicked?.invoke(it) }
        }
    }

    /**
     * This is set to null after init has registered the listener, which does no harm because the
     * listener only reads it when a click happens.
     */
    private var orderItem: OrderItems? = null

    fun bind(orderItem: OrderItems?) {
        this.orderItem = orderItem

        itemView.findViewById<AppCompatTextView>(R.id.restaurantName).text =
            orderItem?.branch?.brand?.name_en

        itemView.findViewById<AppCompatTextView>(R.id.orderNumber).text = orderItem?.order_number

        // The date is null when the order or its date is null. A null time parses the date alone,
        // at midnight. A string that doesn't match the pattern makes Joda throw
        // IllegalArgumentException.
        val date = orderItem?.date?.toDateFromApi(orderItem.time)

        itemView.findViewById<AppCompatTextView>(R.id.orderDate).text = date?.formattedWithTime()

        itemView.findViewById<AppCompatTextView>(R.id.customerName).text = orderItem?.customer?.name

        itemView.findViewById<AppCompatTextView>(R.id.typeText).text = orderItem?.type

        // new_total_price replaces total_price only when it is above zero. For example, a new
        // price of 0.0 with a total of 45.5 shows "QR 45.5", and a new price of 40.0 shows "QR
        // 40.0".
        itemView.findViewById<AppCompatTextView>(R.id.orderPrice).text = "QR " + if ((orderItem?.new_total_price
                ?: 0.0) > 0.0
        )
            orderItem?.new_total_price else orderItem?.total_price

        itemView.findViewById<AppCompatImageView>(R.id.deliveryImage).visibility =
            if (orderItem?.is_handled_by_foodak == true) View.VISIBLE else View.GONE

        itemView.findViewById<AppCompatImageView>(R.id.newImage).visibility =
            if (orderItem?.new_to_restaurant == true) View.VISIBLE else View.GONE

        // Any other payment type, including a null one, shows the cashier icon instead of the
        // money icon.
        if (orderItem?.payment_method_type?.value == "cash") {
            itemView.findViewById<AppCompatImageView>(R.id.moneyImage).visibility = View.VISIBLE
            itemView.findViewById<AppCompatImageView>(R.id.cashierImage).visibility = View.GONE
        } else {
            itemView.findViewById<AppCompatImageView>(R.id.cashierImage).visibility = View.VISIBLE
            itemView.findViewById<AppCompatImageView>(R.id.moneyImage).visibility = View.GONE
        }

        itemView.findViewById<AppCompatImageView>(R.id.lockImage).visibility =
            if (orderItem?.order_handler != null) View.VISIBLE else View.GONE

        itemView.findViewById<AppCompatTextView>(R.id.pendingLock).text = orderItem?.status?.name

        // Orders placed within the last two minutes get a highlighted outline
        val isRedOutline = if (date != null) {
            // minutesBetween counts whole minutes and truncates, so an order placed 2 min 59 s ago
            // still gives 2 and qualifies. A time in the future gives a negative count and also
            // qualifies.
            Minutes.minutesBetween(date, DateTime.now()).minutes <= 2
        } else false

        // For any other status value, including null, neither the badge nor the outline is set
        // here. A reused holder therefore keeps whatever its last bind applied.
        when (orderItem?.status?.value) {
            "ordered" -> {
                itemView.findViewById<RotateLayout>(R.id.statusBackground)
                    .setBackgroundResource(R.drawable.order_item_lock_pending)
                if (isRedOutline) {
                    // A recent order gets the blue outline when is_handled_by_foodak is true and
                    // the grey one otherwise; older ordered rows get pink.
                    if (orderItem?.is_handled_by_foodak == true) {
                        itemView.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.blue_light_outline
                        )
                    } else {
                        itemView.background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.grey_outline)
                    }
                } else {
                    itemView.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.pink_outline)
                }
            }
            "accepted" -> {
                // accepted and preparing share the processed badge, and older rows with either
                // status get the gold outline.
                itemView.findViewById<RotateLayout>(R.id.statusBackground)
                    .setBackgroundResource(R.drawable.order_item_lock_processed)
                if (isRedOutline) {
                    if (orderItem?.is_handled_by_foodak == true) {
                        itemView.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.blue_light_outline
                        )
                    } else {
                        itemView.background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.grey_outline)
                    }
                } else {
                    itemView.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.gold_outline)
                }
            }
            "preparing" -> {
                itemView.findViewById<RotateLayout>(R.id.statusBackground)
                    .setBackgroundResource(R.drawable.order_item_lock_processed)
                if (isRedOutline) {
                    if (orderItem?.is_handled_by_foodak == true) {
                        itemView.background = ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.blue_light_outline
                        )
                    } else {
                        itemView.background =
                            ContextCompat.getDrawable(itemView.context, R.drawable.grey_outline)
                    }
                } else {
                    itemView.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.gold_outline)
                }
            }
        }
    }

    /**
     * The value is printed in the default zone with HH as the 24-hour clock, so 2:07 pm shows as
     * 14:07.
     */
    fun DateTime.formattedWithTime(pattern: String = "dd/MM/yyyy HH:mm"): String {
        return DateTimeFormat.forPattern(pattern).print(this.withZone(DateTimeZone.getDefault()))
    }

    /**
     * With a time, the result is "date time" joined by one space and parsed as "dd/MM/yyyy HH:mm",
     * so a time carrying seconds fails. The strings carry no zone, so Joda parses them in the
     * default zone.
     */
    fun String.toDateFromApi(time: String? = null): DateTime {
        return DateTimeFormat.forPattern(if (time != null) "dd/MM/yyyy HH:mm" else "dd/MM/yyyy")
            .parseDateTime("${if (time != null) "$this $time" else this}").withZone(
                DateTimeZone.getDefault()
            )
    }
}
