/*
 * Shows one menu item row with its name, description, price in QR and a switch for whether it is
 * active. Epoxy has Holder look up the views once, then calls bind with the current item and the
 * id of the category it belongs to. Flipping the switch sends the item id, the category id and the
 * new state to the StatusListener and relabels the switch. The binding steps match HeaderModel's,
 * so the two rows behave the same way.
 */
package com.midarex.foodakpos.epoxymodels

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.MenuItems
import com.midarex.foodakpos.utils.StatusListener

@EpoxyModelClass(layout = R.layout.model_menu_category_list_item)
abstract class MenuCategoryCarouselModel : EpoxyModelWithHolder<MenuCategoryCarouselModel.Holder>() {

    /**
     * Reported back with each toggle so the listener knows which category the item belongs to, and
     * defaults to 0 if unset.
     */
    @EpoxyAttribute
    var menuCategoryId: Long = 0

    @EpoxyAttribute
    lateinit var menuItem: MenuItems

    @EpoxyAttribute(
        EpoxyAttribute.Option.DoNotUseInToString,
        EpoxyAttribute.Option.DoNotHash
    )
    /**
     * Left out of hashing, so replacing only the listener does not make Epoxy treat the model as
     * changed.
     */
    lateinit var listener: StatusListener

    override fun bind(holder: Holder) {
        super.bind(holder)

        holder.itemTitle.text = menuItem.name
        holder.itemDescription.text = menuItem.description
        // A null price is shown as "0 QR".
        holder.itemPrice.text = "${menuItem.price ?: 0} QR"

        // Removing the listener before setting isChecked keeps a recycled row from firing the
        // callback of the item it showed before.
        holder.switchActiveItem.setOnCheckedChangeListener(null)
        holder.switchActiveItem.isChecked = menuItem.active?: false
        holder.switchActiveItem.text = if(menuItem.active == true) holder.switchActiveItem.context.getString(R.string.active) else holder.switchActiveItem.context.getString(R.string.inactive)

        // An item with a null id is reported as 0L.
        holder.switchActiveItem.setOnCheckedChangeListener { buttonView, isChecked ->
            listener.onItemClicked(menuItem.id ?: 0L, menuCategoryId, isChecked)
            buttonView.text = if(isChecked) holder.switchActiveItem.context.getString(R.string.active) else holder.switchActiveItem.context.getString(R.string.inactive)
        }
    }

    /**
     * Caches the four child views found in the inflated item layout.
     */
    inner class Holder : EpoxyHolder() {

        lateinit var itemTitle: AppCompatTextView
        lateinit var itemDescription: AppCompatTextView
        lateinit var itemPrice: AppCompatTextView
        lateinit var switchActiveItem: SwitchCompat

        override fun bindView(itemView: View) {

            itemTitle = itemView.findViewById(R.id.textViewItemTitle)
            itemDescription = itemView.findViewById(R.id.textViewItemDescription)
            itemPrice = itemView.findViewById(R.id.textViewItemPrice)
            switchActiveItem = itemView.findViewById(R.id.switchActiveItem)
        }
    }
}
