/*
 * Displays a fixed list of ordered items, one row_item_order row per item, each bound by
 * OrderItemViewHolder. The list comes from the constructor and has no setter, so showing different
 * items requires a new adapter.
 */
package com.midarex.foodakpos.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.OrderedItem

/**
 * This Adapter is used to display the items
 *
 */
class OrderItemAdapter(private val orderedItems: List<OrderedItem>) : RecyclerView.Adapter<OrderItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_item_order, parent, false)
        return OrderItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderItemViewHolder, position: Int) {
        holder.bind(orderedItems[position])
    }

    override fun getItemCount(): Int = orderedItems.size

}
