/*
 * Drives brand and branch selection against the stub server as a group owner, brand manager or
 * branch manager. It covers brand paging and search, branch paging below the leading "All" row,
 * stored picks, the default printer dialog over paired Bluetooth devices, the bottom bar, and the
 * POS header. Rows are read from the RecyclerView's attached children, so only rows laid out on
 * screen count; h960dp gives the lists room for the rows waited for. Tests that add brands or
 * branches to the stub server reset it in finally, so later tests don't see the extras.
 */
package com.midarex.foodakpos

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.midarex.foodakpos.AppFixture.context
import com.midarex.foodakpos.AppFixture.destination
import com.midarex.foodakpos.AppFixture.launch
import com.midarex.foodakpos.AppFixture.launchAsBranchManager
import com.midarex.foodakpos.AppFixture.login
import com.midarex.foodakpos.AppFixture.waitForDestination
import com.midarex.foodakpos.AppFixture.waitUntil
import com.midarex.foodakpos.adapters.BranchListAdapter
import com.midarex.foodakpos.models.Brand
import com.midarex.foodakpos.stubserver.StubServer
import com.midarex.foodakpos.ui.MainActivity
import com.midarex.foodakpos.utils.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(AppTestRunner::class)
@Config(qualifiers = "h960dp")
class BrandSelectionTest {

