/*
 * Shows a paged list of branches in a RecyclerView with an extra "All" row at the top. A check
 * icon marks either the branch whose id equals selectedBranchId, or "All" when that id is -1.
 * Branches arrive through a private AsyncPagedListDiffer instead of the base adapter's own, so
 * every position it reports is shifted down one row, and binding subtracts one for the same
 * reason. Row clicks pass the bound branch, or null for "All", to onRowClicked.
 */
package com.midarex.foodakpos.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.Branch
import kotlinx.android.synthetic.main.item_branch.view.*

open class BranchListAdapter(var selectedBranchId: Long, private val onRowClicked : ((branch: Branch?) -> Any?)? = null)
    : PagedListAdapter<Branch, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    // Every row, including "All", uses the same holder and layout; viewType is ignored here.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BranchViewHolder(parent, onRowClicked)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BranchViewHolder) {

            // Position 0 is always the "All" row; position 3, for example, binds the branch at
            // list index 2.
            if (position == ALL) {
                holder.bind(null, selectedBranchId)
            } else {
                val index = position - 1
                val item = getItem(index)
                holder.bind(item, selectedBranchId)
            }
        }
    }

    override fun getItemCount(): Int {
        // With no list submitted the count is 0, so even "All" is hidden; a list of 3 branches
        // gives 4 rows.
        return currentList?.snapshot()?.size?.plus(1) ?: 0
    }

    // The differ reports list positions, one less than the rows below "All", so each is moved down
    // one row; a new list also shows or drops "All", so then every row is bound again.
    private val differ = AsyncPagedListDiffer(object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + 1, count)
        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + 1, count)
        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition + 1, toPosition + 1)
        override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position + 1, count, payload)
    }, AsyncDifferConfig.Builder(DIFF_CALLBACK).build()).apply {
        // Because submitList feeds this differ rather than the base adapter's one, the base class
        // never calls onCurrentListChanged itself, so this listener does.
        addPagedListListener { previousList, currentList -> onCurrentListChanged(previousList, currentList) }
    }

    override fun submitList(pagedList: PagedList<Branch>?) = differ.submitList(pagedList)

    override fun getCurrentList(): PagedList<Branch>? = differ.currentList

    // Takes a list index, not an adapter position, so callers must subtract one for "All"; reading
    // through the differ also lets the paged list load data near that index.
    override fun getItem(position: Int): Branch? = differ.getItem(position)

    override fun onCurrentListChanged(previousList: PagedList<Branch>?, currentList: PagedList<Branch>?) {
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            ALL -> ALL
            else -> ITEM
        }
    }
    class BranchViewHolder(parent: ViewGroup, private val onRowClicked : ((branch: Branch?) -> Any?)? = null)
        : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_branch, parent, false)) {
        /**
         * Holds the branch last bound so the click listener, set once in init, reports the current
         * row's branch after the holder is recycled.
         */
        private var branch: Branch? = null
        init {
            itemView.setOnClickListener { onRowClicked?.invoke(branch) }
        }

        fun bind(item: Branch?, selectedId: Long) {
            if(item != null) {
                branch = item
                itemView.brandItem.text = branch?.location_en
                // A branch with a null id never matches, so only an id equal to selectedId gets
                // the dark primary colour and the check icon.
                if(item.id == null || item.id != selectedId) {
                    itemView.brandItem.setTextColor(ContextCompat.getColor(itemView.context, R.color.textColor))
                    itemView.brandItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                } else {
                    itemView.brandItem.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimaryDark))
                    itemView.brandItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(itemView.context, R.drawable.ic_check), null)
                }

            } else {
                // The "All" row reports no branch when clicked
                branch = null
                itemView.brandItem.text = "All"
                itemView.brandItem.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimaryDark))
                itemView.brandItem.setTypeface(itemView.brandItem.typeface, Typeface.BOLD);
                // A selectedId of -1 puts the check on "All"; any other value leaves it unchecked.
                itemView.brandItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if(selectedId == -1L) ContextCompat.getDrawable(itemView.context, R.drawable.ic_check) else null, null)
            }
        }
    }


    companion object {
        /**
         * ALL serves both as the position of the "All" row and as its view type.
         */
        private const val ALL = 0
        private const val ITEM = 1
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Branch>() {
            // Branches with equal ids count as the same item, including two branches whose ids are
            // both null.
            override fun areItemsTheSame(oldItem: Branch, newItem: Branch): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Branch, newItem: Branch): Boolean =
                oldItem == newItem

            // A fresh non-null payload makes changed rows rebind on their existing holder instead
            // of being swapped with a cross-fade.
            override fun getChangePayload(oldItem: Branch, newItem: Branch): Any {
                return Any()
            }
        }
    }
}
