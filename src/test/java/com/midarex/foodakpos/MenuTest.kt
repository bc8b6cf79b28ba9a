/*
 * Exercises the menu and categories screens of MainActivity under Robolectric against StubServer.
 * It checks both what the lists show and what the server stores after a switch is flipped. Private
 * extension helpers reduce each screen to plain strings. MenuFragment.rows reads the controller's
 * models, CategoriesFragment.rows reads the laid-out view holders, and assertShows polls until the
 * strings match before asserting. Most tests launch a logged-in activity and open the menu through
 * the bottom navigation, then wait for the full fullMenu before acting. The After method resets
 * StubServer, so switches flipped in one test do not leak into the next.
 */
package com.midarex.foodakpos

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonParser
import com.midarex.foodakpos.AppFixture.launch
import com.midarex.foodakpos.AppFixture.launchAsBranchManager
import com.midarex.foodakpos.AppFixture.context
import com.midarex.foodakpos.AppFixture.destination
import com.midarex.foodakpos.AppFixture.login
import com.midarex.foodakpos.AppFixture.rotate
import com.midarex.foodakpos.AppFixture.waitForDestination
import com.midarex.foodakpos.AppFixture.waitUntil
import com.midarex.foodakpos.epoxymodels.HeaderModel_
import com.midarex.foodakpos.epoxymodels.MenuCategoryCarouselModel_
import com.midarex.foodakpos.models.Branch
import com.midarex.foodakpos.stubserver.StubServer
import com.midarex.foodakpos.ui.CategoriesFragment
import com.midarex.foodakpos.ui.FilterBottomSheetFragment
import com.midarex.foodakpos.ui.MainActivity
import com.midarex.foodakpos.ui.MenuFragment
import com.midarex.foodakpos.utils.PreferencesHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A tall screen, so that a category and its items fit in the list at once. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1000dp")
class MenuTest {

    /**
     * The whole branch menu as rows() renders it, with only Ayran inactive. Filtering to active
     * items therefore drops one row and turns "Drinks 2" into "Drinks 1".
     */
    private val fullMenu = listOf("Starters 3", "Hummus true", "Fattoush true", "Falafel Plate true",
        "Mains 3", "Chicken Shawarma Plate true", "Lamb Kofta true", "Halloumi Wrap true", "Drinks 2", "Lemon Mint true", "Ayran false")

    /**
     * Switch tests change stored items and categories, so the server is reset after every test.
     */
    @After
    fun resetServer() = StubServer.reset()

    /**
     * The fragment the navigation host currently shows, reached through its child fragment
     * manager; the !! throws if none is shown yet.
     */
    private fun MainActivity.shown(): Fragment =
        supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** The menu's rows as the controller lays them out: "category item-count" or "item active". */
    private fun MenuFragment.rows() = menuController.adapter.copyOfModels.map {
        // The adapter holds headers, whose count is the size of the category's items list (printed
        // as null if the list is absent), and one carousel model per item; any other model type
        // fails the cast.
        if (it is HeaderModel_) "${it.menu().name} ${it.menu().items?.size}"
        else (it as MenuCategoryCarouselModel_).menuItem().let { item -> "${item.name} ${item.active}" }
    }

    /** Waits for [rows] to show [expected], then asserts it. */
    private fun assertShows(expected: List<String>, rows: () -> List<String?>) {
        // runCatching swallows a failed wait, so the assertion below reports the actual rows
        // rather than a timeout.
        runCatching { waitUntil("the rows", 5_000) { rows() == expected } }
        assertEquals(expected, rows())
    }

    /** Logs in as the brand manager and picks the first brand with no branch. */
    private fun launchAsBrandManager(): MainActivity = launch().apply {
        login("brand.manager@stub.example", "brand123")
        waitForDestination(R.id.brandFragment)
        // Opens the brand picker, clicks the first brand once its row is laid out, and continues.
        findViewById<View>(R.id.brandSelectionText).performClick()
        findViewById<RecyclerView>(R.id.brandsRecycler).row(0).performClick()
        findViewById<View>(R.id.buttonContinue).performClick()
        waitForDestination(R.id.posFragment)
    }

    private fun MainActivity.openMenu(): MenuFragment {
        // Setting selectedItemId performs the same selection as a tap on that item.
        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.menuItem
        waitForDestination(R.id.menuFragment)
        val menu = shown() as MenuFragment
        // rows() throws UninitializedPropertyAccessException until the fragment has set up
        // menuController; that case counts as not ready, and the wait keeps polling.
        waitUntil("the menu") { (try { menu.rows() } catch (e: UninitializedPropertyAccessException) { null }) == fullMenu }
        return menu
    }