    /**
     * Reads each attached child's text in layout order. Every row view must itself be a TextView,
     * or the cast throws.
     */
    private fun MainActivity.rows(list: Int): List<String> = findViewById<RecyclerView>(list).let { recycler ->
        (0 until recycler.childCount).map { (recycler.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Needs an exact, ordered match. With no rows given, it waits for an empty list.
     */
    private fun MainActivity.waitForRows(list: Int, vararg rows: String) =
        waitUntil("rows ${rows.toList()}") { rows(list) == rows.toList() }

    /**
     * Clicks the first laid-out row whose text equals row. If none is on screen, first throws
     * NoSuchElementException.
     */
    private fun MainActivity.pick(list: Int, row: String) = findViewById<RecyclerView>(list).let { recycler ->
        (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { (it as TextView).text == row }.performClick()
    }

    /** Searches the brands for [search] and picks [name], the one row found. */
    private fun MainActivity.pickBrand(search: String, name: String) {
        type(R.id.brandSearchEditText, search)
        // Waiting until the search leaves exactly this one row keeps the click from landing on a
        // list not yet filtered.
        waitForRows(R.id.brandsRecycler, name)
        pick(R.id.brandsRecycler, name)
    }

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The group owner's login lands on brand selection, with no brand or branch chosen yet.
     */
    private fun launchAsGroupOwner(): MainActivity = launch().apply {
        login("group.owner@stub.example", "owner123")
        waitForDestination(R.id.brandFragment)
    }

    @Test
    fun brandsLoadPageByPageFilterByNameOrToNoneAndThePickedOneIsStoredWithItsBranches() {
        (13L..25L).forEach { StubServer.addBrand("""{"id": $it, "group_id": 1, "name_en": "Extra $it"}""") }
        // The try spans the whole test because the 13 added brands stay on the stub server until
        // reset runs.
        try {
            val activity = launchAsGroupOwner()
            activity.click(R.id.brandSelectionText)
            val recycler = activity.findViewById<RecyclerView>(R.id.brandsRecycler)
            @Suppress("UNCHECKED_CAST") val brands = recycler.adapter as PagedListAdapter<Brand, *>
            // There are 25 brands in all and the first page holds 20. Scrolling to the last loaded
            // row, position 19, asks for the next page.
            waitUntil("first page") { brands.itemCount == 20 }
            recycler.scrollToPosition(19)
            waitUntil("next page") { brands.itemCount > 20 }
            // Brands come newest id first: the added 25 down to 13, then the stub's own 12 down to
            // 1.
            assertEquals((25L downTo 1L).toList(), brands.currentList!!.map { it.id })
            activity.type(R.id.brandSearchEditText, "nothing like it")
            // A search matching nothing empties the list.
            activity.waitForRows(R.id.brandsRecycler)

            activity.pickBrand("sakura", "Sakura Bowl")
            // The pick is stored at once, before any Continue, with brand id 3.
            assertEquals(3L, PreferencesHelper(context).selectedBrand?.id)
            assertEquals("Sakura Bowl", activity.text(R.id.brandSelectionText))
            activity.click(R.id.branchSelectionText)
            // The branch list always begins with "All" ahead of the brand's own branches; Sakura
            // Bowl has one, Katara.
            activity.waitForRows(R.id.branchesRecycler, "All", "Katara")
        } finally {
            StubServer.reset()
        }
    }

    @Test
    fun branchRowsStayInStepWithTheListWhenTheNextPageComesBelowAll() {
        (100L..124L).forEach { StubServer.addBranch("""{"id": $it, "brand_id": 3, "location_en": "Extra $it"}""") }
        // The 25 added branches of brand 3 stay on the stub server until reset.
        try {
            val activity = launchAsGroupOwner()
            activity.click(R.id.brandSelectionText)
            activity.pickBrand("sakura", "Sakura Bowl")
            activity.click(R.id.branchSelectionText)
            val recycler = activity.findViewById<RecyclerView>(R.id.branchesRecycler)
            val branches = recycler.adapter as BranchListAdapter
            // The first page holds 20 branches, and "All" makes it 21 items.
            waitUntil("first page") { branches.itemCount == 21 }
            recycler.scrollToPosition(20)
            // Katara plus 25 added branches is 26, and "All" makes 27 once the last page is in.
            waitUntil("next page") { branches.itemCount == 27 }
            recycler.scrollToPosition(26)
            waitUntil("last row") { recycler.findViewHolderForAdapterPosition(26) != null }
            // Adapter position 0 is "All" and position n shows branch n-1. Comparing each laid-out
            // row by its adapter position catches rows shifted when the page arrives below "All".
            val expected = listOf("All") + branches.currentList!!.map { it.location_en }
            (0 until recycler.childCount).map { recycler.getChildAt(it) }.forEach {
                assertEquals(expected[recycler.getChildAdapterPosition(it)], (it as TextView).text.toString())
            }
        } finally {
            StubServer.reset()
        }
    }

    @Test
    fun branchesFilterByNameOrToAllAloneThePickedOneIsStoredContinueGoesHomeAndAnotherBrandFallsBackToAll() {
        val activity = launchAsGroupOwner()
        activity.click(R.id.brandSelectionText)
        activity.pickBrand("olive", "Olive & Thyme")
        activity.click(R.id.branchSelectionText)
        // Olive & Thyme has three branches, listed by name after "All".
        activity.waitForRows(R.id.branchesRecycler, "All", "Al Sadd", "The Pearl", "West Bay")
        activity.type(R.id.branchSearchEditText, "nothing like it")
        // A search matching nothing still leaves "All" alone.
        activity.waitForRows(R.id.branchesRecycler, "All")
        activity.type(R.id.branchSearchEditText, "pearl")
        activity.waitForRows(R.id.branchesRecycler, "All", "The Pearl")
        activity.pick(R.id.branchesRecycler, "The Pearl")
        // Picking The Pearl stores branch id 2.
        assertEquals(2L, PreferencesHelper(context).selectedBranch?.id)
        activity.click(R.id.buttonContinue)
        activity.waitForDestination(R.id.posFragment)

        // For this brand-level login, the POS header leads back to brand selection, which still
        // shows the stored branch.
        activity.click(R.id.category_header)
        activity.waitForDestination(R.id.brandFragment)
        assertEquals("The Pearl", activity.text(R.id.branchSelectionText))
        activity.click(R.id.branchSelectionText)
        activity.waitForRows(R.id.branchesRecycler, "All", "Al Sadd", "The Pearl", "West Bay")
        activity.click(R.id.brandSelectionText)
        activity.pickBrand("burger", "Burger Yard")
        // Choosing another brand stores branch id -1 and shows it as "All".
        assertEquals(-1L, PreferencesHelper(context).selectedBranch?.id)
        assertEquals("All", activity.text(R.id.branchSelectionText))
    }

    @Test
    fun theDefaultPrinterIsPickedFromThePairedPrintersAndTheFirstEntryReturnsToTheDefault() {
        // Builds a paired shadow device with a name and a Bluetooth class.
        fun device(address: String, name: String, bluetoothClass: Int) = ShadowBluetoothDevice.newInstance(address).also {
            shadowOf(it).setName(name)
            shadowOf(it).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java,
                ClassParameter.from(Int::class.javaPrimitiveType, bluetoothClass)))
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply {
            setEnabled(true)
            // Both devices are paired, but the dialog below offers only the one named Kitchen
            // printer, so pairing alone doesn't put a device on the list.
            setBondedDevices(setOf(device("00:11:22:33:44:55", "Kitchen printer", 0x680), device("00:11:22:33:44:66", "Headset", 0x404)))
        }
        val activity = launch().apply {
            login("brand.manager@stub.example", "brand123")
            waitForDestination(R.id.brandFragment)
        }
        activity.click(R.id.selectDefaultPrinterText)
        val dialog = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog)
        // The first entry always stands for the default printer, followed by the offered devices.
        assertEquals(listOf("Default printer", "Kitchen printer"), dialog.items.map { it.toString() })
        // Item 1 stores the device's name as the printer and shows it on the label.
        dialog.clickOnItem(1)
        assertEquals("Kitchen printer", PreferencesHelper(context).getBluetoothPrinter())
        assertEquals("Kitchen printer", activity.text(R.id.selectDefaultPrinterText))

        activity.click(R.id.selectDefaultPrinterText)
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        // Item 0 stores an empty name, and the label goes back to "Default printer".
        assertEquals("", PreferencesHelper(context).getBluetoothPrinter())
        assertEquals("Default printer", activity.text(R.id.selectDefaultPrinterText))
    }

    @Test
    fun theBottomBarSwitchesScreenAndTitleAndTheHeaderOpensBrandSelectionUnlessBranchScoped() {
        val activity = launchAsBranchManager()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Reads the toolbar title at call time, after each switch.
        val title = { activity.findViewById<Toolbar>(R.id.main_toolbar).title.toString() }
        bar.selectedItemId = R.id.orders
        activity.waitForDestination(R.id.ordersReportFragment)
        assertEquals("Orders report", title())
        bar.selectedItemId = R.id.menuItem
        activity.waitForDestination(R.id.menuFragment)
        assertEquals("Menu", title())
        bar.selectedItemId = R.id.pos
        activity.waitForDestination(R.id.posFragment)
        assertEquals("POS", title())

        activity.click(R.id.category_header)
        // With a condition that is always true, this runs the looper for one 100 ms step, so the
        // click's work can happen before checking that nothing navigated.
        waitUntil("the header's click") { true }
        assertEquals(R.id.posFragment, activity.destination())
        // With a subscriber path under brand rather than branch, the same header click now opens
        // brand selection.
        PreferencesHelper(context).setSocketSubscriber("/api/v1/pos/order/brand/%s/1")
        activity.click(R.id.category_header)
        activity.waitForDestination(R.id.brandFragment)
    }
}
