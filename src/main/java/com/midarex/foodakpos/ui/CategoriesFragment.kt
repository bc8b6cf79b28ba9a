/*
 * Shows a brand's menu categories in a list, lets the user narrow them by a name search and an
 * active or inactive filter chosen in a bottom sheet, and sends status changes to the view model.
 * setupViews reads the brand menu from the fragment arguments, wires the adapter, the search field
 * and the buttons, and observes two LiveData streams for single and bulk status updates. When an
 * update loads, the local brandMenu copy is rewritten and filterItems applies the current query
 * and filterIsActive to it again, so both the search and the filter survive each refresh. The
 * bottom sheet reports back through the listener callbacks, which set filterIsActive and filter
 * the list again.
 */
package com.midarex.foodakpos.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.R
import com.midarex.foodakpos.adapters.CategoriesAdapter
import com.midarex.foodakpos.base.BaseFragment
import com.midarex.foodakpos.models.BrandMenu
import com.midarex.foodakpos.models.Menu
import com.midarex.foodakpos.utils.KeyboardUtils
import com.midarex.foodakpos.utils.dialogs.ProgressDialog
import com.midarex.foodakpos.utils.liveevent.EventObserver
import com.midarex.foodakpos.viewmodels.MenuViewModel
import kotlinx.android.synthetic.main.categories_fragment.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Locale

class CategoriesFragment : BaseFragment(R.layout.categories_fragment),
    FilterBottomSheetFragment.BottomSheetListener {

    /**
     * Local copy of the menu, replaced with updated lists when status calls succeed; every filter
     * pass reads from it.
     */
    private var brandMenu: BrandMenu? = null
    var categoriesAdapter: CategoriesAdapter? = null
    private var loadingDialog: ProgressDialog? = null
    private val menuViewModel by lazy { getViewModel<MenuViewModel>() }
    /**
     * Three-state filter: null shows all categories, true only active ones, false only inactive
     * ones; it is passed to the bottom sheet when opened.
     */
    private var filterIsActive: Boolean? = null

    override fun setupViews(rootView: View) {
        fun handleSearchActivation() {
            editTextSearch.apply {
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Clearing the field restores the list without pressing search, since an
                        // empty query is contained in every non-null name.
                        if (s.isNullOrEmpty()) {
                            filterItems()
                        }
                    }

                })

                setOnEditorActionListener { v, actionId, event ->
                    when (actionId) {
                        // With an empty query the search key returns false, so the event is not
                        // consumed here.
                        EditorInfo.IME_ACTION_SEARCH -> if (getSearchQuery().isNotEmpty()
                        ) {
                            //search here
                            filterItems()
                            true
                        } else false
                        else -> false
                    }
                }
            }
        }

        // Reads the BrandMenu stored in the arguments under the key "brandMenu".
        brandMenu = arguments?.get("brandMenu") as BrandMenu

        // The adapter callback forwards a category id and its new status to the view model; the
        // result comes back through updateCategoryStateLiveData below.
        categoriesAdapter = CategoriesAdapter { menuId, status ->
            menuViewModel.updateCategoryStatus(menuId, status)
        }

        recyclerViewListOfCat.adapter = categoriesAdapter

        brandMenu?.menu?.let {
            checkIsButtonEnabled(it)
            categoriesAdapter?.setData(it)
        }

        filterButton.setOnClickListener {
            FilterBottomSheetFragment(filterIsActive).apply {
                show(this@CategoriesFragment.childFragmentManager, "bottomSheetFragment")
            }
        }

        buttonSearch.setOnClickListener {
            filterItems()
        }

        handleSearchActivation()

        menuViewModel.updateCategoryStateLiveData.observe(this, EventObserver { updateProduct ->
            updateProduct?.state?.let { state ->
                when (state) {
                    is AsyncState.Loading -> {
                        showLoading(true)
                    }
                    is AsyncState.Loaded -> {
                        // Only the entry whose id matches the returned category takes its active
                        // value; the others are kept as they are, and filterItems then applies the
                        // search and filter again.
                        brandMenu?.menu =
                            brandMenu?.menu?.map { menu ->
                                if (menu.id == state.result.id) {
                                    menu.copy(active = state.result.active)
                                } else {
                                    menu
                                }
                            }

                        filterItems()
                        showLoading(false)
                        checkIsButtonEnabled(brandMenu?.menu)
                    }
                    is AsyncState.Failed -> {
                        handleError(state.failed)
                        showLoading(false)
                    }
                }
            }
        })

        menuViewModel.updateAllCategoryStateLiveData.observe(this, EventObserver {
            it?.state?.let { state ->
                when (state) {
                    is AsyncState.Loading -> {
                        showLoading(true)
                    }
                    is AsyncState.Loaded -> {
                        // A successful bulk update marks every local category inactive, whatever
                        // its earlier state.
                        brandMenu?.menu =
                            brandMenu?.menu?.map { menu ->
                                menu.copy(active = false)
                            }

                        filterItems()
                        showLoading(false)
                        checkIsButtonEnabled(brandMenu?.menu)
                    }
                    is AsyncState.Failed -> {
                        handleError(state.failed)
                        showLoading(false)
                    }
                }
            }
        })
    }

    private fun getSearchQuery(): String {
        // Lowercased with the default locale, the same way names are lowercased in filterItems, so
        // matching ignores case.
        return editTextSearch.text.toString().toLowerCase(Locale.getDefault())
    }

    private fun filterItems() {
        editTextSearch.let {
            // Clears focus from the search field while still letting a touch give it focus again.
            it.isFocusable = false
            it.isFocusableInTouchMode = true
        }

        // A category passes if its name contains the query and, when filterIsActive is set, its
        // active flag equals it. For example, with query "piz" and filterIsActive true, an active
        // "Pizza" passes, an inactive "Pizza" fails, and a null name always fails.
        val filterMenus = (brandMenu?.menu ?: listOf()).filter {
            it.name?.toLowerCase(Locale.getDefault())?.contains(getSearchQuery()) == true &&
                !(filterIsActive != null && it.active != filterIsActive)
        }
        checkIsButtonEnabled(filterMenus)

        categoriesAdapter?.setData(
            filterMenus
        )

        KeyboardUtils.hideKeyboard(requireActivity(), editTextSearch)
    }

    /**
     * Called by the bottom sheet with the chosen state; it is stored so later searches and status
     * refreshes keep applying it.
     */
    override fun onFilterListener(isActive: Boolean) {
        filterIsActive = isActive
        filterItems()
    }

    /**
     * Reset goes back to showing both active and inactive categories.
     */
    override fun onResetFilterListener() {
        filterIsActive = null
        filterItems()
    }

    private fun showLoading(shouldShow: Boolean) {
        if (shouldShow && loadingDialog == null) {
            loadingDialog = ProgressDialog(requireContext())
        } else if (shouldShow) {
            loadingDialog?.show()
        } else {
            // Does nothing when no dialog has been created yet.
            loadingDialog?.dismiss()
        }
    }

    private fun checkIsButtonEnabled(menus: List<Menu>?) {
    }

}
