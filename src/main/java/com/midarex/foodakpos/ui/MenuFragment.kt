/*
 * Shows a brand's menu as a row of category tabs above an Epoxy list, with text search, an
 * active/inactive filter and switches that turn single items or whole categories on or off.
 * setupViews asks the view model for the menu. When the menu arrives, handleState keeps it in
 * brandMenu, rebuilds the tabs and creates a fresh controller, layout manager and listeners. Every
 * search or filter change runs filterItems, which rebuilds the shown list from brandMenu rather
 * than from what is on screen. Tab taps scroll the list and list drags select tabs, and the shared
 * userScrolling flag stops each from setting off the other.
 */
package com.midarex.foodakpos.ui

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.R
import com.midarex.foodakpos.adapters.MenuController
import com.midarex.foodakpos.base.BaseFragment
import com.midarex.foodakpos.models.BrandMenu
import com.midarex.foodakpos.models.Menu
import com.midarex.foodakpos.utils.KeyboardUtils
import com.midarex.foodakpos.utils.StatusListener
import com.midarex.foodakpos.utils.dialogs.ProgressDialog
import com.midarex.foodakpos.utils.layoutmanager.SmoothScrollLinearLayoutManager
import com.midarex.foodakpos.utils.liveevent.EventObserver
import com.midarex.foodakpos.utils.uihandler.ListLoaderHandler
import com.midarex.foodakpos.viewmodels.MenuCategoryState
import com.midarex.foodakpos.viewmodels.MenuCategoryStatusState
import com.midarex.foodakpos.viewmodels.MenuItemStatusState
import com.midarex.foodakpos.viewmodels.MenuViewModel
import java.util.Locale
import kotlin.math.abs
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MenuFragment : BaseFragment(R.layout.menu_fragment),
    FilterBottomSheetFragment.BottomSheetListener, StatusListener {

    private val menuViewModel: MenuViewModel by lazy { getViewModel() }

    // Read on each use: the view is new after coming back from the categories screen.
    private val listLoaderHandler
        get() = ListLoaderHandler(arrayListOf(requireView().findViewById<ShimmerFrameLayout>(R.id.loadingLayout)))

    /**
     * Last menu loaded from the view model. filterItems, the scroll listener and the categories
     * screen all read it, and item toggles patch it in place.
     */
    private var brandMenu: BrandMenu? = null
    /**
     * Null means no status filter; true or false keeps only items whose active flag equals it.
     */
    private var filterIsActive: Boolean? = null
    private var loadingDialog: ProgressDialog? = null

    /**
     * Replaced with a new controller on every menu load, so code that can run before the first
     * load checks isInitialized.
     */
    lateinit var menuController: MenuController
    /**
     * True while the user drags the list or while the first tab is selected in code. onTabSelected
     * returns early while it is set, and onScrolled only syncs tabs while it is set.
     */
    private var userScrolling: Boolean = false


    override fun setupViews(rootView: View) {
        // Requesting before observing works because LiveData hands its latest value to an observer
        // once it becomes active.
        menuViewModel.getMenuCategory()
        menuViewModel.menuCategoryStateLiveData.observe(
            viewLifecycleOwner,
            EventObserver {
                handleState(it)
            }
        )

        // Opens the categories screen with the current brandMenu, which is null until the first
        // load; handleState disables this text while loading.
        requireView().findViewById<MaterialTextView>(R.id.listText).setOnClickListener {
            findNavController().navigate(
                MenuFragmentDirections.actionMenuFragmentToCategoriesFragment(
                    brandMenu
                )
            )
        }

        requireView().findViewById<MaterialButton>(R.id.filterButton).setOnClickListener {
            // The current filter is passed in so the sheet can start from it; this fragment
            // implements the sheet's listener, whose two callbacks below apply the result.
            FilterBottomSheetFragment(filterIsActive)
                .show(childFragmentManager, "bottomSheetFragment")
        }

        menuViewModel.updateItemStateLiveData.observe(
            viewLifecycleOwner,
            EventObserver {
                handleItemState(it)
            }
        )

        menuViewModel.updateCategoryStateLiveData.observe(
            viewLifecycleOwner,
            EventObserver {
                handleCategoryState(it)
            }
        )

        requireView().findViewById<MaterialButton>(R.id.buttonSearch).setOnClickListener {
            filterItems()
        }

        requireView().findViewById<TextInputEditText>(R.id.editTextSearch).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Refiltering as soon as the box becomes empty brings back the full list when the
                // query is cleared, without pressing search.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s == null || s.isEmpty()) {
                        filterItems()
                    }
                }

                override fun afterTextChanged(s: Editable?) {}

            }
        )

        requireView().findViewById<TextInputEditText>(R.id.editTextSearch)
            .setOnEditorActionListener { _, actionId, _ ->
                return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH && this.getSearchQuery().isNotEmpty()) {
                    filterItems()
                    true
                } else {
                    false
                }
            }
    }

    /**
     * Lowercased with the default locale, the same way filterItems lowercases item names, so
     * matching ignores case.
     */
    private fun getSearchQuery() =
        requireView().findViewById<TextInputEditText>(R.id.editTextSearch).text.toString()
            .lowercase(Locale.getDefault())


    private fun filterItems() {
        // Turning focusable off drops focus from the search box, and re-enabling focus in touch
        // mode lets a later tap focus it again.
        requireView().findViewById<TextInputEditText>(R.id.editTextSearch).isFocusable = false
        requireView().findViewById<TextInputEditText>(R.id.editTextSearch).isFocusableInTouchMode =
            true


        val filteredItems = ArrayList<Menu>()
        // Each category is copied with only the items that pass both tests: the name contains the
        // query when there is one, and active equals filterIsActive when it is set. With query
        // "tea" and filter true, an active "Green Tea" stays, while an inactive "Tea Latte" and an
        // active "Coffee" go. Items with a null name never match a non-empty query.
        brandMenu?.menu.orEmpty().map { menu ->
            var filteredMenu = menu
            if (getSearchQuery().isNotEmpty() || filterIsActive != null) {
                filteredMenu =
                    menu.copy(items = menu.items?.filter { item ->
                        !(getSearchQuery().isNotEmpty() && !item.name.orEmpty()
                            .lowercase(Locale.getDefault())
                            .contains(getSearchQuery())) && !(filterIsActive != null && item.active != filterIsActive)
                    })
            }
            // Categories left with no items, or whose items were null, are dropped, so no empty
            // category is passed to the controller.
            if (!filteredMenu.items.isNullOrEmpty()) {
                filteredItems.add(filteredMenu)
            }
        }
        // Before the first menu load there is no controller, and nothing to show.
        if (::menuController.isInitialized) menuController.setData(filteredItems)
        // Runs after every refilter, including ones from the filter sheet and from item toggles.
        KeyboardUtils.hideKeyboard(
            requireActivity(),
            targetView = requireView().findViewById<TextInputEditText>(R.id.editTextSearch)
        )
    }


    /**
     * Handles the progress and result of the update started by onItemClicked.
     */
    private fun handleItemState(menuItemStatusState: MenuItemStatusState) {
        when (val itemState = menuItemStatusState.state) {
            is AsyncState.Loading -> {
                showLoading(true)
            }
            is AsyncState.Loaded -> {
                // On success, only the one item is patched in the local menu, found by its
                // category id and then its own id, so no reload is needed. filterItems then shows
                // the change, and the item may vanish if a status filter now excludes it.
                brandMenu?.menu = brandMenu?.menu?.map { menu ->
                    if (menu.id == itemState.result.menu_category?.id) {
                        menu.copy(items = menu.items?.map { item ->
                            if (item.id == itemState.result.id) {
                                item.copy(active = itemState.result.active)
                            } else item
                        })
                    } else menu
                }
                filterItems()
                showLoading(false)
            }
            is AsyncState.Failed -> {
                handleError(itemState.failed)
                showLoading(false)
            }
        }
    }

    private fun handleCategoryState(menuCategoryState: MenuCategoryStatusState) {
        when (menuCategoryState.state) {
            is AsyncState.Loading -> {
                showLoading(true)
            }
            is AsyncState.Loaded -> {
                // A category change is not patched locally; the whole menu is fetched again and
                // arrives through handleState, which rebuilds tabs and list.
                menuViewModel.getMenuCategory()
                showLoading(false)
            }
            is AsyncState.Failed -> {
                handleError(menuCategoryState.state.failed)
                showLoading(false)
            }
        }
    }


    private fun handleState(menuCategoryState: MenuCategoryState) {
        val state = menuCategoryState.state
        when (state) {
            is AsyncState.Init -> {
                listLoaderHandler.showLoading(false)
            }
            is AsyncState.Loading -> {
                // While loading, the list is hidden behind the shimmer and the categories link is
                // disabled, since brandMenu is about to be replaced.
                requireView().findViewById<EpoxyRecyclerView>(R.id.menuItemsRecycler).visibility =
                    View.GONE
                listLoaderHandler.showLoading(true)
                requireView().findViewById<MaterialTextView>(R.id.listText).isEnabled = false
            }
            is AsyncState.Loaded -> {
                requireView().findViewById<EpoxyRecyclerView>(R.id.menuItemsRecycler).visibility =
                    View.VISIBLE
                listLoaderHandler.showLoading(false)
                requireView().findViewById<MaterialTextView>(R.id.listText).isEnabled = true
                // Keeps the new menu and rebuilds tabs and list from it.
                state.result.apply {
                    brandMenu = this
                    loadCategories(brandMenu)
                }
            }
            is AsyncState.Failed -> {
                requireView().findViewById<EpoxyRecyclerView>(R.id.menuItemsRecycler).visibility =
                    View.VISIBLE
                listLoaderHandler.showLoading(false)
                handleError(state.failed)
            }
        }
    }

    private fun loadCategories(brandMenu: BrandMenu?) {
        // Tabs are rebuilt from scratch. Each tab's tag holds its category, so onTabSelected can
        // find the category's rows in the list.
        requireView().findViewById<TabLayout>(R.id.menuTabLayout).removeAllTabs()
        brandMenu?.menu?.map {
            val tab = requireView().findViewById<TabLayout>(R.id.menuTabLayout).newTab()
            tab.text = it.name
            tab.tag = it
            requireView().findViewById<TabLayout>(R.id.menuTabLayout).addTab(tab)
        }

        // Select the first tab once the tabs are laid out, without treating it as a user scroll
        Handler(Looper.getMainLooper()).postDelayed({
            userScrolling = true
            if (requireView().findViewById<TabLayout>(R.id.menuTabLayout) != null && requireView().findViewById<TabLayout>(
                    R.id.menuTabLayout
                ).childCount > 0
            ) {
                requireView().findViewById<TabLayout>(R.id.menuTabLayout).getTabAt(0)?.select()
            }
            userScrolling = false
        }, 100)
        setupMenuViews(brandMenu)
    }

    private fun setupMenuViews(
        brandMenu: BrandMenu?
    ) {
        // Each load adds listeners that capture this load's menu and layout manager, so the old
        // ones are removed first to keep them from stacking.
        requireView().findViewById<EpoxyRecyclerView>(R.id.menuItemsRecycler).clearOnScrollListeners()
        val scrollLayoutManager = SmoothScrollLinearLayoutManager(requireContext())
        requireView().findViewById<EpoxyRecyclerView>(R.id.menuItemsRecycler).apply {
            layoutManager = scrollLayoutManager
            // filterItems writes to menuController, so it runs only after the new controller is
            // created and set.
            menuController = MenuController(this@MenuFragment)
            setController(menuController)
            filterItems()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            // Fired when the user begins dragging/scrolling
                            userScrolling = true
                        }
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // Fires when the scrolling has stopped
                            userScrolling = false
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Only drags move the tabs. Scrolls started by a tab tap leave the tabs alone,
                    // which avoids a loop with onTabSelected.
                    if (!userScrolling) {
                        return
                    }
                    // Whichever category the controller reports is in view gets its tab selected.
                    // A null index (no menu loaded) selects tab 0, and a category not in brandMenu
                    // leaves the tabs alone. The controller's category may be a filtered copy, so
                    // it is matched by id.
                    val index = brandMenu?.menu?.indexOfFirst { it.id == menuController.menu?.id }
                    if (index == null || index != -1) {
                        val selectedTabIndex =
                            requireView().findViewById<TabLayout>(R.id.menuTabLayout)
                                .selectedTabPosition
                        // Selecting here fires onTabSelected, which returns at once because
                        // userScrolling is true, so the list is not scrolled a second time.
                        if (index == null || index != selectedTabIndex)
                            requireView().findViewById<TabLayout>(R.id.menuTabLayout)
                                .getTabAt(index ?: 0)?.select()
                    }
                }
            })
            EpoxyVisibilityTracker().attach(this)
        }
        // Likewise only this load's tab listener stays, with this load's layout manager.
        requireView().findViewById<TabLayout>(R.id.menuTabLayout).clearOnTabSelectedListeners()
        requireView().findViewById<TabLayout>(R.id.menuTabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.tag?.let {
                    if (it is Menu) {
                        if (userScrolling) return
                        userScrolling = false
                        // Uses the controller's shown, filtered categories, so positions match the
                        // rows actually in the list.
                        val menu = menuController.brandMenu ?: ArrayList()
                        // The tag is the loaded category; the controller holds filtered copies.
                        var scrollPosition = menu.indexOfFirst { shown -> shown.id == it.id }
                        val count = menu.size
                        var scrollTotal = 0
                        // Count the item rows of all categories before the selected one
                        for (i in 0 until count) {
                            scrollTotal += menu[i].items?.size!!
                            if (i == scrollPosition - 1) {
                                break
                            }
                        }
                        // The target counts one row per earlier category plus all their item rows.
                        // For the third category, after categories of 3 and 5 items, scrollTotal
                        // is 8 and the position is 2 + 8 = 10.
                        scrollPosition =
                            if (scrollPosition == -1 || scrollPosition == 0) 0 else scrollPosition + scrollTotal
                        // Long moves first jump close to the target and then smooth-scroll only
                        // the last stretch. With the last visible row at 5 and a target of 20,
                        // diff is 15, so the list jumps to 18 and glides to 20. Going up by more
                        // than 3 rows, it jumps to 3 rows past the target. Shorter moves are
                        // smooth-scrolled directly.
                        val diff: Int =
                            scrollPosition - scrollLayoutManager.findLastVisibleItemPosition()
                        if (abs(diff) > 2 && diff > 0) {
                            requireView().findViewById<EpoxyRecyclerView>(R.id.menuItemsRecycler)
                                .scrollToPosition(scrollPosition - 2)
                        } else if (abs(diff) > 3 && diff < 0) {
                            requireView().findViewById<EpoxyRecyclerView>(R.id.menuItemsRecycler)
                                .scrollToPosition(scrollPosition + 3)
                        }
                        requireView().findViewById<EpoxyRecyclerView>(R.id.menuItemsRecycler)
                            .smoothScrollToPosition(scrollPosition)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Log.d("TAB", "${tab?.text} Unselected")
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Tapping the current tab again scrolls back to its category.
                onTabSelected(tab)
            }
        })
    }

    /**
     * Each filter callback stores the choice and rebuilds the list from brandMenu.
     */
    override fun onFilterListener(isActive: Boolean) {
        filterIsActive = isActive
        filterItems()
    }

    override fun onResetFilterListener() {
        filterIsActive = null
        filterItems()
    }

    /**
     * MenuController receives this fragment as its StatusListener. These calls send the change to
     * the view model, and the results come back through handleItemState and handleCategoryState.
     */
    override fun onItemClicked(itemId: Long, menuCategoryId: Long, isActive: Boolean) {
        menuViewModel.updateItemStatus(itemId, menuCategoryId, isActive)
    }

    override fun onHeaderClicked(item: Menu, isActive: Boolean) {
        menuViewModel.updateCategoryStatus(item, isActive)
    }

    /**
     * A call with false before any dialog exists does nothing.
     */
    private fun showLoading(shouldShow: Boolean) {
        if (shouldShow && loadingDialog == null) {
            loadingDialog = ProgressDialog(requireContext())
        } else {
            if (shouldShow) {
                loadingDialog?.show()
            } else {
                loadingDialog?.dismiss()
            }
        }
    }

}
