/*
 * Adapts a list of addresses for a spinner, showing each address's nickname in both the closed
 * view and the dropdown rows. Both overrides let ArrayAdapter inflate or reuse its standard text
 * row. They then overwrite that row's text with the nickname in place of the item's toString
 * output.
 */
package com.midarex.foodakpos.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.midarex.foodakpos.R
import com.midarex.foodakpos.models.Address

class AddressAdapter(context: Context, addresses: List<Address>)
    : ArrayAdapter<Address>(context, R.layout.support_simple_spinner_dropdown_item, addresses) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = super.getView(position, convertView, parent)
        val textView: TextView = view.findViewById(android.R.id.text1)
        val item: Address? = getItem(position)
        // A missing item or a null nickname sets null text, which leaves the row blank.
        textView.setText(item?.nickname)
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = super.getDropDownView(position, convertView, parent)
        val textView: TextView = view.findViewById(android.R.id.text1)
        val item: Address? = getItem(position)
        textView.setText(item?.nickname)
        return view
    }
}
