/*
 * Lists menu categories through CategoriesViewHolder and passes each toggle of a category's active
 * switch to onCheckedChange. setData replaces the whole list and redraws every row, with no
 * diffing.
 */
package com.midarex.foodakpos.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.Menu

class CategoriesAdapter(
    private val onCheckedChange: ((Menu, Boolean) -> Any)? = null
) :
    RecyclerView.Adapter<CategoriesViewHolder>() {
    private var menuCategories: List<Menu> = arrayListOf()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cat_row, parent, false)
        return CategoriesViewHolder(view, onCheckedChange)
    }

    override fun onBindViewHolder(holder: CategoriesViewHolder, position: Int) {
        holder.bind(menuCategories[position])
    }

    override fun getItemCount(): Int = menuCategories.size


    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list appear
     * only when rows are rebound.
     */
    fun setData(categories: List<Menu>) {
        menuCategories = categories
        notifyDataSetChanged()
    }

}
