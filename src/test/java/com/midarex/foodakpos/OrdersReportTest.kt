/*
 * Drives the branch manager's orders report through the real MainActivity against the stub server,
 * and checks what the report's list adapter ends up holding. Each test resets the server's data,
 * launches as branch manager and opens the report from the bottom navigation. It then acts on
 * views and polls until the adapter's order numbers equal an expected list, because loading is
 * asynchronous. Rotation steps take the fragment again from the activity that rotate returns, and
 * carry on with that fragment.
 */
package com.midarex.foodakpos

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.midarex.foodakpos.AppFixture.launchAsBranchManager
import com.midarex.foodakpos.AppFixture.rotate
import com.midarex.foodakpos.AppFixture.waitForDestination
import com.midarex.foodakpos.AppFixture.waitUntil
import com.midarex.foodakpos.stubserver.StubServer
import com.midarex.foodakpos.ui.MainActivity
import com.midarex.foodakpos.ui.OrderDetailsDialog
import com.midarex.foodakpos.ui.OrdersReportFragment
import com.midarex.foodakpos.viewmodels.OrdersReportViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.shadows.ShadowDialog

/** The orders report of the branch manager's branch 1 (seed orders 1001-1029, dated 01/03/2025-14/03/2025). */
@RunWith(AppTestRunner::class)
class OrdersReportTest {
    /**
     * Branch 1's order numbers, newest first, as the report lists them. Tests take a prefix of
     * this list while only the first page has loaded, and put the orders they place in front of
     * it.
     */
    private val branchOne = listOf("ORD1026", "ORD1024", "ORD1023", "ORD1021", "ORD1017", "ORD1013", "ORD1007", "ORD1004", "ORD1002", "ORD1001")

    /**
     * Resets the server before each test, so orders placed by one test never reach another test's
     * expected lists.
     */
    @Before
    fun seed() = StubServer.reset()

    /**
     * Navigation is asynchronous, so this waits for the destination before report() casts the
     * current fragment.
     */
    private fun MainActivity.openReport(): OrdersReportFragment {
        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.orders
        waitForDestination(R.id.ordersReportFragment)
        return report()
    }

    /**
     * The nav host's primary navigation fragment is the current destination. The cast throws if
     * another screen is showing.
     */
    private fun MainActivity.report() = supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        .childFragmentManager.primaryNavigationFragment as OrdersReportFragment

    /**
     * Compares the whole ordered list, so an extra, missing or reordered row keeps it waiting. The
     * current list is null until the first page arrives, which orEmpty turns into no rows.
     */
    private fun OrdersReportFragment.waitForRows(numbers: List<String>) = waitUntil("rows $numbers") {
        ordersReportListAdapter.currentList.orEmpty().map { it.order_number } == numbers
    }

    /**
     * Goes through the search field and button rather than the view model, so the fragment's own
     * wiring is exercised.
     */
    private fun OrdersReportFragment.search(text: String, numbers: List<String>) {
        requireView().findViewById<TextInputEditText>(R.id.editTextSearch).setText(text)
        requireView().findViewById<MaterialButton>(R.id.buttonSearch).performClick()
        waitForRows(numbers)
    }

    @Test
    fun theReportPagesTheBranchOrdersAsItScrollsAndARowOpensItsDetails() {
        // The seed ends at ORD1029, so these three branch 1 orders become ORD1030 to ORD1032, the
        // newest.
        repeat(3) { StubServer.placeOrder(1, 1) }
        val report = launchAsBranchManager().openReport()
        // Before any scrolling the list holds ten rows: the 3 new orders and the first 7 seeded
        // ones.
        report.waitForRows(listOf("ORD1032", "ORD1031", "ORD1030") + branchOne.take(7))
        val recycler = report.requireView().findViewById<RecyclerView>(R.id.ordersRecycler)
        // Scrolling to the last loaded row makes the paged list fetch the remaining seeded rows.
        recycler.scrollToPosition(9)
        report.waitForRows(listOf("ORD1032", "ORD1031", "ORD1030") + branchOne)

        recycler.scrollToPosition(0)
        // After scrolling back, row 0 has no holder until a layout pass binds it.
        waitUntil("first row") { recycler.findViewHolderForAdapterPosition(0) != null }
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Gives null until the details dialog and its view exist, so waitUntil can keep polling
        // it.
        fun OrdersReportFragment.details() = (childFragmentManager.findFragmentByTag("order_details_dialog") as OrderDetailsDialog?)
            ?.view?.findViewById<AppCompatTextView>(R.id.orderNumberText)?.text?.toString()
        waitUntil("order details") { report.details() == "ORD1032" }
        // A rotation brings the same details back.
        val again = (report.requireActivity() as MainActivity).rotate().report()
        waitUntil("order details again") { again.details() == "ORD1032" }
    }

