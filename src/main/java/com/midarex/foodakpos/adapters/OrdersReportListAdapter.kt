/*
 * Shows order report rows from a paged list in a RecyclerView, using one holder type for every
 * position. DIFF_CALLBACK treats rows with the same id as the same order and compares them with
 * equals to spot changes. Each holder remembers the item it last bound, so the click listener set
 * once in init always reports the row currently shown.
 */
package com.midarex.foodakpos.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.OrderReportItem

open class OrdersReportListAdapter(private val onRowClicked: ((OrderReportItem) -> Any)? = null) :
    PagedListAdapter<OrderReportItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private const val ALL = 0
        private const val ITEM = 1

        private val DIFF_CALLBACK = object :
            DiffUtil.ItemCallback<OrderReportItem>() {
            override fun areItemsTheSame(
                oldItem: OrderReportItem,
                newItem: OrderReportItem
            ): Boolean {
                // Identity is the id alone, so an order whose fields change in place is treated as
                // an update, not as a removal plus an insertion.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: OrderReportItem,
                newItem: OrderReportItem
            ): Boolean {
                // Uses OrderReportItem's equals, so any differing field counts as changed content.
                return oldItem == newItem
            }

            // A non-null payload makes RecyclerView rebind the existing holder in place rather
            // than run a cross-fade change animation with a second holder.
            override fun getChangePayload(oldItem: OrderReportItem, newItem: OrderReportItem): Any {
                return Any()
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row, placeholder or not, gets an OrdersReportHolder.
        return OrdersReportHolder(parent,onRowClicked)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrdersReportHolder) {
            // getItem can return null for a placeholder that has not loaded yet; bind accepts
            // null.
            holder.bind(getItem(position))
        }
    }


    class OrdersReportHolder(parent: ViewGroup, onRowClicked: ((OrderReportItem) -> Any)? = null) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.order_row, parent, false)
    ) {

        /**
         * Read by the click listener; while it is null, taps do nothing.
         */
        private var orderReportItem: OrderReportItem? = null

        init {
            itemView.setOnClickListener {
                orderReportItem?.let { onRowClicked?.invoke(it) }
            }
        }

        fun bind(item: OrderReportItem?) {

            // Stored before the null check so a placeholder also replaces the previously bound
            // item and clicks stop reporting it.
            orderReportItem = item
            item?.let {

                itemView.findViewById<MaterialTextView>(R.id.orderTypeTextView).text = item.type

                itemView.findViewById<MaterialTextView>(R.id.orderNumberTextView).text =
                    "#" + item.order_number

                itemView.findViewById<MaterialTextView>(R.id.orderOnDateTextView).text =
                    item.date + " at " + item.time

                itemView.findViewById<MaterialTextView>(R.id.customerDetailsTextView).text =
                    item.customer?.name ?: ""

                itemView.findViewById<MaterialTextView>(R.id.totalAmountTextView).text =
                    "QR " + item.price

                itemView.findViewById<ImageView>(R.id.newImageView).visibility =
                    if (item.new_to_restaurant == true) View.VISIBLE else View.GONE
                itemView.findViewById<ImageView>(R.id.moneyImageView).visibility =
                    if (item.payment_method_type.equals("cash")) View.VISIBLE else View.GONE
            }

        }
    }
}
