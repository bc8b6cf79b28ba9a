/*
 * Shows one type of POS orders, taken from the "order_type" argument, and keeps that list current.
 * setupViews loads the list, wires pull-to-refresh and observes the view model's load state;
 * handleState maps that state onto the shimmer, the refresh spinner and, for the "ordered" list
 * only, the activity's notification sound. While the fragment is started it also takes EventBus
 * messages, which refresh the order count and may reload the list after a 100 ms delay.
 */
package com.midarex.foodakpos.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.R
import com.midarex.foodakpos.adapters.OrdersAdapter
import com.midarex.foodakpos.base.BaseFragment
import com.midarex.foodakpos.models.Branch
import com.midarex.foodakpos.models.MessageEvent
import com.midarex.foodakpos.utils.PreferencesHelper
import com.midarex.foodakpos.utils.uihandler.ListLoaderHandler
import com.midarex.foodakpos.viewmodels.POSViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

class POSOrdersFragment :
    BaseFragment(R.layout.pos_orders_list_fragment) {
    private val posViewModel: POSViewModel by viewModel()
    /**
     * Tapping an order opens the details dialog with its number, id and status value; each of
     * these is null if the tapped item is null.
     */
    private val ordersAdapter = OrdersAdapter {
        OrderDetailsDialog(
            it?.order_number,
            it?.id,
            it?.status?.value,
            "order_pos"
        ).show(
            childFragmentManager,
            "order_details_dialog"
        )
    }
    var branch: Branch? = null
    /**
     * Resolved on first use, so the first call must come after the view exists; handleState is
     * only reached through observers set in setupViews.
     */
    private val listLoaderHandler by lazy {
        ListLoaderHandler(
            arrayListOf(
                requireView().findViewById<ShimmerFrameLayout>(R.id.loadingLayout)
            )
        )
    }

    /**
     * Read from the arguments on every access, and it falls back to "ordered" when the fragment
     * was created without newInstance.
     */
    private val ordersType: String
        get() {
            return arguments?.getString("order_type") ?: "ordered"
        }

    override fun onStart() {
        super.onStart()
        // Events are only received between onStart and onStop; messages sent while stopped never
        // reach this fragment.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun setupViews(rootView: View) {
        branch = PreferencesHelper(requireContext()).selectedBranch
        getOrders()
        requireView().findViewById<RecyclerView>(R.id.ordersRecycler).adapter = ordersAdapter

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).run {
            setOnRefreshListener {
                getOrders()
            }
        }

        posViewModel.getOrderStateLiveData().observe(this) { handleState(it) }
    }

    private fun getOrders() {
        // Only the newest list feeds the adapter.
        posViewModel.orderLiveData?.removeObservers(this)
        // Both the first load and every pull-to-refresh come through here, and each asks the view
        // model for the list of this fragment's type.
        posViewModel.getOrders(ordersType).observe(this) { list ->
            ordersAdapter.submitList(list)
        }
    }

    private fun handleState(loadingListState: LoadingListState) {
        when (loadingListState.state) {
            is AsyncState.Init -> {
                listLoaderHandler.showLoading(false)
            }
            is AsyncState.Loading -> {
                // During pull-to-refresh the swipe spinner is already showing, so the shimmer
                // stays hidden.
                if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
                    listLoaderHandler.showLoading(true)
            }
            is AsyncState.Loaded -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).run {
                    isRefreshing = false
                }
                listLoaderHandler.showLoading(false)
                // Only the "ordered" list drives the notification: a false result starts the
                // notification service and a true one stops it.
                if (ordersType == "ordered") {
                    (activity as? MainActivity)?.shouldPlayNotification = loadingListState.state.result.not()
                    if (loadingListState.state.result.not())
                        (activity as? MainActivity)?.run {
                            playNotificationService()
                        }
                    else
                        (activity as? MainActivity)?.run {
                            stopNotificationService()
                        }
                }
            }
            is AsyncState.Failed -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).run {
                    isRefreshing = false
                }
                listLoaderHandler.showLoading(false)
                handleError(loadingListState.state.failed)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEvent(messageEvent: MessageEvent) {
        // The order count is refreshed for every message, whatever its kind.
        posViewModel.getOrderCount()
        if (messageEvent.messageEvent == "socket_receive")
            Handler(Looper.getMainLooper()).postDelayed({
                // The screen may have been left within the delay.
                if (view == null) return@postDelayed
                val selectedBrand = PreferencesHelper(requireContext()).selectedBrand
                val selectedBranch = PreferencesHelper(requireContext()).selectedBranch
                // Reload only for orders of the selected brand and branch (-1 means all branches)
                if (messageEvent.orderItems?.brand_id == selectedBrand?.id &&
                    (selectedBranch == null || selectedBranch.id == -1L || messageEvent.orderItems?.branch_id == selectedBranch.id)
                ) {
                    // The order is matched by id. For example, a listed order 5 that arrives with
                    // its status unchanged stops here without a reload, while an order that is not
                    // listed yet always goes on to reload.
                    val listedOrder = ordersAdapter.currentList?.find {
                        it.id == messageEvent.orderItems?.id
                    }
                    // Skip reloading when a listed order arrives with an unchanged status
                    listedOrder?.run {
                        if (messageEvent.orderItems?.status == status) return@postDelayed
                    }
                    // A visible shimmer means a load is already running, so no second load is
                    // started.
                    if (requireView().findViewById<ShimmerFrameLayout>(R.id.loadingLayout).visibility != View.VISIBLE)
                        getOrders()
                }
            }, 100)
        else if (messageEvent.messageEvent == "orders_changed") {
            // The shimmer is checked before the delay, not when the reload runs.
            if (requireView().findViewById<ShimmerFrameLayout>(R.id.loadingLayout).visibility != View.VISIBLE)
                Handler(Looper.getMainLooper()).postDelayed({
                    getOrders()
                }, 100)
        }
    }

    companion object {
        /**
         * Stores the type under "order_type", the key that ordersType reads.
         */
        fun newInstance(orderType: String): POSOrdersFragment {
            val args = Bundle()
            args.putString("order_type", orderType)
            val fragment = POSOrdersFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
