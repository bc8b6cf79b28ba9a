/*
 * Lets the user pick a brand, then one of that brand's branches or "All", and a default Bluetooth
 * receipt printer, before moving on to the home screen. setupViews restores the stored brand and
 * branch from PreferencesHelper, creates the two list adapters with setBrand and setBranch as
 * their click callbacks, and starts observing view-model lists and load states. Each keystroke in
 * a search field drops the fragment's observers on the current list and observes a new query.
 * setBrand saves the brand, resets a stored branch of another brand, and reloads that brand's
 * branches. setBranch saves either the branch or a placeholder with id -1 named "All".
 */
package com.midarex.foodakpos.ui

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections
import com.google.android.material.button.MaterialButton
import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.R
import com.midarex.foodakpos.adapters.BranchListAdapter
import com.midarex.foodakpos.adapters.BrandListAdapter
import com.midarex.foodakpos.base.BaseFragment
import com.midarex.foodakpos.models.Branch
import com.midarex.foodakpos.models.Brand
import com.midarex.foodakpos.utils.PreferencesHelper
import com.midarex.foodakpos.viewmodels.BrandViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class BrandFragment : BaseFragment(R.layout.brand_fragment) {

    /**
     * Supplied through Koin. It serves the brand and branch queries and the load-state streams
     * that handleBrandsState watches.
     */
    val brandViewModel by viewModel<BrandViewModel>()

    /**
     * Both adapters are built in setupViews. Their selected ids decide which row is highlighted,
     * and showButton reads the brand adapter's selected id.
     */
    var brandAdapter: BrandListAdapter? = null
    var branchAdapter: BranchListAdapter? = null

    /**
     * The brand last passed to setBrand. searchBranch sends it to the view model to limit branches
     * to this brand, and it is null until a brand is chosen.
     */
    private var brand: Brand? = null

    /**
     * These flags are set when a search panel opens and cleared by hideBrandSelect or
     * hideBranchSelect.
     */
    private var isBranchShown = false
    private var isBrandShown = false

    override fun setupViews(rootView: View) {
        val pref = PreferencesHelper(requireContext())
        val storedBrand = pref.selectedBrand
        val branch = pref.selectedBranch
        // An id of 0 stands for nothing stored, so no row starts highlighted.
        branchAdapter = BranchListAdapter(branch?.id ?: 0L, ::setBranch)
        brandAdapter = BrandListAdapter(storedBrand?.id ?: 0L, ::setBrand)

        // The brand must be restored before the branch. setBranch compares against
        // brandAdapter.selectedBrandId, which setBrand sets, and setBrand may already have reset
        // the branch to "All".
        if ((storedBrand?.id ?: 0L) > 0L) {
            setBrand(storedBrand)
        }
        // The check is for non-zero, not positive, so the stored "All" placeholder (id -1) is
        // applied again too.
        if ((branch?.id ?: 0L) != 0L) {
            setBranch(branch)
        }
        showButton()
        requireView().findViewById<RecyclerView>(R.id.brandsRecycler).adapter = brandAdapter
        requireView().findViewById<RecyclerView>(R.id.branchesRecycler).adapter = branchAdapter

        // Drops observers this fragment left on the view model's current brand list, so an older
        // query cannot keep pushing into the adapter, then observes an unfiltered query.
        brandViewModel.brandsLiveData?.removeObservers(this)
        brandViewModel.getBrands("").observe(this, Observer {
            brandAdapter?.submitList(it)
        })

        // Opening the brand search hides the whole branch section until a brand is chosen or the
        // search is closed.
        requireView().findViewById<AppCompatTextView>(R.id.brandSelectionText).setOnClickListener {
            requireView().findViewById<AppCompatTextView>(R.id.brandSelectionText).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.brandSearchLayout).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.branchLayout).visibility = View.GONE
            isBrandShown = true
            requireView().findViewById<AppCompatEditText>(R.id.brandSearchEditText).requestFocus()
            // Puts the cursor after the current text, which setBrand filled with the chosen
            // brand's name.
            requireView().findViewById<AppCompatEditText>(R.id.brandSearchEditText).setSelection(requireView().findViewById<AppCompatEditText>(R.id.brandSearchEditText).text.toString().length)
        }

        requireView().findViewById<View>(R.id.closeBrandSearchView).setOnClickListener {
            hideBrandSelect()
        }

        requireView().findViewById<View>(R.id.closeBranchSearchView).setOnClickListener {
            hideBranchSelect()
        }

        requireView().findViewById<AppCompatTextView>(R.id.branchSelectionText).setOnClickListener {
            requireView().findViewById<AppCompatTextView>(R.id.branchSelectionText).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.branchSearchLayout).visibility = View.VISIBLE
            isBranchShown = true
            requireView().findViewById<AppCompatEditText>(R.id.branchSearchEditText).requestFocus()
            requireView().findViewById<AppCompatEditText>(R.id.branchSearchEditText).setSelection(requireView().findViewById<AppCompatEditText>(R.id.branchSearchEditText).text.toString().length)
        }

        val defaultPrinter = PreferencesHelper(requireContext()).getBluetoothPrinter()
        // A blank stored printer name falls back to the default-printer label.
        requireView().findViewById<AppCompatTextView>(R.id.selectDefaultPrinterText).text = if (defaultPrinter.isNullOrEmpty()) getString(R.string.default_printer) else defaultPrinter

        requireView().findViewById<AppCompatTextView>(R.id.selectDefaultPrinterText).setOnClickListener {
            browseBluetoothDevice()
        }

        requireView().findViewById<MaterialButton>(R.id.buttonContinue).setOnClickListener {
            findNavController().navigate(BrandFragmentDirections.actionToHomeFragment())
        }

        // Brand and branch load states share one handler, which only reacts to failures.
        brandViewModel.brandsStateLiveData.observe(this, Observer {
            handleBrandsState(it)
        })

        brandViewModel.branchesStateLiveData.observe(this, Observer {
            handleBrandsState(it)
        })

        // Watchers are added after the restore calls above, so the setText calls inside setBrand
        // and setBranch do not trigger a search during setup. Later selections do.
        requireView().findViewById<AppCompatEditText>(R.id.brandSearchEditText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                showButton()
                searchBrands(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        requireView().findViewById<AppCompatEditText>(R.id.branchSearchEditText).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                showButton()
                searchBranch(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    private fun browseBluetoothDevice() {
        // A null list ends the method after showing the enable-Bluetooth message, so no dialog
        // opens.
        val bluetoothDevicesList: Array<BluetoothConnection> = BluetoothPrintersConnections().list?: run {
            showErrorMessages(getString(R.string.blutooth_err_msg_enable))
            return
        }
        var itemIndex: Int
        var bluetoothDevice: BluetoothDevice
        // Slot 0 holds the default-printer entry, and each connection takes the slot one past its
        // index. With two printers A and B, items becomes [default label, A, B].
        val items = arrayOfNulls<CharSequence>(bluetoothDevicesList.size + 1)
        items[0] = getString(R.string.default_printer)
        var i = 0
        for (connection in bluetoothDevicesList) {
            itemIndex = i + 1
            bluetoothDevice = connection.device
            bluetoothDevice.let {
                items[itemIndex] = bluetoothDevice.name
            }
            i++
        }

        val alertDialog: AlertDialog
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setTitle(getString(R.string.bluetooth_selection))
        // The dialog position is shifted back by one. Position 0 gives index -1, which means the
        // default printer, and position 2 gives index 1, which is printer B.
        alertDialogBuilder.setItems(items) { _, position ->
            val selectedDevice: String?
            val index = position - 1

            // The first entry stands for the default printer
            selectedDevice = if (index == -1) {
                null
            } else {
                bluetoothDevicesList[index].device.name
            }

            requireView().findViewById<AppCompatTextView>(R.id.selectDefaultPrinterText).text = selectedDevice?: getString(R.string.default_printer)
            PreferencesHelper(requireContext()).setBluetoothPrinter(selectedDevice)
        }
        alertDialog = alertDialogBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * The default empty text asks for the unfiltered list. Earlier observers are removed first so
     * only the newest query fills the adapter.
     */
    private fun searchBrands(searchText: String = "") {
        brandViewModel.brandsLiveData?.removeObservers(this)
        brandViewModel.getBrands(searchText).observe(this, Observer {
            brandAdapter?.submitList(it)
        })
    }

    private fun searchBranch(searchText: String = "") {
        brandViewModel.branchesLiveData?.removeObservers(this)
        // Sends the current brand so only its branches are listed. setBrand calls this with no
        // text to load all of them.
        brandViewModel.getBranches(searchText, brand).observe(this, Observer {
            branchAdapter?.submitList(it)
        })
    }

    /**
     * Init, Loading and Loaded need no action here. Only a failure is passed to the base
     * fragment's handleError.
     */
    private fun handleBrandsState(brandState: LoadingListState) {
        when (val state = brandState.state) {
            AsyncState.Init -> {}
            AsyncState.Loading -> {}
            is AsyncState.Loaded -> {}
            is AsyncState.Failed -> {
                handleError(state.failed)
            }
        }
    }

    private fun setBrand(item: Brand?) {
        brand = item

        // The selected id drops to 0 when there is no brand or it has no id, and showButton then
        // disables Continue.
        brandAdapter?.selectedBrandId = if (brand == null) 0 else brand?.id ?: 0

        // item must be non-null here because the brand is unwrapped with !! before it is saved.
        PreferencesHelper(requireContext()).selectedBrand = brand!!
        requireView().findViewById<AppCompatTextView>(R.id.brandSelectionText).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.brandSearchLayout).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.branchLayout).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.branchSelectionText).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.branchSelectTextLabel).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.brandSelectionText).text = brand?.name_en
        // Once the search watcher is attached, this setText fires it, so searchBrands runs with
        // the chosen brand's name and the button state is checked again.
        requireView().findViewById<AppCompatEditText>(R.id.brandSearchEditText).setText(brand?.name_en, TextView.BufferType.EDITABLE)

        // A stored branch of another brand no longer applies
        val selectedBranch = PreferencesHelper(requireContext()).selectedBranch
        // Compare against the stored branch's brand. On a mismatch, reset to "All". Either way, load
        // the branch list for this brand with an empty search.
        if (brand?.id != selectedBranch?.brand?.id) {
            setBranch(null)
        }
        searchBranch()

        // Redraws every brand row so the highlight moves to the new selectedBrandId.
        brandAdapter?.notifyDataSetChanged()
        showButton()

        // Closes the brand search, shows the branch section again and hides the keyboard.
        hideBrandSelect()
    }

    private fun setBranch(branch: Branch?)  {
        // A branch is kept only when its brand id equals the selected brand id. For example, a
        // branch of brand 5 while brand 7 is selected, or null, becomes the placeholder with id -1
        // and name "All".
        val selectedBranch = if (branch != null && branch.brand?.id == brandAdapter?.selectedBrandId)
            branch
        else Branch(id = -1L, location_en = "All")
        PreferencesHelper(requireContext()).selectedBranch = selectedBranch

        // The saved selection decides the highlight, so the placeholder's -1 matches no real
        // branch row.
        branchAdapter?.selectedBranchId = selectedBranch.id ?: 0

        requireView().findViewById<AppCompatTextView>(R.id.branchSelectionText).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.branchSearchLayout).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.branchSelectionText).text = if (branch == null) "All" else branch.location_en
        requireView().findViewById<AppCompatEditText>(R.id.branchSearchEditText).setText(branch?.location_en ?: "All", TextView.BufferType.EDITABLE)

        // Redraws all branch rows so the highlight follows selectedBranchId.
        branchAdapter?.notifyDataSetChanged()

        hideBranchSelect()
    }

    private fun hideBrandSelect() {
        requireView().findViewById<AppCompatTextView>(R.id.brandSelectionText).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.brandSearchLayout).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.branchLayout).visibility = View.VISIBLE
        isBrandShown = false
        // The keyboard is hidden only while the fragment still has a view.
        view?.let { hideKeyBoard(it) }
    }

    private fun hideBranchSelect() {
        requireView().findViewById<AppCompatTextView>(R.id.branchSelectionText).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.branchSearchLayout).visibility = View.GONE
        isBranchShown = false
        view?.let { hideKeyBoard(it) }
    }

    // Continue needs a chosen brand; its branch is one of it or "All".
    private fun showButton() {
        // The Continue button is disabled when the adapter is null or the selected id is 0, and
        // enabled for any positive id.
        requireView().findViewById<MaterialButton>(R.id.buttonContinue).isEnabled = (brandAdapter?.selectedBrandId ?: 0L) > 0L
    }
}
