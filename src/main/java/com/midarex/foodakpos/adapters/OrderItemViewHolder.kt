/*
 * Fills one order row from an OrderedItem: the name, quantity and price go straight into text
 * views, and a multi-line description is built in a StringBuilder from the item's options, removed
 * ingredients and extras. Each group is formatted through a string resource, and newlines are
 * added between groups, so the group order and the break checks set the layout.
 */
package com.midarex.foodakpos.adapters

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.OrderedItem

class OrderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each view is found by id on every call, so a recycled holder is fully overwritten; the
     * description becomes empty when there are no options, ingredients or extras.
     */
    fun bind(orderedItem: OrderedItem) {
        itemView.findViewById<AppCompatTextView>(R.id.orderItemText).text =
            orderedItem.item?.name_en
        itemView.findViewById<AppCompatTextView>(R.id.orderQuantityText).text =
            orderedItem.quantity.toString()
        itemView.findViewById<AppCompatTextView>(R.id.orderPriceText).text =
            "QR ${orderedItem.price}"
        // Options are joined with the default ", " separator, and only a price above zero adds a
        // suffix: price 2 gives "Cheese (QAR2)", while a null or zero price leaves the name
        // followed by a space.
        var description: String = StringBuilder().apply {
            orderedItem.order_item_options?.let { orderItemOptions ->
                orderItemOptions.joinToString(
                    transform = { orderItemOption ->
                        val optPrice = orderItemOption.upgrade_option_item?.price
                        "${orderItemOption.upgrade_option_item?.name_en} ${if (optPrice != null && optPrice.toDouble() > 0) "(QAR${optPrice})" else ""}"
                    }
                ).takeIf { it.isNotEmpty() }?.let { optionsNames ->
                    append(
                        itemView.context.getString(
                            R.string.customization_label_options,
                            optionsNames
                        )
                    )
                }
            }
            // At this point any text can only be the options line, so this break separates it from
            // the groups that follow.
            if (this.isNotEmpty()) {
                append("\n")
            }
            // Each removed ingredient is wrapped in the remove label before joining, and a null
            // name is passed as empty text.
            orderedItem.order_item_removed_ingredient?.let { orderItemRmvIngredients ->
                if (orderItemRmvIngredients.isNotEmpty()) {
                    append(
                        itemView.context.getString(
                            R.string.customization_label_ingredients,
                            orderItemRmvIngredients.joinToString(transform = { optRmv ->
                                itemView.context.getString(
                                    R.string.customization_label_remove,
                                    "${optRmv.name_en ?: ""}"
                                )
                            })
                        )
                    )
                }
            }

            // Adds the break before extras only after some text that doesn't already end with one,
            // so the newline left after options is not doubled when no ingredients were written.
            if (this.isNotEmpty() && !this.endsWith("\n"))
                append("\n")
            // Extras follow the same price rule as options, so only a price above zero adds the
            // QAR suffix.
            orderedItem.order_item_extras?.let { orderItemExtras ->
                if (orderItemExtras.isNotEmpty()) {
                    append(
                        itemView.context.getString(
                            R.string.customization_label_extras,
                            orderItemExtras.joinToString(transform = { orderItemExtra ->
                                val itemPrice = orderItemExtra.extra_item?.price
                                "${orderItemExtra.extra_item?.name_en} ${if (itemPrice != null && itemPrice.toDouble() > 0) "(QAR${itemPrice})" else ""}"
                            })
                        )
                    )
                }
            }
        }.toString()

        itemView.findViewById<TextView>(R.id.textViewDescription).text = description
    }
}
