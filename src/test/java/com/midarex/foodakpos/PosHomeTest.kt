/*
 * Exercises the POS home screen against the stub server. It covers the pending and processed
 * counts, the three branch status buttons, and the ordered and processed tabs with their paged
 * lists. Tests act through the real MainActivity and its views, then poll with waitUntil for
 * results that arrive asynchronously. They read back the server's state through StubServer.find
 * and the stored state through PreferencesHelper. The selected branch stored in PreferencesHelper
 * decides what each request asks for, so tests change it between refreshes to steer the next
 * response.
 */
package com.midarex.foodakpos

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonParser
import com.midarex.foodakpos.AppFixture.context
import com.midarex.foodakpos.AppFixture.launchAsBranchManager
import com.midarex.foodakpos.AppFixture.login
import com.midarex.foodakpos.AppFixture.waitForDestination
import com.midarex.foodakpos.AppFixture.waitUntil
import com.midarex.foodakpos.adapters.OrdersAdapter
import com.midarex.foodakpos.models.Branch
import com.midarex.foodakpos.models.MessageEvent
import com.midarex.foodakpos.repository.NewOrdersNotificationService
import com.midarex.foodakpos.stubserver.StubServer
import com.midarex.foodakpos.ui.MainActivity
import com.midarex.foodakpos.ui.OrderDetailsDialog
import com.midarex.foodakpos.ui.POSOrdersFragment
import com.midarex.foodakpos.utils.PreferencesHelper
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 9: POS home's order counts, branch status buttons and the two order lists. */
@RunWith(AppTestRunner::class)
class PosHomeTest {

    /** Each test starts from the seed and leaves its orders to no other. */
    @Before @After
    fun seed() = StubServer.reset()

    /**
     * Reads the secondText inside each count view, pending first and processed second.
     */
    private fun MainActivity.counts() = listOf(R.id.pendingOrdersCustomText, R.id.processedOrdersCustomText)
        .map { findViewById<View>(it).findViewById<TextView>(R.id.secondText).text.toString() }

    private fun MainActivity.waitForCounts(pending: String, processed: String) =
        waitUntil("counts $pending and $processed") { counts() == listOf(pending, processed) }

    /**
     * Reads status_on_app from the server's stored branch JSON, so checks see what the server
     * kept, not only what the screen shows.
     */
    private fun branchStatus(id: Int) =
        JsonParser.parseString(StubServer.find("branches", "$id")).asJsonObject["status_on_app"].asString

    @Test
    fun countsComeFromTheServerForTheSelectionAndRefreshOnResumeTickAndOrderEvents() {
        // Builds the activity directly instead of using launchAsBranchManager, so the test keeps
        // the controller to pause and resume it and can log in as the brand manager.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The brand manager picks brand 1 and goes on with "All" branches (no branch sent): 4 pending, 6 processed,
        // and no status buttons
        activity.login("brand.manager@stub.example", "brand123")
        activity.waitForDestination(R.id.brandFragment)
        activity.findViewById<View>(R.id.brandSelectionText).performClick()
        val brands = activity.findViewById<RecyclerView>(R.id.brandsRecycler)
        // The brand row's holder exists only after the list is laid out, so the test waits before
        // clicking it.
        waitUntil("the brand list") { brands.findViewHolderForAdapterPosition(0) != null }
        brands.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.findViewById<View>(R.id.buttonContinue).performClick()
        activity.waitForDestination(R.id.posFragment)
        activity.waitForCounts("4", "6")
        listOf(R.id.normalBtn, R.id.busyButton, R.id.tempClosedButton)
            .forEach { assertFalse(activity.findViewById<View>(it).isShown) }

        // Each refresh asks for the selection of its moment; branch 1 has 2 pending and 4 processed
        val prefs = PreferencesHelper(activity)
        // Keeps the "All" selection so it can be restored after branch 1 is tried.
        val all = prefs.selectedBranch
        prefs.selectedBranch = Branch(id = 1)
        // Pausing and resuming triggers a refresh, which now asks for branch 1 only.
        controller.pause().resume()
        activity.waitForCounts("2", "4")
        prefs.selectedBranch = all
        // The system time tick triggers a refresh, this time with "All" restored.
        activity.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        activity.waitForCounts("4", "6")
        prefs.selectedBranch = Branch(id = 1)
        // An "orders_changed" event on the default EventBus also triggers a refresh.
        EventBus.getDefault().post(MessageEvent("orders_changed"))
        activity.waitForCounts("2", "4")

        // A refused count keeps the last counts and says why (here the ended session)
        StubServer.reset()
        activity.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        waitUntil("the session dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textViewTitle)?.text == activity.getString(R.string.unauthenticated_dialog_title)
        }
        // The refused refresh leaves the last counts, those for branch 1, on screen.
        assertEquals(listOf("2", "4"), activity.counts())
    }

