/*
 * Runs the point-of-sale screen: it shows and changes the selected branch's open, busy or
 * temporarily closed status, and hosts two order tabs with live order counts. setupViews reads the
 * branch from PreferencesHelper, colours the matching status button, builds the pager and observes
 * two view-model streams: order counts go to handleCountState and status-update results go to
 * handleBranchState. Order counts are refetched on resume, on every system minute tick while
 * resumed, and on every MessageEvent received through EventBus. When the counts change,
 * handleCountState posts an "orders_changed" event back through EventBus. EventBus registration
 * runs from onStart to onStop, and the minute receiver runs from onResume to onPause.
 */
package com.midarex.foodakpos.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.R
import com.midarex.foodakpos.adapters.ViewPagerAdapter
import com.midarex.foodakpos.base.BaseFragment
import com.midarex.foodakpos.models.Branch
import com.midarex.foodakpos.models.MessageEvent
import com.midarex.foodakpos.models.OrdersCount
import com.midarex.foodakpos.utils.PreferencesHelper
import com.midarex.foodakpos.utils.dialogs.ProgressDialog
import com.midarex.foodakpos.utils.liveevent.EventObserver
import com.midarex.foodakpos.utils.views.CustomTextView
import com.midarex.foodakpos.viewmodels.OrderCountState
import com.midarex.foodakpos.viewmodels.POSViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

class POSFragment : BaseFragment(R.layout.pos_fragment) {
    private val posViewModel: POSViewModel by viewModel()
    /**
     * Holds the branch that the status buttons act on. It is loaded in setupViews and replaced by
     * "branch_changed" events. The three status setters change its status_on_app and write it back
     * to preferences, and they require it to be non-null.
     */
    var branch: Branch? = null


    /**
     * Holds the last loaded counts. It stays null until the first Loaded result arrives, so the
     * first load never counts as a change.
     */
    private var currentCount: OrdersCount? = null
    /**
     * Created lazily by showLoading and reused for every later status update.
     */
    private var loadingDialog: ProgressDialog? = null
    /**
     * Non-null only between startMinuteUpdater and stopMinuteUpdater. stopMinuteUpdater relies on
     * this to avoid unregistering a receiver twice.
     */
    private var minuteUpdateReceiver: BroadcastReceiver? = null


    override fun onStart() {
        super.onStart()
        // Pairs with unregister in onStop, so onEvent only runs while the fragment is started.
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Fetches counts at once, because the first time tick can be up to a minute away.
        startMinuteUpdater()
        posViewModel.getOrderCount()

    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the screen is not in the foreground. onResume builds a fresh
        // receiver each time.
        stopMinuteUpdater()
    }


    /**
     * Stop the minute updater
     */
    private fun stopMinuteUpdater() {
        // Android throws IllegalArgumentException when a receiver that is not registered is
        // unregistered, so the null check and the reset that follows keep repeated pauses
        // harmless.
        if (minuteUpdateReceiver != null) {
            activity?.unregisterReceiver(minuteUpdateReceiver)
            minuteUpdateReceiver = null
        }
    }

