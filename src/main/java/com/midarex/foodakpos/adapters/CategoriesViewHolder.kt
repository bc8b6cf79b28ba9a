/*
 * Binds one category row with the title, an item count label, and an active switch. For example,
 * three items give "3 Items" and a null item list gives "0 Items". The switch label follows the
 * switch state.
 */
package com.midarex.foodakpos.adapters

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.Menu

class CategoriesViewHolder(itemView: View, private val onCheckedChange: ((Menu, Boolean) -> Any)? = null) :
    RecyclerView.ViewHolder(itemView) {

    var textViewCatTitle = itemView.findViewById<MaterialTextView>(R.id.textViewCatTitle)
    var textViewCatNumberOfItems =
        itemView.findViewById<MaterialTextView>(R.id.textViewCatNumberOfItems)
    var switchActiveCat = itemView.findViewById<SwitchCompat>(R.id.switchActiveCat)
    fun bind(menu: Menu) {
        textViewCatTitle.text = menu.name
        textViewCatNumberOfItems.text = "${menu.items?.size ?: 0} Items"
        // Removing the old listener first stops the programmatic isChecked change on a recycled
        // row from reporting a toggle for this menu.
        switchActiveCat.setOnCheckedChangeListener(null)
        // A null active value shows as off.
        switchActiveCat.isChecked = menu.active ?: false
        switchActiveCat.text = itemView.context.getString(
            if (menu.active == true) R.string.active else R.string.inactive
        )
        // A user toggle updates the label immediately and reports it, but menu.active itself is
        // not changed here, so a later rebind shows the stored value.
        switchActiveCat.setOnCheckedChangeListener { compoundButton, isActive ->
            compoundButton.text = itemView.context.getString(
                if (isActive) R.string.active else R.string.inactive
            )
            onCheckedChange?.invoke(menu, isActive)
        }
    }
}
