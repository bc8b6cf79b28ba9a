/*
 * Collects order filters (search text, order type, payment method, and a from/till date range) in
 * a bottom sheet, starting from the values passed to the constructor, and hands them to the parent
 * fragment through BottomSheetListener. onViewCreated first fills the form from those values,
 * captures today's date for the pickers and sets the Reset and Filter buttons' enabled state. It
 * then wires listeners, each of which updates one filter field and calls unlockButtons again.
 * Filter sends the current values and closes the sheet. Reset clears everything and sends the
 * empty filters but leaves the sheet open.
 */
package com.midarex.foodakpos.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.midarex.foodakpos.R
import kotlinx.android.synthetic.main.orders_filter_bottom_sheet_fragment.*
import java.util.Calendar

/**
 * Each constructor value is the current filter for one criterion; null, or an empty search, means
 * that criterion is not filtered.
 */
class OrdersFilterBottomSheetFragment(
    private var search: String = "",
    private var orderType: String?= null,
    private var paymentMethod: String?= null,
    internal var orderFromDate: String?= null,
    internal var orderTillDate: String?= null
) : BottomSheetDialogFragment() {
    // The fragment that shows this sheet on its child manager hears the filters. Kept out of the
    // constructor, so the system can recreate the sheet (rotation, process restore).
    private val listener get() = parentFragment as BottomSheetListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.orders_filter_bottom_sheet_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the dialog is shown, the sheet is forced fully expanded and dragging is turned off,
        // so the whole form is visible and cannot be pulled down. The cast expects the Material
        // BottomSheetDialog and its design_bottom_sheet container.
        dialog?.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.isDraggable = false
        }

        view.findViewById<AppCompatEditText>(R.id.nameOrPhoneTextInputEditText).setText(search, TextView.BufferType.EDITABLE)
        if (orderFromDate != null) {
            view.findViewById<TextInputEditText>(R.id.orderFromTextInputEditText).setText(orderFromDate, TextView.BufferType.EDITABLE)
        }
        if (orderTillDate != null) {
            view.findViewById<TextInputEditText>(R.id.orderTillTextInputEditText).setText(orderTillDate, TextView.BufferType.EDITABLE)
        }

        // The nullable-String equals returns false for null, so a null or unknown value leaves
        // both buttons unselected; only the exact lowercase "delivery" or "takeaway" (and "cash"
        // or "card" below) selects a button.
        if (orderType.equals("delivery")) {
            view.findViewById<MaterialButton>(R.id.deliveryButton).isSelected = true
        } else if (orderType.equals("takeaway")) {
            view.findViewById<MaterialButton>(R.id.takeawayButton).isSelected = true
        }
        if (paymentMethod.equals("cash")) {
            view.findViewById<MaterialButton>(R.id.cashButton).isSelected = true
        } else if (paymentMethod.equals("card")) {
            view.findViewById<MaterialButton>(R.id.cardButton).isSelected = true
        }
        // getCurrentDate has to run before any date picker can open, because the pickers start at
        // day, month and year. unlockButtons here reflects any prefilled search, dates or
        // selections.
        getCurrentDate()
        unlockButtons()

        view.findViewById<AppCompatEditText>(R.id.nameOrPhoneTextInputEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Keeping search in step with every keystroke means Filter sends the typed text even
            // if Done was never pressed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this@OrdersFilterBottomSheetFragment.search = s.toString()
                unlockButtons()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Only the Done action is consumed, by returning true; other editor actions return false
        // and are left to the default handling. The empty branch clears search without calling
        // unlockButtons, since the text watcher has already done that.
        view.findViewById<AppCompatEditText>(R.id.nameOrPhoneTextInputEditText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!TextUtils.isEmpty(nameOrPhoneTextInputEditText.text.toString())) {
                    this@OrdersFilterBottomSheetFragment.search = nameOrPhoneTextInputEditText.text.toString()
                    unlockButtons()
                } else {
                    this@OrdersFilterBottomSheetFragment.search = ""
                }
                return@setOnEditorActionListener true
            }
            false
        }

        view.findViewById<TextInputEditText>(R.id.orderFromTextInputEditText).setOnClickListener {
            DatePickerDialog(view.context, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                orderFromTextInputEditText.setText(Editable.Factory.getInstance().newEditable("$year-${month + 1}-$dayOfMonth"))
                orderFromDate = "$year-${month + 1}-$dayOfMonth"
                // A date range counts once both dates are chosen; a type, payment or search
                // counts alone.
                unlockButtons()
            }, year, month, day).show()
        }

        view.findViewById<TextInputEditText>(R.id.orderTillTextInputEditText).setOnClickListener {
            DatePickerDialog(view.context, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                orderTillTextInputEditText.setText(Editable.Factory.getInstance().newEditable("$year-${month + 1}-$dayOfMonth"))
                orderTillDate = "$year-${month + 1}-$dayOfMonth"
                // A date range counts once both dates are chosen; a type, payment or search
                // counts alone.
                unlockButtons()
            }, year, month, day).show()
        }

        // Closing this way never calls the listener, so the parent keeps whatever filters it had
        // before.
        view.findViewById<AppCompatImageView>(R.id.buttonCancelImageView).setOnClickListener {
            dismiss()
        }

        view.findViewById<MaterialButton>(R.id.deliveryButton).setOnClickListener {
            // The tapped button flips, its partner is cleared, and orderType is set and then
            // nulled if the button ended up unselected. So the pair acts as a radio group that can
            // also be emptied. Tapping a selected delivery gives orderType null; tapping takeaway
            // while delivery is selected gives "takeaway" and clears delivery.
            view.findViewById<MaterialButton>(R.id.deliveryButton).isSelected = !view.findViewById<MaterialButton>(R.id.deliveryButton).isSelected
            view.findViewById<MaterialButton>(R.id.takeawayButton).isSelected = false
            orderType = "delivery"
            if (!view.findViewById<MaterialButton>(R.id.deliveryButton).isSelected) {
                orderType = null
            }
            unlockButtons()
        }

        view.findViewById<MaterialButton>(R.id.takeawayButton).setOnClickListener {
            view.findViewById<MaterialButton>(R.id.takeawayButton).isSelected = !view.findViewById<MaterialButton>(R.id.takeawayButton).isSelected
            view.findViewById<MaterialButton>(R.id.deliveryButton).isSelected = false
            orderType = "takeaway"
            if (!view.findViewById<MaterialButton>(R.id.takeawayButton).isSelected) {
                orderType = null
            }
            unlockButtons()
        }

        view.findViewById<MaterialButton>(R.id.cashButton).setOnClickListener {
            // The payment pair follows the same toggle rule, with paymentMethod taking "cash",
            // "card" or null.
            view.findViewById<MaterialButton>(R.id.cashButton).isSelected = !view.findViewById<MaterialButton>(R.id.cashButton).isSelected
            view.findViewById<MaterialButton>(R.id.cardButton).isSelected = false
            paymentMethod = "cash"
            if (!view.findViewById<MaterialButton>(R.id.cashButton).isSelected) {
                paymentMethod = null
            }
            unlockButtons()
        }

        view.findViewById<MaterialButton>(R.id.cardButton).setOnClickListener {
            view.findViewById<MaterialButton>(R.id.cardButton).isSelected = !view.findViewById<MaterialButton>(R.id.cardButton).isSelected
            view.findViewById<MaterialButton>(R.id.cashButton).isSelected = false
            paymentMethod = "card"
            if (!view.findViewById<MaterialButton>(R.id.cardButton).isSelected) {
                paymentMethod = null
            }
            unlockButtons()
        }

        view.findViewById<MaterialButton>(R.id.materialButtonReset).setOnClickListener {
            // Reset disables both buttons directly instead of going through unlockButtons. It then
            // notifies the listener with an empty search and all other filters null, and leaves
            // the sheet open.
            view.findViewById<MaterialButton>(R.id.deliveryButton).isSelected = false
            view.findViewById<MaterialButton>(R.id.takeawayButton).isSelected = false
            view.findViewById<MaterialButton>(R.id.cashButton).isSelected = false
            view.findViewById<MaterialButton>(R.id.cardButton).isSelected = false
            view.findViewById<MaterialButton>(R.id.materialButtonFilter).isEnabled = false
            view.findViewById<MaterialButton>(R.id.materialButtonReset).isEnabled = false
            paymentMethod = null
            orderType = null

            orderFromDate = null
            orderTillDate = null
            view.findViewById<TextInputEditText>(R.id.orderTillTextInputEditText).setText("", TextView.BufferType.EDITABLE)
            view.findViewById<TextInputEditText>(R.id.orderFromTextInputEditText).setText("", TextView.BufferType.EDITABLE)
            // Clearing this field also fires the text watcher, which sets search to "" and calls
            // unlockButtons before the assignment below.
            view.findViewById<AppCompatEditText>(R.id.nameOrPhoneTextInputEditText).setText("", TextView.BufferType.EDITABLE)
            search = ""
            listener.onFilterListener(search = search, orderType = orderType, paymentMethod = paymentMethod, orderFromDate = orderFromDate, orderToDate = orderTillDate)
        }

        view.findViewById<MaterialButton>(R.id.materialButtonFilter).setOnClickListener {
            // The listener is called before dismiss, while the parent fragment can still be
            // reached through parentFragment.
            listener.onFilterListener(search = search, orderType = orderType, paymentMethod = paymentMethod, orderFromDate = orderFromDate, orderToDate = orderTillDate)
            dismiss()
        }
    }

    /**
     * The parent fragment has to implement this interface, or the cast in listener fails;
     * orderToDate receives orderTillDate.
     */
    interface BottomSheetListener {
        fun onFilterListener(
            search: String,
            orderType: String?,
            paymentMethod: String?,
            orderFromDate: String?,
            orderToDate: String?
        )
    }

    /**
     * Holds today's date as read by getCurrentDate, with month zero-based as Calendar gives it,
     * and serves only as the date pickers' starting selection.
     */
    var day = 0
    var month = 0
    var year = 0

    private fun getCurrentDate() {
        // Reads the device's current date in the default time zone each time it is called.
        val calendar = Calendar.getInstance()
        day = calendar[Calendar.DAY_OF_MONTH]
        month = calendar[Calendar.MONTH]
        year = calendar[Calendar.YEAR]
    }

    // Filtering is possible with a selected type or payment, a complete date range, or a search text
    private fun unlockButtons() {
        // The check reads the widgets rather than the filter fields, so a date counts only if its
        // text box is filled. The synthetic view accessors require the view to exist, which holds
        // because every call comes from onViewCreated or a view listener.
        if (deliveryButton.isSelected || takeawayButton.isSelected || cardButton.isSelected || cashButton.isSelected || (!orderFromTextInputEditText.text.isNullOrEmpty() && !orderTillTextInputEditText.text.isNullOrEmpty()) || nameOrPhoneTextInputEditText.text?.isNotEmpty() == true) {
            materialButtonReset.isEnabled = true
            materialButtonFilter.isEnabled = true
        } else {
            materialButtonReset.isEnabled = false
            materialButtonFilter.isEnabled = false
        }
    }

}