    /** The list's row at [position] once it is laid out. */
    private fun RecyclerView.row(position: Int): View {
        // findViewHolderForAdapterPosition is null until the row is laid out, so the wait covers
        // both loading and layout.
        waitUntil("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Fragment.search(query: String) {
        requireView().findViewById<TextInputEditText>(R.id.editTextSearch).setText(query)
        // An empty query only clears the text and presses nothing, so the tests expect the full
        // list to return from the text change alone.
        if (query.isNotEmpty()) requireView().findViewById<View>(R.id.buttonSearch).performClick()
    }

    /** Opens the filter sheet and presses Filter with [toggle] checked, or Reset when it is null. */
    private fun Fragment.filter(toggle: Int?) {
        requireView().findViewById<View>(R.id.filterButton).performClick()
        // The sheet's view exists only once the fragment has been created, so the wait is on the
        // view and not merely on the tag.
        waitUntil("the filter sheet") { childFragmentManager.findFragmentByTag("bottomSheetFragment")?.view != null }
        val sheet = (childFragmentManager.findFragmentByTag("bottomSheetFragment") as FilterBottomSheetFragment).requireView()
        toggle?.let { sheet.findViewById<View>(it).performClick() }
        sheet.findViewById<View>(if (toggle == null) R.id.materialButtonReset else R.id.materialButtonFilter).performClick()
        // Waiting for the tag to go ensures the sheet is dismissed before the next call opens
        // another.
        waitUntil("the sheet to close") { childFragmentManager.findFragmentByTag("bottomSheetFragment") == null }
    }

    /**
     * The server's stored record of item id, parsed so that active and inactive_at_branches can be
     * read.
     */
    private fun item(id: Long) = JsonParser.parseString(StubServer.find("items", "$id")).asJsonObject

    @Test
    fun theBranchMenuShowsCategoriesWithCountsItemsWithPricesAndTabsThatScroll() {
        val menu = launchAsBranchManager().openMenu()
        val list = menu.requireView().findViewById<RecyclerView>(R.id.menuItemsRecycler)
        // The tall screen keeps row 0, the Starters header, and row 1, its first item, laid out
        // together.
        list.row(0).let { assertEquals("Starters 3 ITEMS", it.text(R.id.textViewCatTitle) + " " + it.text(R.id.textViewCatNumberOfItems)) }
        list.row(1).let {
            assertEquals("Hummus 18.0 QR", it.text(R.id.textViewItemTitle) + " " + it.text(R.id.textViewItemPrice))
            assertEquals(true, it.findViewById<SwitchCompat>(R.id.switchActiveItem).isChecked)
        }
        val tabs = menu.requireView().findViewById<TabLayout>(R.id.menuTabLayout)
        assertEquals(listOf("Starters", "Mains", "Drinks"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // Position 8 is the Drinks header, after Starters, its three items, Mains and its three
        // items (1+3+1+3), and it is not laid out before a tab is chosen.
        assertEquals(null, list.findViewHolderForAdapterPosition(8))
        // Selecting the Drinks tab must scroll the list so that position 8 becomes a laid-out row.
        tabs.getTabAt(2)!!.select()
        assertEquals("Drinks", list.row(8).text(R.id.textViewCatTitle))
    }

    @Test
    fun searchKeepsMatchingItemsAndClearingShowsAllAgain() {
        val menu = launchAsBranchManager().openMenu()
        // Search ignores case: KOFTA keeps only Lamb Kofta, and the Mains count drops from 3 to 1.
        menu.search("KOFTA")
        assertShows(listOf("Mains 1", "Lamb Kofta true")) { menu.rows() }
        menu.search("pizza")
        // A query matching nothing leaves no rows, not even headers.
        assertShows(listOf()) { menu.rows() }
        menu.search("")
        assertShows(fullMenu) { menu.rows() }
    }

    @Test
    fun theStatusFilterKeepsActiveOrInactiveItemsAndResetRemovesIt() {
        val menu = launchAsBranchManager().openMenu()
        // Only Ayran is inactive, so the inactive filter leaves Drinks with a count of 1 and its
        // single item.
        menu.filter(R.id.inActiveButton)
        assertShows(listOf("Drinks 1", "Ayran false")) { menu.rows() }
        menu.filter(R.id.activeButton)
        // Active keeps every row but Ayran and lowers Drinks from 2 to 1.
        assertShows(fullMenu.filter { !it.endsWith("false") }.map { if (it == "Drinks 2") "Drinks 1" else it }) { menu.rows() }
        menu.filter(null)
        assertShows(fullMenu) { menu.rows() }

        // A rotation brings the open sheet back, and its choice still reaches the menu.
        menu.requireView().findViewById<View>(R.id.filterButton).performClick()
        waitUntil("the filter sheet") { menu.childFragmentManager.findFragmentByTag("bottomSheetFragment")?.view != null }
        // rotate returns the recreated activity, so the new menu fragment is looked up again; the
        // restored sheet is expected in its child manager.
        val again = (menu.requireActivity() as MainActivity).rotate().shown() as MenuFragment
        waitUntil("the menu and its sheet again") {
            // Both the restored sheet and the new fragment's attached view are required before
            // rows are read.
            again.childFragmentManager.findFragmentByTag("bottomSheetFragment")?.view != null && again.view?.isAttachedToWindow == true
        }
        // rows() can throw until the new controller is set, so such reads count as an empty list
        // while waiting.
        assertShows(fullMenu) { runCatching { again.rows() }.getOrDefault(listOf()) }
        (again.childFragmentManager.findFragmentByTag("bottomSheetFragment") as FilterBottomSheetFragment).requireView().apply {
            findViewById<View>(R.id.inActiveButton).performClick()
            findViewById<View>(R.id.materialButtonFilter).performClick()
        }
        // The result matches the inactive filter from before rotation, with the same single row.
        assertShows(listOf("Drinks 1", "Ayran false")) { again.rows() }
    }

    /** A short screen, so that the last category starts out of sight. */
    @Test
    @Config(qualifiers = "h400dp")
    fun aTabScrollsToItsCategoryAmongTheFilteredOnes() {
        val menu = launchAsBranchManager().openMenu()
        menu.filter(R.id.activeButton)
        assertShows(fullMenu.filter { !it.endsWith("false") }.map { if (it == "Drinks 2") "Drinks 1" else it }) { menu.rows() }
        val list = menu.requireView().findViewById<RecyclerView>(R.id.menuItemsRecycler)
        // On the short h400dp screen, position 8 is still off screen, because removing Ayran
        // leaves the rows before Drinks unchanged.
        assertEquals(null, list.findViewHolderForAdapterPosition(8))
        menu.requireView().findViewById<TabLayout>(R.id.menuTabLayout).getTabAt(2)!!.select()
        // The tab must scroll to Drinks' position among the filtered rows, which is still 8.
        assertEquals("Drinks", list.row(8).text(R.id.textViewCatTitle))
    }

    @Test
    fun searchBeforeAnyMenuHasLoadedKeepsTheScreen() {
        val activity = launchAsBranchManager()
        // Another brand's branch, whose menu the server refuses to this manager
        PreferencesHelper(context).selectedBranch = Branch(id = 6L, location_en = "Katara")
        // Opening the menu now asks for branch 6, which the server refuses with the message
        // awaited below.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.menuItem
        activity.waitForDestination(R.id.menuFragment)
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "branch not found" }
        val menu = activity.shown() as MenuFragment
        // Searching and clearing with no menu loaded must leave the screen on menuFragment.
        menu.search("kofta")
        menu.search("")
        assertEquals(R.id.menuFragment, activity.destination())
    }

    @Test
    fun anItemSwitchUpdatesTheItemAtTheBranchAndInTheList() {
        val menu = launchAsBranchManager().openMenu()
        menu.requireView().findViewById<RecyclerView>(R.id.menuItemsRecycler).row(1)
            .findViewById<View>(R.id.switchActiveItem).performClick()
        // Row 1 is Hummus; the list shows it off once the server's reply comes back.
        waitUntil("Hummus switched off") { menu.rows()[1] == "Hummus false" }
        // At a branch, the switch lists the branch in inactive_at_branches and leaves the item's
        // own active flag true.
        assertEquals("[1]", item(101).get("inactive_at_branches").toString())
        assertEquals(true, item(101).get("active").asBoolean)
    }

    @Test
    fun withoutABranchTheBrandMenuLoadsAndAnItemSwitchUpdatesTheItemBrandWide() {
        val menu = launchAsBrandManager().openMenu()
        menu.requireView().findViewById<RecyclerView>(R.id.menuItemsRecycler).row(1)
            .findViewById<View>(R.id.switchActiveItem).performClick()
        waitUntil("Hummus switched off") { menu.rows()[1] == "Hummus false" }
        // Without a branch, the item's own active flag turns false and no branch is listed.
        assertEquals(false, item(101).get("active").asBoolean)
        assertEquals("[]", item(101).get("inactive_at_branches").toString())
    }

    @Test
    fun aCategorySwitchAtTheBranchSwitchesItsItemsAndReloadsTheMenu() {
        val menu = launchAsBranchManager().openMenu()
        val list = menu.requireView().findViewById<RecyclerView>(R.id.menuItemsRecycler)
        list.row(0).findViewById<View>(R.id.switchActiveCat).performClick()
        // The header keeps its count of 3 while all three Starters items turn inactive.
        waitUntil("Starters switched off") { menu.rows().take(4) == listOf("Starters 3", "Hummus false", "Fattoush false", "Falafel Plate false") }
        // Items 101 to 103 are the three Starters, and each now lists branch 1.
        assertEquals(listOf("[1]", "[1]", "[1]"), (101L..103L).map { item(it).get("inactive_at_branches").toString() })
        // The header's own switch must end up unchecked as well.
        waitUntil("the header") { !list.row(0).findViewById<SwitchCompat>(R.id.switchActiveCat).isChecked }
    }

    private fun MenuFragment.openCategories(): CategoriesFragment {
        // Tapping the list text navigates from the menu to the categories screen.
        requireView().findViewById<View>(R.id.listText).performClick()
        (requireActivity() as MainActivity).waitForDestination(R.id.categoriesFragment)
        return (requireActivity() as MainActivity).shown() as CategoriesFragment
    }

    /** The categories' rows as shown: name, item count and switch. */
    private fun CategoriesFragment.rows() = requireView().findViewById<RecyclerView>(R.id.recyclerViewListOfCat).let { list ->
        (0 until list.adapter!!.itemCount).map { p ->
            list.findViewHolderForAdapterPosition(p)?.itemView?.let {
                "${it.text(R.id.textViewCatTitle)} ${it.text(R.id.textViewCatNumberOfItems)} ${it.findViewById<SwitchCompat>(R.id.switchActiveCat).isChecked}"
            }
        }
    }

    @Test
    fun categoriesListWithItemCountsAndSearchByName() {
        // Categories are reached through a loaded menu, so their counts match it: 3, 3 and 2.
        val categories = launchAsBranchManager().openMenu().openCategories()
        val all = listOf("Starters 3 Items true", "Mains 3 Items true", "Drinks 2 Items true")
        assertShows(all) { categories.rows() }
        // Category search also ignores case: DRI keeps only Drinks.
        categories.search("DRI")
        assertShows(listOf("Drinks 2 Items true")) { categories.rows() }
        categories.search("pizza")
        assertShows(listOf()) { categories.rows() }
        categories.search("")
        assertShows(all) { categories.rows() }
    }

    @Test
    fun aCategorySwitchUpdatesTheCategoryAndTheStatusFilterKeepsActiveOrInactiveOnes() {
        val categories = launchAsBrandManager().openMenu().openCategories()
        categories.requireView().findViewById<RecyclerView>(R.id.recyclerViewListOfCat).row(2)
            .findViewById<View>(R.id.switchActiveCat).performClick()
        // Row 2 is Drinks, and only its switch changes.
        assertShows(listOf("Starters 3 Items true", "Mains 3 Items true", "Drinks 2 Items false")) { categories.rows() }
        // With no branch chosen, category 3 itself is stored inactive.
        assertEquals(false, JsonParser.parseString(StubServer.find("categories", "3")).asJsonObject.get("active").asBoolean)
        categories.filter(R.id.inActiveButton)
        // Inactive keeps only the category just switched off.
        assertShows(listOf("Drinks 2 Items false")) { categories.rows() }
        categories.filter(R.id.activeButton)
        // Active keeps the other two.
        assertShows(listOf("Starters 3 Items true", "Mains 3 Items true")) { categories.rows() }
        categories.filter(null)
        // Reset shows all three again, with Drinks still off.
        assertShows(listOf("Starters 3 Items true", "Mains 3 Items true", "Drinks 2 Items false")) { categories.rows() }
    }
}
