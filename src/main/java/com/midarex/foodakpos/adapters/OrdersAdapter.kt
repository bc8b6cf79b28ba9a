package com.midarex.foodakpos.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.OrderItems

/**
 * Rows are bound by OrderViewHolder, which passes a tapped order to onRowClicked.
 */
class OrdersAdapter(private val onRowClicked: ((OrderItems) -> Any)? = null) :
    PagedListAdapter<OrderItems, OrderViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false),
            onRowClicked
        )
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        // getItem returns null for a placeholder, and bind accepts that.
        holder.bind(getItem(position))
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<OrderItems>() {
            // Rows are the same order when ids match, and unchanged when the data classes are
            // equal.
            override fun areItemsTheSame(oldItem: OrderItems, newItem: OrderItems): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: OrderItems, newItem: OrderItems): Boolean =
                oldItem == newItem
        }
    }
}
