/*
 * Shows a paged list of brands and highlights the brand whose id equals selectedBrandId with dark
 * primary text and a trailing check icon. Optionally, it passes the tapped brand to onRowClicked.
 * DIFF_CALLBACK compares pages. onCreateViewHolder builds a BrandViewHolder that owns the click
 * handling. onBindViewHolder passes the current selection into bind. selectedBrandId is a plain
 * var, so setting it does not redraw rows by itself; each row picks up the new value only when it
 * is next bound.
 */
package com.midarex.foodakpos.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.Brand
import kotlinx.android.synthetic.main.item_brand.view.*

class BrandListAdapter(var selectedBrandId: Long, private val onRowClicked: ((Brand) -> Any)? = null) :
    PagedListAdapter<Brand, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BrandViewHolder(parent, onRowClicked)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BrandViewHolder) {
            // getItem can return null for a not-yet-loaded position, and bind does nothing in that
            // case.
            holder.bind(getItem(position), selectedBrandId)
        }
    }

    class BrandViewHolder(parent: ViewGroup, onRowClicked: ((Brand) -> Any)? = null) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_brand, parent, false)
        ) {

        /**
         * Set only by a non-null bind, so the click listener's isInitialized check ignores taps on
         * a row that has never shown a brand.
         */
        lateinit var brand: Brand

        init {
            // Registered once per holder, but it reads brand at tap time, so it reports whichever
            // brand was bound last.
            itemView.setOnClickListener {
                if (::brand.isInitialized) {
                    onRowClicked?.invoke(brand)
                }
            }
        }

        fun bind(item: Brand?, selectedId: Long) {
            if (item != null) {
                brand = item
                itemView.brandItem.text = brand.name_en
                if (brand.id == selectedId) {
                    itemView.brandItem.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorPrimaryDark
                        )
                    )
                    itemView.brandItem.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(itemView.context, R.drawable.ic_check),
                        null
                    )

                } else {
                    itemView.brandItem.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.textColor
                        )
                    )
                    // Clearing the icon matters because holders are recycled; a reused row would
                    // otherwise keep the check mark of a previously selected brand.
                    itemView.brandItem.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                }
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Brand>() {
            // Brands are matched by ID; contents are compared by equality.
            override fun areItemsTheSame(oldItem: Brand, newItem: Brand) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Brand, newItem: Brand) =
                oldItem == newItem

            // A non-null payload makes a content change rebind the same holder in place rather
            // than cross-fading it; the default three-argument onBindViewHolder still delegates to
            // the two-argument one.
            override fun getChangePayload(oldItem: Brand, newItem: Brand): Any? {
                return Any()
            }
        }
    }
}
