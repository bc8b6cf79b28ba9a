/*
 * Shows one menu category header row with the category name, how many items it holds, and a switch
 * for whether it is active. Epoxy inflates the layout, has HeaderHolder look up the views once,
 * then calls bind with the current menu. Flipping the switch passes the menu and its new state to
 * the StatusListener and relabels the switch.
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
import com.midarex.foodakpos.models.Menu
import com.midarex.foodakpos.utils.StatusListener

@EpoxyModelClass(layout = R.layout.model_menu_category_header)
abstract class HeaderModel : EpoxyModelWithHolder<HeaderModel.HeaderHolder>() {

    @EpoxyAttribute
    lateinit var menu: Menu

    @EpoxyAttribute(
        EpoxyAttribute.Option.DoNotUseInToString,
        EpoxyAttribute.Option.DoNotHash
    )
    /**
     * Left out of hashing, so a new listener instance alone does not count as a model change.
     */
    lateinit var listener: StatusListener

    override fun bind(holder: HeaderHolder) {
        super.bind(holder)

        holder.catTitle.text = menu.name
        // A menu whose items list is null shows "0 ITEMS".
        holder.catNumberItems.text = "${menu.items?.size ?: 0} ITEMS"

        // The old listener is removed first because this view may be recycled, and setting
        // isChecked would otherwise fire the previous row's callback.
        holder.switchActiveCat.setOnCheckedChangeListener(null)
        // A null active flag is shown as unchecked and labelled inactive.
        holder.switchActiveCat.isChecked = menu.active?: false
        holder.switchActiveCat.text = if(menu.active == true) holder.switchActiveCat.context.getString(R.string.active) else holder.switchActiveCat.context.getString(R.string.inactive)

        // Attached only after the state is set, so it reacts to later changes and not to this
        // bind.
        holder.switchActiveCat.setOnCheckedChangeListener { buttonView, isChecked ->
            listener.onHeaderClicked(menu, isChecked)
            buttonView.text = if(isChecked) holder.switchActiveCat.context.getString(R.string.active) else holder.switchActiveCat.context.getString(R.string.inactive)
        }
    }

    /**
     * Looks up the header's views once per inflated view so bind can reuse them.
     */
    inner class HeaderHolder : EpoxyHolder() {

        lateinit var catTitle: AppCompatTextView
        lateinit var catNumberItems: AppCompatTextView
        lateinit var switchActiveCat: SwitchCompat

        override fun bindView(itemView: View) {

            catTitle = itemView.findViewById(R.id.textViewCatTitle)
            catNumberItems = itemView.findViewById(R.id.textViewCatNumberOfItems)
            switchActiveCat = itemView.findViewById(R.id.switchActiveCat)
        }
    }
}