    /**
     * Start the minute updater
     */
    private fun startMinuteUpdater() {
        val intentFilter = IntentFilter()
        // The system broadcasts ACTION_TIME_TICK once a minute, and only to receivers registered
        // at runtime, as this one is.
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        minuteUpdateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                posViewModel.getOrderCount()
            }
        }
        // Registered on the activity, so stopMinuteUpdater must unregister it through the same
        // activity.
        activity?.registerReceiver(minuteUpdateReceiver, intentFilter)
    }

    override fun setupViews(rootView: View) {
        branch = PreferencesHelper(requireContext()).selectedBranch

        // Matches only the exact string "All". When the branch or its location is null, the check
        // is false and control falls to the status switch, where a null status matches no case.
        if (branch?.location_en.equals("All", false)) {
            requireView().findViewById<MaterialButton>(R.id.normalBtn).setVisibility(View.GONE)
            requireView().findViewById<MaterialButton>(R.id.tempClosedButton)
                .setVisibility(View.GONE)
            requireView().findViewById<MaterialButton>(R.id.busyButton).setVisibility(View.GONE)

            requireView().findViewById<AppCompatTextView>(R.id.branchStatusLabel)
                .setVisibility(View.GONE)


        } else {
            // Passing true only recolours the buttons and saves the branch, with no server update.
            // A status outside these three leaves every button with its layout colours.
            when (branch?.status_on_app) {
                "pending" -> setTempBtnChecked(true)
                "open" -> setNormalBtnChecked(true)
                "busy" -> setBusyBtnChecked(true)
            }
        }

        setUpViewPager()

        posViewModel.getOrderCountStateLiveData().observe(
            viewLifecycleOwner,
            EventObserver {
                handleCountState(it)
            }
        )

        // Passing false makes the setter also send the new status through updateBranch. Tapping
        // the button that is already selected sends the request again.
        requireView().findViewById<MaterialButton>(R.id.normalBtn).setOnClickListener {
            setNormalBtnChecked(false)
        }

        requireView().findViewById<MaterialButton>(R.id.busyButton).setOnClickListener {
            setBusyBtnChecked(false)
        }


        requireView().findViewById<MaterialButton>(R.id.tempClosedButton).setOnClickListener {
            setTempBtnChecked(false)
        }


        // Each status update reports Init, Loading, Loaded or Failed here, and handleBranchState
        // turns these into the dialog and a message.
        posViewModel.updateBranchStateLiveData().observe(
            viewLifecycleOwner
        ) {
            handleBranchState(it)
        }

    }

    private fun setUpViewPager() {

        // Page 0 lists "ordered" orders and page 1 lists "processed" orders. The tab listeners and
        // onPageSelected below rely on these indices.
        val fragments = arrayListOf(
            POSOrdersFragment.newInstance(
                "ordered",
            ),
            POSOrdersFragment.newInstance(
                "processed",
            ),
        )
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter =
            ViewPagerAdapter(fragments, requireActivity())
        // Swiping is turned off, so pages change only through the two tab click listeners.
        requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false

        // With only two pages, a limit of 2 keeps both order lists alive while the other is shown.
        requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 2

        requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setFirstClickListener {
            requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        }
        requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).setSecondClickListener {
            requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        }
        requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)


                // Position 0 highlights the first tab and sets the pending flag. Any other
                // position (only 1 here) highlights the second tab and clears the flag.
                if (position == 0)
                    requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).apply {
                        setFirstTextBackground(
                            R.drawable.primary_outline
                        )
                        setSecondTextBackground(0)
                        setFirstTextColor(R.color.white)
                        setSecondTextColor(R.color.black)
                        setIsPending(true)
                    }
                else {

                    requireView().findViewById<CustomTextView>(R.id.tabCustomTextView).apply {
                        setFirstTextBackground(0)
                        setSecondTextBackground(
                            R.drawable.primary_outline
                        )
                        setFirstTextColor(R.color.black)
                        setSecondTextColor(R.color.white)
                        setIsPending(false)
                    }

                }

            }
        })
    }

    /**
     * update branch stateHandle
     */
    private fun handleBranchState(loadingListState: LoadingListState) {
        // Drives the progress dialog and reports the outcome of updateBranch.
        when (loadingListState.state) {
            is AsyncState.Init -> showLoading(false)
            is AsyncState.Loading -> showLoading(true)


            is AsyncState.Loaded -> {
                showLoading(false)

                // The message follows the status the setter stored before sending the request. For
                // example, tapping busy sets "busy", so a Loaded result shows the warning. "open"
                // fills the success text with "Normal".
                when (branch?.status_on_app) {
                    "busy" -> showWarningMessages(
                        getString(R.string.branch_status_update_warning)
                    )
                    "pending" -> showErrorMessages(
                        getString(R.string.branch_status_update_warning)
                    )
                    "open" -> showSuccessMessages(
                        getString(
                            R.string.branch_status_update,
                            "Normal"
                        )
                    )

                }

            }


            is AsyncState.Failed -> {
                showLoading(false)
                // Failures go to BaseFragment's handleError after the dialog is dismissed.
                handleError(loadingListState.state.failed)
            }

        }
    }


    /**
     * handle orders counts StateHandle
     */
    private fun handleCountState(orderCountState: OrderCountState) {
        // Count refreshes run every minute, and Init and Loading are ignored, so no dialog appears
        // for them.
        when (orderCountState.state) {
            is AsyncState.Init, AsyncState.Loading -> {
            }
            is AsyncState.Loaded -> {
                // A missing result or field is shown as "0".
                requireView().findViewById<CustomTextView>(R.id.processedOrdersCustomText)
                    .setSecondText(
                        (orderCountState.state.result?.processed_orders ?: 0).toString()
                    )

                requireView().findViewById<CustomTextView>(R.id.pendingOrdersCustomText).setSecondText(
                    (orderCountState.state.result?.pending_orders ?: 0).toString()
                )

                // Example: currentCount holds processed 3 and pending 2, and the new result holds
                // processed 3 and pending 3. The pending counts differ, so "orders_changed" is
                // posted. onEvent receives that same post and fetches again, and the next result
                // equals the stored counts, so nothing more is posted.
                if (currentCount != null &&
                    (currentCount?.processed_orders != orderCountState.state.result?.processed_orders ||
                            currentCount?.pending_orders != orderCountState.state.result?.pending_orders)
                ) {
                    EventBus.getDefault().post(MessageEvent("orders_changed"))

                }

                // The value is stored even when it is null, and a null currentCount means the next
                // result posts nothing.
                currentCount = orderCountState.state.result

            }
            is AsyncState.Failed -> {
                handleError(orderCountState.state.failed)
            }
        }
    }

    /**
     * Show/Hide progress bar dialog
     */
    private fun showLoading(shouldShow: Boolean) {
        // The first true call only constructs the dialog here, and later true calls show it. False
        // dismisses the dialog if one exists.
        if (shouldShow && loadingDialog == null) {
            loadingDialog = ProgressDialog(requireContext())
        } else if (shouldShow)
            loadingDialog?.show()
        else
            loadingDialog?.dismiss()
    }

    /**
     * Set normal button background tint
     */
    private fun setNormalBtnChecked(isSetupView: Boolean) {
        // Selected state: the normal button turns green with white text, and the busy and
        // temporarily closed buttons go back to white with the edges colour.
        requireView().findViewById<MaterialButton>(R.id.normalBtn).backgroundTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.greenColor
            )
        requireView().findViewById<MaterialButton>(R.id.normalBtn).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.white
            )
        )

        requireView().findViewById<MaterialButton>(R.id.tempClosedButton).backgroundTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.white
            )

        requireView().findViewById<MaterialButton>(R.id.tempClosedButton).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.edges
            )
        )

        requireView().findViewById<MaterialButton>(R.id.busyButton).backgroundTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.white
            )
        requireView().findViewById<MaterialButton>(R.id.busyButton).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.edges
            )
        )

        // The status is changed locally before the request, and handleBranchState reads this value
        // to choose its message.
        branch?.status_on_app = "open"
        // A null branch throws here, because the safe call above skips the assignment but this
        // line forces non-null.
        PreferencesHelper(requireContext()).selectedBranch = branch!!
        // Falls back to id 0 when the branch or its id is null. Setup calls skip the request
        // because the status came from storage or an event.
        if (!isSetupView) posViewModel.updateBranch(branch?.id?.toInt() ?: 0, "open")
    }


    /**
     * Set busy button background tint
     */
    private fun setBusyBtnChecked(isSetupView: Boolean) {
        // Same pattern as setNormalBtnChecked, with gold marking busy.
        requireView().findViewById<MaterialButton>(R.id.busyButton).backgroundTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.goldColor
            )
        requireView().findViewById<MaterialButton>(R.id.busyButton).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.white
            )
        )


        requireView().findViewById<MaterialButton>(R.id.tempClosedButton).backgroundTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.white
            )

        requireView().findViewById<MaterialButton>(R.id.tempClosedButton).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.edges
            )
        )


        requireView().findViewById<MaterialButton>(R.id.normalBtn).backgroundTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.white
            )
        requireView().findViewById<MaterialButton>(R.id.normalBtn).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.edges
            )
        )

        // Stored as "busy", which handleBranchState later maps to the warning message.
        branch?.status_on_app = "busy"
        PreferencesHelper(requireContext()).selectedBranch = branch!!
        if (!isSetupView) posViewModel.updateBranch(branch?.id?.toInt() ?: 0, "busy")

    }


    /**
     * Set temp closed button background tint
     */
    private fun setTempBtnChecked(isSetupView: Boolean) {
        // The temporarily closed button is backed by the "pending" status and uses red when
        // selected.
        requireView().findViewById<MaterialButton>(R.id.tempClosedButton).backgroundTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.redColor
            )
        requireView().findViewById<MaterialButton>(R.id.tempClosedButton).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.white
            )
        )


        requireView().findViewById<MaterialButton>(R.id.normalBtn).backgroundTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.white
            )
        requireView().findViewById<MaterialButton>(R.id.normalBtn).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.edges
            )
        )


        requireView().findViewById<MaterialButton>(R.id.busyButton).backgroundTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                R.color.white
            )
        requireView().findViewById<MaterialButton>(R.id.busyButton).setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.edges
            )
        )


        // Stored as "pending", which setupViews and onEvent map back to this button.
        branch?.status_on_app = "pending"
        PreferencesHelper(requireContext()).selectedBranch = branch!!
        if (!isSetupView) posViewModel.updateBranch(branch?.id?.toInt() ?: 0, "pending")

    }

    /**
     * on branch or order status changed
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEvent(messageEvent: MessageEvent) {
        // MAIN_ORDERED delivers events on the main thread through a queue, so a post made inside
        // handleCountState reaches this method later rather than re-entering. Every event
        // refreshes the counts, including the "orders_changed" events this fragment posts itself.
        posViewModel.getOrderCount()
        // Only "branch_changed" changes the status controls. Other events just trigger the count
        // refresh above.
        if (messageEvent.messageEvent == "branch_changed") {
            if (messageEvent.branch?.location_en.equals("All", false)) {
                requireView().findViewById<MaterialButton>(R.id.normalBtn).setVisibility(View.GONE)
                requireView().findViewById<MaterialButton>(R.id.tempClosedButton)
                    .setVisibility(View.GONE)
                requireView().findViewById<MaterialButton>(R.id.busyButton).setVisibility(View.GONE)

                requireView().findViewById<AppCompatTextView>(R.id.branchStatusLabel)
                    .setVisibility(View.GONE)
            } else {
                // Shown again, because an earlier "All" branch may have hidden them.
                requireView().findViewById<MaterialButton>(R.id.normalBtn).setVisibility(View.VISIBLE)
                requireView().findViewById<MaterialButton>(R.id.tempClosedButton)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<MaterialButton>(R.id.busyButton).setVisibility(View.VISIBLE)

                requireView().findViewById<AppCompatTextView>(R.id.branchStatusLabel)
                    .setVisibility(View.VISIBLE)

                // The event's branch becomes this fragment's branch, which the setters update and
                // save.
                branch = messageEvent.branch
                // Passing true recolours the buttons and saves the new branch to preferences
                // without sending an update to the server.
                when (messageEvent.branch?.status_on_app) {
                    "pending" -> setTempBtnChecked(true)
                    "open" -> setNormalBtnChecked(true)
                    "busy" -> setBusyBtnChecked(true)
                }
            }
        }

    }

}
