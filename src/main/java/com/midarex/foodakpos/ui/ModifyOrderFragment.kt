/*
 * Lets staff edit an existing order: it fetches the order's details by the order number passed in
 * the arguments, fills the form, and sends a modification request when Save is pressed. The
 * details state feeds the first handleState overload, which records the order id and calls
 * setupView. setupView stores the loaded details, and the Save handler compares the form against
 * them. Save checks the required reasons and the sub total before building the request. The modify
 * state feeds the second overload, which closes the screen on success, and both overloads drive
 * one shared progress dialog through showLoading.
 */
package com.midarex.foodakpos.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.R
import com.midarex.foodakpos.adapters.AddressAdapter
import com.midarex.foodakpos.adapters.OrderItemAdapter
import com.midarex.foodakpos.base.BaseFragment
import com.midarex.foodakpos.models.ModifyOrderRequestBody
import com.midarex.foodakpos.models.OrderItemDetails
import com.midarex.foodakpos.utils.dialogs.ProgressDialog
import com.midarex.foodakpos.utils.liveevent.EventObserver
import com.midarex.foodakpos.viewmodels.OrderDetailsState
import com.midarex.foodakpos.viewmodels.OrderDetailsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ModifyOrderFragment : BaseFragment(R.layout.modify_fragment) {
    private val orderDetailsViewModel by lazy { getViewModel<OrderDetailsViewModel>() }
    private var loadingDialog: ProgressDialog? = null
    /**
     * Set only by setupView. Until the details load it stays null, so the Save checks compare the
     * field text against the string "null".
     */
    private var orderItemDetails: OrderItemDetails? = null
    /**
     * Filled from the loaded result, so a Save pressed before loading sends a request whose id is
     * null.
     */
    private var orderId: Long? = null
    override fun setupViews(rootView: View) {

        // A missing arguments bundle or key yields an empty order number, which is still passed to
        // getOrderDetails.
        val orderNumber = arguments?.getString("orderNumber", "") ?: ""
        orderDetailsViewModel.getOrderDetails(orderNumber)
        orderDetailsViewModel.orderDetailStateLiveData.observe(
            this,
            EventObserver { handleState(orderDetailState = it) })

        // This uses a plain Observer with LoadingListState values, so the call resolves to the
        // second handleState overload.
        orderDetailsViewModel.modifyOrderStateLiveData.observe(this, Observer { state ->
            handleState(state)
        })

        requireView().findViewById<AppCompatButton>(R.id.discardBtn).setOnClickListener {
            baseActivity()?.onBackPressed()
        }

        requireView().findViewById<AppCompatButton>(R.id.saveButton).setOnClickListener {
            // A changed sub total (differing from both the original and the new price) needs a reason
            val newTotalPriceIsChanged =
                requireView().findViewById<AppCompatEditText>(R.id.subTotalEditText).text?.toString() !=
                orderItemDetails?.total_price.toString()

            // setupView prefills the field with one of the two prices as Double text, so an
            // untouched field matches one of them. Example: total_price 50.0 and new_total_price
            // 45.0; the text "45.0" or "50.0" skips the check, while "40" needs a reason. The
            // comparison is by text, so "45" counts as different from "45.0".
            if (newTotalPriceIsChanged && requireView().findViewById<AppCompatEditText>(R.id.subTotalEditText).text?.toString() !=
                orderItemDetails?.new_total_price.toString()) {
                val requiredPriceReason = requireView().findViewById<AppCompatEditText>(R.id.reasonsEditText).text.toString().trim()
                if (requiredPriceReason.isEmpty()) {
                    showErrorMessages(getString(R.string.change_reason_error))
                    requireView().findViewById<AppCompatEditText>(R.id.reasonsEditText).error = ""
                    return@setOnClickListener
                }
            }

            // A status reason is needed only when canceled is selected and it differs from the
            // stored status. setupView adds canceled to the list only when the loaded status is
            // canceled after lowercasing and trimming.
            if (requireView().findViewById<AppCompatSpinner>(R.id.statusSpinner).selectedItem == "canceled" && requireView().findViewById<AppCompatSpinner>(R.id.statusSpinner).selectedItem != orderItemDetails?.status) {
                val requiredReason = requireView().findViewById<AppCompatEditText>(R.id.reasonsStatusEditText).text.toString().trim()
                if (requiredReason.isEmpty()) {
                    showErrorMessages(getString(R.string.change_reason_status_error))
                    requireView().findViewById<AppCompatEditText>(R.id.reasonsStatusEditText).error = ""
                    return@setOnClickListener
                }
            }

            // The value is parsed only after the reason checks. A non-numeric entry differs from
            // both prices, so it reports the missing price reason before this error.
            val newPrice = requireView().findViewById<AppCompatEditText>(R.id.subTotalEditText).text.toString().toDoubleOrNull()
            if (newPrice == null) {
                showErrorMessages(getString(R.string.valid_sub_total))
                requireView().findViewById<AppCompatEditText>(R.id.subTotalEditText).error = ""
                return@setOnClickListener
            }

            // Both reason fields are sent as typed, even when neither check required them. The
            // payment method comes from a spinner that setupView disables, so it is whatever
            // setupView selected.
            orderDetailsViewModel.modifyOrder(ModifyOrderRequestBody(
                id = orderId,
                status = requireView().findViewById<AppCompatSpinner>(R.id.statusSpinner).selectedItem as String,
                payment_method = requireView().findViewById<AppCompatSpinner>(R.id.paymentTypeSpinner).selectedItem as String,
                new_price = newPrice,
                reason_to_update_order = requireView().findViewById<AppCompatEditText>(R.id.reasonsEditText).text.toString(),
                reason_to_update_order_status = requireView().findViewById<AppCompatEditText>(R.id.reasonsStatusEditText).text.toString(),
                restaurant_instructions = requireView().findViewById<AppCompatEditText>(R.id.instructionsEditText).text.toString()))

        }
    }

    /**
     * The loaded branch fills the form first and hides the dialog afterwards. The order id is kept
     * separately for the request body.
     */
    private fun handleState(orderDetailState: OrderDetailsState) {
        when (val state = orderDetailState.state) {
            AsyncState.Loading -> showLoading(true)
            is AsyncState.Loaded -> {
                orderId = state.result.id
                setupView(state.result)
                showLoading(false)
            }
            is AsyncState.Failed -> {
                handleError(state.failed)
                showLoading(false)
            }
        }
    }

    /**
     * On success the screen closes through back navigation. The result itself is not read.
     */
    private fun handleState(modifyOrderState: LoadingListState) {
        when (val state = modifyOrderState.state) {
            AsyncState.Loading -> showLoading(true)
            is AsyncState.Loaded -> {
                showLoading(false)
                baseActivity()?.onBackPressed()
            }
            is AsyncState.Failed -> {
                handleError(state.failed)
                showLoading(false)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupView(itemDetails: OrderItemDetails) {
        orderItemDetails = itemDetails
        requireView().findViewById<AppCompatEditText>(R.id.nameEditText).setText(itemDetails.customer?.name, TextView.BufferType.EDITABLE)
        requireView().findViewById<AppCompatEditText>(R.id.orderEditText).setText(itemDetails.order_number, TextView.BufferType.EDITABLE)
        requireView().findViewById<AppCompatEditText>(R.id.restaurantEditText).setText(itemDetails.brand?.name_en, TextView.BufferType.EDITABLE)
        requireView().findViewById<AppCompatEditText>(R.id.dateEditText).setText(itemDetails.date, TextView.BufferType.EDITABLE)
        requireView().findViewById<AppCompatEditText>(R.id.timeEditText).setText(itemDetails.time, TextView.BufferType.EDITABLE)


        val addressAdapter = AddressAdapter(requireContext(), itemDetails.customer?.addresses ?: arrayListOf())
        requireView().findViewById<AppCompatSpinner>(R.id.addressSpinner).adapter = addressAdapter

        val paymentMethodsList = arrayListOf<String>()
        paymentMethodsList.add("card")
        paymentMethodsList.add("cash")
        val paymentAdapter = ArrayAdapter(requireContext(), R.layout.support_simple_spinner_dropdown_item, paymentMethodsList)
        requireView().findViewById<AppCompatSpinner>(R.id.paymentTypeSpinner).adapter = paymentAdapter
        // Matching ignores case and surrounding whitespace. Any other value makes no setSelection
        // call, so the spinner stays on its first entry, card, and Save sends that value.
        when(itemDetails.payment_method_type?.toLowerCase()?.trim()) {
            "card" -> requireView().findViewById<AppCompatSpinner>(R.id.paymentTypeSpinner).setSelection(0)
            "cash" -> requireView().findViewById<AppCompatSpinner>(R.id.paymentTypeSpinner).setSelection(1)
        }
        requireView().findViewById<AppCompatSpinner>(R.id.paymentTypeSpinner).isEnabled = false

        // A positive new_total_price wins; otherwise total_price is used, or 0.0 if it is null.
        // Example: new_total_price 45.0 gives "45.0"; new_total_price null or 0.0 with total_price
        // 50.0 gives "50.0".
        requireView().findViewById<AppCompatEditText>(R.id.subTotalEditText).setText(
            (if ((itemDetails.new_total_price ?: 0.0) > 0.0)
                itemDetails.new_total_price?.toString()
            else
                itemDetails.total_price ?: 0.0).toString(), TextView.BufferType.EDITABLE)

        val statusList = arrayListOf<String>()
        statusList.add("ordered")
        statusList.add("accepted")
        statusList.add("preparing")
        statusList.add("ready")
        statusList.add("delivered")

        // canceled or unpaid is appended only when it is the current status. At most one of them
        // is added, and it always lands at index 5.
        when(itemDetails.status?.toLowerCase()?.trim()) {
            "canceled" -> statusList.add("canceled")
            "unpaid" -> statusList.add("unpaid")
        }

        val statusAdapter = ArrayAdapter(requireContext(), R.layout.support_simple_spinner_dropdown_item, statusList)
        requireView().findViewById<AppCompatSpinner>(R.id.statusSpinner).adapter = statusAdapter
        // The unpaid branch's statusList.size - 1 is also index 5. A status outside these seven
        // values makes no setSelection call, so the spinner stays on ordered.
        when(itemDetails.status?.toLowerCase()?.trim()) {
            "ordered" -> requireView().findViewById<AppCompatSpinner>(R.id.statusSpinner).setSelection(0)
            "accepted" -> requireView().findViewById<AppCompatSpinner>(R.id.statusSpinner).setSelection(1)
            "preparing" -> requireView().findViewById<AppCompatSpinner>(R.id.statusSpinner).setSelection(2)
            "ready" -> requireView().findViewById<AppCompatSpinner>(R.id.statusSpinner).setSelection(3)
            "delivered" -> requireView().findViewById<AppCompatSpinner>(R.id.statusSpinner).setSelection(4)
            "canceled" -> requireView().findViewById<AppCompatSpinner>(R.id.statusSpinner).setSelection(5)
            "unpaid" -> requireView().findViewById<AppCompatSpinner>(R.id.statusSpinner).setSelection(statusList.size - 1)
        }

        requireView().findViewById<AppCompatEditText>(R.id.reasonsEditText).setText(itemDetails.reason_to_change_order, TextView.BufferType.EDITABLE)
        requireView().findViewById<AppCompatEditText>(R.id.reasonsStatusEditText).setText(itemDetails.reason_to_change_order_status, TextView.BufferType.EDITABLE)
        requireView().findViewById<AppCompatEditText>(R.id.instructionsEditText).setText(itemDetails.restaurant_instructions, TextView.BufferType.EDITABLE)

        // A null fee is shown as "QR 0.0".
        requireView().findViewById<AppCompatTextView>(R.id.deliveryFeesText).text = "QR ${itemDetails.delivery_fee ?: 0.0}"
        requireView().findViewById<AppCompatTextView>(R.id.generalNotesText).text = itemDetails.general_note
        requireView().findViewById<AppCompatTextView>(R.id.driverNotesText).text = itemDetails.driver_instructions

        // A null item list gives an empty adapter rather than leaving the previous one in place.
        val orderItemAdapter = OrderItemAdapter(itemDetails.order_items ?: arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.orderItemsRecycler).adapter = orderItemAdapter
        orderItemAdapter.notifyDataSetChanged()
    }

    /**
     * A single dialog is created, showing itself, and then reused; a false argument only dismisses
     * it.
     */
    private fun showLoading(shouldShow: Boolean) {
        // A false call before any true one does nothing, because no dialog exists yet.
        if (shouldShow && loadingDialog == null)
            loadingDialog = ProgressDialog(requireContext())
        else if (shouldShow)
            loadingDialog?.show()
        else
            loadingDialog?.dismiss()
    }
}