    @Test
    fun statusButtonsSendTheStatusTintTheChoiceStoreItAndSayIt() {
        val activity = launchAsBranchManager()
        // Busy and temporarily closed both answer with the same warning, while Normal gets the
        // update message formatted with "Normal". The temporarily closed button sends "pending".
        val warning = activity.getString(R.string.branch_status_update_warning)
        listOf(
            Triple(R.id.busyButton, "busy", R.color.goldColor) to warning,
            Triple(R.id.tempClosedButton, "pending", R.color.redColor) to warning,
            Triple(R.id.normalBtn, "open", R.color.greenColor) to activity.getString(R.string.branch_status_update, "Normal"),
        ).forEach { (choice, message) ->
            val (button, status, colour) = choice
            // Counts the toasts before the click, so the wait needs a new toast rather than the
            // one from the previous round.
            val toasts = ShadowToast.shownToastCount()
            activity.findViewById<MaterialButton>(button).performClick()
            waitUntil("$status sent") { ShadowToast.shownToastCount() > toasts }
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertEquals(status, branchStatus(1))
            assertEquals(status, PreferencesHelper(activity).selectedBranch?.status_on_app)
            // The tint of the chosen button shows the choice, in the colour paired with its
            // status.
            val tint = activity.findViewById<MaterialButton>(button).backgroundTintList?.defaultColor
            assertEquals(ContextCompat.getColor(activity, colour), tint)
        }
    }

    @Test
    fun aStatusTheServerRefusesShowsItsErrorAndNoSuccess() {
        // Launching once logs in and stores the branch manager's selected branch; the activity is
        // then closed so a fresh one can start from the changed preference.
        launchAsBranchManager().finish()
        // A stored branch outside this user's scope: the server answers 404
        PreferencesHelper(context).apply { selectedBranch = selectedBranch?.copy(id = 2) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.waitForDestination(R.id.posFragment)
        activity.findViewById<MaterialButton>(R.id.normalBtn).performClick()
        // The toast carries the server's own error text.
        waitUntil("the server's error") { ShadowToast.getTextOfLatestToast() == "branch not found" }
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.branch_status_update, "Normal")))
        // Branch 2's seeded status stays "busy", since the refused request changed nothing.
        assertEquals("busy", branchStatus(2))
    }

    /**
     * Null while the position has no bound holder.
     */
    private fun RecyclerView.card(position: Int) = findViewHolderForAdapterPosition(position)?.itemView

    private fun View.number() = findViewById<TextView>(R.id.orderNumber).text.toString()

    @Test
    fun theTabsListOrderedAndProcessedOrdersPagedWithPullToRefreshAndOpenDetails() {
        // 23 new orders at branch 1, more than the first page of 20
        val newest = (1..21).map { StubServer.placeOrder(1, 1) }.last()
        val activity = launchAsBranchManager()
        // f0 and f1 are the tags ViewPager2's FragmentStateAdapter gives its first two pages.
        val (ordered, processed) = listOf("f0", "f1").map { activity.supportFragmentManager.findFragmentByTag(it) as POSOrdersFragment }
        val (orderedList, processedList) = listOf(ordered, processed).map { it.requireView().findViewById<RecyclerView>(R.id.ordersRecycler) }
        waitUntil("the first page") { orderedList.adapter?.itemCount == 20 && orderedList.card(0) != null }
        assertEquals(JsonParser.parseString(newest).asJsonObject["order_number"].asString, orderedList.card(0)!!.number())
        // New orders start a service with the "play_music" action.
        assertEquals("play_music", shadowOf(activity.application).nextStartedService.action)
        // Reaching the last row of the first page of 20 loads the next page.
        orderedList.scrollToPosition(19)
        waitUntil("the next page") { orderedList.adapter!!.itemCount > 20 }

        // Processed: branch 1's 2 accepted and 2 preparing orders; a tap opens the order's details
        activity.findViewById<View>(R.id.tabCustomTextView).findViewById<View>(R.id.secondText).performClick()
        waitUntil("processed cards") { processedList.adapter?.itemCount == 4 && processedList.card(0) != null }
        val statuses = (processedList.adapter as OrdersAdapter).currentList?.map { it.status?.value }
        assertEquals(setOf("accepted", "preparing"), statuses?.toSet())
        // A card's holder bound again to a cash order shows the cash icon alone
        val adapter = processedList.adapter as OrdersAdapter
        // The holder is made outside the RecyclerView, so binding a card order and then a cash
        // order to the same holder checks that binding resets the icons left from the previous
        // order.
        val holder = adapter.onCreateViewHolder(processedList, 0)
        val payments = adapter.currentList!!.map { it.payment_method_type?.value }
        // indexOf picks the first order with each payment type.
        listOf("card", "cash").forEach { adapter.onBindViewHolder(holder, payments.indexOf(it)) }
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.moneyImage, R.id.cashierImage).map { holder.itemView.findViewById<View>(it).visibility })
        processedList.card(0)!!.performClick()
        waitUntil("order details") { processed.childFragmentManager.findFragmentByTag("order_details_dialog") != null }
        val details = processed.childFragmentManager.findFragmentByTag("order_details_dialog") as OrderDetailsDialog
        // The dialog opened by the tap is for the card that was tapped.
        assertEquals(processedList.card(0)!!.number(), details.orderNumber)

        // Pull to refresh reloads, here for a branch with no orders of this user: the sound stops
        PreferencesHelper(activity).apply { selectedBranch = selectedBranch?.copy(id = 2) }
        val swipe = ordered.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and its onRefresh is called directly, as a pull would do.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Robolectric hands back stopped services one at a time, so the lambda is polled until the
        // notification service appears.
        val stopped = { shadowOf(activity.application).nextStoppedService?.component?.className }
        waitUntil("the sound to stop") { stopped() == NewOrdersNotificationService::class.java.name }
        // Branch 2 gives this user no orders, so the reloaded ordered list is empty.
        assertEquals(0, orderedList.adapter?.itemCount)
    }
}
