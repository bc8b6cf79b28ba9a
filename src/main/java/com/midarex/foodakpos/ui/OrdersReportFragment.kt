/*
 * Shows a list of order reports loaded through OrdersReportViewModel, with a search box, a filter
 * bottom sheet and a two-tab switch. setupViews builds the adapter, runs an unfiltered fetch and
 * wires up the controls. Every fetch goes through getOrdersReports, which swaps the observed
 * LiveData and passes each result list to the adapter. A separate state LiveData drives
 * handleState, which shows or hides the shimmer loader and passes failures to handleError.
 */
package com.midarex.foodakpos.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.R
import com.midarex.foodakpos.adapters.OrdersReportListAdapter
import com.midarex.foodakpos.base.BaseFragment
import com.midarex.foodakpos.models.OrderReportItem
import com.midarex.foodakpos.utils.uihandler.ListLoaderHandler
import com.midarex.foodakpos.utils.views.CustomTextView
import com.midarex.foodakpos.viewmodels.OrdersReportViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class OrdersReportFragment : BaseFragment(R.layout.orders_report_fragment),
    OrdersFilterBottomSheetFragment.BottomSheetListener {

    /**
     * Assigned in setupViews before the first getOrdersReports call, which uses it when results
     * arrive.
     */
    lateinit var ordersReportListAdapter: OrdersReportListAdapter
    private val ordersReportViewModel by lazy { getViewModel<OrdersReportViewModel>() }

    /**
     * Read on each use, as requireView() throws until the view exists and the view is new after
     * coming back to this screen. The first use comes from handleState.
     */
    private val listLoaderHandler
        get() = ListLoaderHandler(
            arrayListOf<ShimmerFrameLayout>(
                requireView().findViewById<ShimmerFrameLayout>(
                    R.id.loadingLayout
                )
            )
        )

    /**
     * Values last applied through the filter sheet, handed back to the sheet each time it is
     * opened.
     */
    private var search : String = ""
    private var orderType : String? = null
    private var paymentMethod : String? = null
    private var orderFromDate : String? = null
    private var orderTillDate : String? = null

    override fun setupViews(rootView: View) {

        // A null item passes null order number, id and status to the dialog.
        ordersReportListAdapter = OrdersReportListAdapter { item: OrderReportItem? ->
            val dialog = OrderDetailsDialog(
                item?.order_number,
                item?.id,
                item?.status,
                "order_report"
            )
            dialog.show(childFragmentManager,"order_details_dialog")
        }

        requireView().findViewById<RecyclerView>(R.id.ordersRecycler).adapter =
            ordersReportListAdapter

        // Initial load, with an empty search and no filters.
        getOrdersReports("",null,null,null,null)

        requireView().findViewById<MaterialButton>(R.id.buttonSearch).setOnClickListener {
            val query =
                requireView().findViewById<TextInputEditText>(R.id.editTextSearch).text.toString()

            // The search button sends only the typed text with all filters null, and leaves the
            // stored filter fields unchanged.
            getOrdersReports(query,null,null,null,null)

        }

        // The first tab makes the order list visible again, and the second tab hides it.
        requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setFirstClickListener {

            requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setFirstTextBackground(R.drawable.primary_outline)

            requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setSecondTextBackground(0)

            requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setFirstTextColor(R.color.white)

            requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setSecondTextColor(R.color.black)

            requireView().findViewById<RecyclerView>(R.id.ordersRecycler).visibility = View.VISIBLE

        }

        requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setSecondClickListener {

            requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setFirstTextBackground(0)

            requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setSecondTextBackground(R.drawable.primary_outline)

            requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setFirstTextColor(R.color.black)

            requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setSecondTextColor(R.color.white)

            requireView().findViewById<RecyclerView>(R.id.ordersRecycler).visibility = View.GONE

        }

        // LiveData gives an observer the latest value once it becomes active, so a state already
        // set by the first fetch still reaches handleState.
        ordersReportViewModel.ordersReportStateLiveData.observe(viewLifecycleOwner, Observer {
            handleState(state = it)
        })

        requireView().findViewById<MaterialButton>(R.id.filterButton).setOnClickListener {

            // The stored search and filter values go to a new sheet each time the button is
            // pressed.
            val bottomSheetFragment = OrdersFilterBottomSheetFragment(search, orderType, paymentMethod, orderFromDate, orderTillDate)
            bottomSheetFragment.show(childFragmentManager, "bottomSheetFragment")

        }
    }

    /**
     * Called through OrdersFilterBottomSheetFragment.BottomSheetListener; stores the chosen
     * values, then fetches with them.
     */
    override fun onFilterListener(search: String, orderType: String?, paymentMethod: String?, orderFromDate: String?, orderToDate: String?) {

        this.search = search
        this.orderType = orderType
        this.paymentMethod = paymentMethod
        this.orderFromDate = orderFromDate
        this.orderTillDate = orderToDate

        // The arguments are reordered to match getOrdersReports: dates come before order type and
        // payment method.
        getOrdersReports(search,orderFromDate,orderToDate,orderType,paymentMethod)

    }

    private fun getOrdersReports(
        search: String?,
        date_from: String?,
        date_to: String?,
        order_type: String?,
        payment_method: String?){

        // Detaches this view's observers from the view model's previous LiveData, if there is one,
        // before observing the LiveData returned for the new query.
        ordersReportViewModel.ordersReportsLiveData?.removeObservers(viewLifecycleOwner)

        ordersReportViewModel.getOrdersReports(search,date_from,date_to,order_type,payment_method).observe(
            viewLifecycleOwner, Observer {
                // Every emitted list replaces the adapter's current list.
                ordersReportListAdapter.submitList(it)
            }
        )

    }

    /**
     * Each branch reads listLoaderHandler again, so it builds a fresh handler around the current
     * view's loadingLayout.
     */
    private fun handleState(state: LoadingListState) {
        when (state.state) {
            is AsyncState.Init -> {
                listLoaderHandler.showLoading(false)
            }
            is AsyncState.Loading -> {
                // Only the Loading state shows the shimmer; every other state hides it.
                listLoaderHandler.showLoading(true)
            }
            is AsyncState.Loaded -> {
                listLoaderHandler.showLoading(false)
            }
            is AsyncState.Failed -> {
                listLoaderHandler.showLoading(false)
                // Hides the loader first, then passes the failure to handleError.
                handleError(state.state.failed)
            }
        }
    }
}