    @Test
    fun searchFindsByCustomerNamePhoneOrOrderNumberAndReplacesTheList() {
        val report = launchAsBranchManager().openReport()
        report.waitForRows(branchOne)
        // Holds the LiveData made by the first query, so the test can later check that no one
        // still observes it.
        val firstQuery = report.getViewModel<OrdersReportViewModel>().ordersReportsLiveData!!
        // "sara" matches two customers' names; the results keep the newest-first order.
        report.search("sara", listOf("ORD1021", "ORD1002"))
        report.search("66601003", listOf("ORD1013"))
        report.search("ORD1004", listOf("ORD1004"))
        // The first query no longer feeds the list.
        assertFalse(firstQuery.hasObservers())
    }

    /**
     * The !! throws if the sheet is not showing, so callers wait for it first.
     */
    private fun OrdersReportFragment.sheet(): View = childFragmentManager.findFragmentByTag("bottomSheetFragment")!!.requireView()

    private fun View.button(id: Int) = findViewById<MaterialButton>(id)

    /**
     * Month 2 is zero-based March, which is why the field later reads "2025-3-1" for day 1.
     */
    private fun View.pickDate(field: Int, day: Int) {
        findViewById<TextInputEditText>(field).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(2025, 2, day)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitUntil("the date") { findViewById<TextInputEditText>(field).text!!.isNotEmpty() }
    }

    /**
     * Also asserts that Reset and Filter share one enabled state, so each check covers both
     * buttons.
     */
    private fun View.filterEnabled(): Boolean {
        assertEquals(button(R.id.materialButtonReset).isEnabled, button(R.id.materialButtonFilter).isEnabled)
        return button(R.id.materialButtonFilter).isEnabled
    }

    @Test
    fun theFilterSheetAppliesTypePaymentAndDatesResetsAndReopensWithTheLastFilters() {
        val report = launchAsBranchManager().openReport()
        report.waitForRows(branchOne)
        report.requireView().findViewById<MaterialButton>(R.id.filterButton).performClick()
        waitUntil("the filter sheet") { report.childFragmentManager.findFragmentByTag("bottomSheetFragment")?.view != null }
        var sheet = report.sheet()
        assertFalse(sheet.filterEnabled())
        sheet.pickDate(R.id.orderFromTextInputEditText, 1)
        // A single date is not enough to enable filtering.
        assertFalse(sheet.filterEnabled())
        sheet.pickDate(R.id.orderTillTextInputEditText, 13)
        assertTrue(sheet.filterEnabled())
        sheet.button(R.id.deliveryButton).performClick()
        sheet.button(R.id.cashButton).performClick()
        sheet.button(R.id.materialButtonFilter).performClick()
        // Delivery paid in cash between 1 and 13 March leaves only these two branch 1 orders.
        report.waitForRows(listOf("ORD1021", "ORD1001"))
        waitUntil("the sheet closes") { report.childFragmentManager.findFragmentByTag("bottomSheetFragment") == null }

        report.requireView().findViewById<MaterialButton>(R.id.filterButton).performClick()
        waitUntil("the filter sheet again") { report.childFragmentManager.findFragmentByTag("bottomSheetFragment")?.view != null }
        sheet = report.sheet()
        // The reopened sheet shows the last filter, with dates written as year-month-day without
        // zero padding.
        assertEquals("2025-3-1", sheet.findViewById<TextInputEditText>(R.id.orderFromTextInputEditText).text.toString())
        assertEquals("2025-3-13", sheet.findViewById<TextInputEditText>(R.id.orderTillTextInputEditText).text.toString())
        assertTrue(sheet.button(R.id.deliveryButton).isSelected && sheet.button(R.id.cashButton).isSelected)
        assertFalse(sheet.button(R.id.takeawayButton).isSelected || sheet.button(R.id.cardButton).isSelected)
        assertTrue(sheet.filterEnabled())

        // Reset reloads the full list and leaves the sheet open, so the same sheet view is checked
        // next.
        sheet.button(R.id.materialButtonReset).performClick()
        report.waitForRows(branchOne)
        assertFalse(sheet.filterEnabled() || sheet.button(R.id.deliveryButton).isSelected || sheet.button(R.id.cashButton).isSelected)
        assertEquals("", sheet.findViewById<TextInputEditText>(R.id.orderFromTextInputEditText).text.toString())

        // A rotation brings the sheet back, and its filter still reaches the report.
        val again = (report.requireActivity() as MainActivity).rotate().report()
        // The sheet is a child of the report fragment, so it comes back under the recreated
        // fragment.
        waitUntil("the filter sheet after rotation") { again.childFragmentManager.findFragmentByTag("bottomSheetFragment")?.view != null }
        again.sheet().button(R.id.takeawayButton).performClick()
        again.sheet().button(R.id.materialButtonFilter).performClick()
        // Takeaway alone is applied, with no dates.
        again.waitForRows(listOf("ORD1023", "ORD1017", "ORD1002"))

        // A type alone counts, also once a single date is picked.
        again.requireView().findViewById<MaterialButton>(R.id.filterButton).performClick()
        waitUntil("the filter sheet once more") { again.childFragmentManager.findFragmentByTag("bottomSheetFragment")?.view != null }
        sheet = again.sheet()
        // A type plus one date enables filtering, whereas one date alone did not.
        sheet.button(R.id.deliveryButton).performClick()
        sheet.pickDate(R.id.orderFromTextInputEditText, 1)
        assertTrue(sheet.filterEnabled())
    }
}
