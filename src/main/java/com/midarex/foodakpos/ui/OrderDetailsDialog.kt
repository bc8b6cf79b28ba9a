/*
 * Shows one order in a fixed, fully expanded bottom sheet and lets the user grab it, advance or
 * cancel its status, open it for modification, or print a receipt over Bluetooth. When the sheet
 * is shown it fetches the details by order number, and that result goes through handleState into
 * setUpView. setUpView fills the views, sets the buttons for the status and keeps the order in
 * orderItemDetails for the grab and print paths. Grab and process results come back through
 * LiveData into one of the two handleState overloads, picked by their state type, which can
 * refetch details, post an orders_changed event or start printing. Printing runs
 * browseBluetoothDevice, then printBluetooth, then beginPrinting. Between onStart and onStop the
 * sheet listens on EventBus and refetches when a socket event changes this order's status.
 */
package com.midarex.foodakpos.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.dantsu.escposprinter.connection.DeviceConnection
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.midarex.foodakpos.AsyncState
import com.midarex.foodakpos.LoadingListState
import com.midarex.foodakpos.R
import com.midarex.foodakpos.adapters.OrderItemAdapter
import com.midarex.foodakpos.base.BaseActivity
import com.midarex.foodakpos.base.toBitmap
import com.midarex.foodakpos.models.AttachRequestBody
import com.midarex.foodakpos.models.MessageEvent
import com.midarex.foodakpos.models.OrderItemDetails
import com.midarex.foodakpos.models.ProcessRequestBody
import com.midarex.foodakpos.models.User
import com.midarex.foodakpos.utils.PreferencesHelper
import com.midarex.foodakpos.utils.removeDash
import com.midarex.foodakpos.utils.dialogs.CancelOrderDialog
import com.midarex.foodakpos.utils.dialogs.ProgressDialog
import com.midarex.foodakpos.utils.liveevent.EventObserver
import com.midarex.foodakpos.utils.printer.AsyncEscPosPrinter
import com.midarex.foodakpos.utils.printer.ReceiptPrinter
import com.midarex.foodakpos.utils.printer.ReceiptPrinterConnection
import com.midarex.foodakpos.viewmodels.OrderDetailsState
import com.midarex.foodakpos.viewmodels.OrderDetailsViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Every argument may be null. orderNumber drives each details fetch and becomes an empty string
 * when missing, orderId goes into the grab and process bodies, and actionType picks which controls
 * and navigation route apply.
 */
class OrderDetailsDialog(
    orderNumber: String? = null,
    orderId: Long? = null,
    orderStatus: String? = null,
    actionType: String? = null
) :
    BottomSheetDialogFragment() {
    init {
        // Kept in the arguments, which the system hands back to a sheet it recreates (rotation,
        // process restore) through the no-argument constructor.
        arguments = bundleOf("orderNumber" to orderNumber, "orderId" to orderId, "orderStatus" to orderStatus, "actionType" to actionType)
    }
    val orderNumber get() = requireArguments().getString("orderNumber")
    /**
     * Read with a cast rather than getLong, so an id stored as null comes back as null instead of
     * 0.
     */
    val orderId get() = requireArguments().get("orderId") as Long?
    private val orderStatus get() = requireArguments().getString("orderStatus")
    /**
     * "order_report" hides the grab controls, and "order_pos" picks the POS navigation route for
     * modify. Any other value, null included, gets the grab controls and the report route.
     */
    val actionType get() = requireArguments().getString("actionType")

    // The hosting activity, kept from onAttach, so print results still reach it after dismiss().
    private lateinit var activity: BaseActivity
    /**
     * Resolved lazily through Koin on first use, scoped to this fragment.
     */
    private val orderDetailsViewModel: OrderDetailsViewModel by viewModel()
    /**
     * Set only by setUpView. The grab button and the print path read it without an isInitialized
     * check, so they rely on the details having loaded first.
     */
    private lateinit var orderItemDetails: OrderItemDetails
    private var loadingDialog: ProgressDialog? = null
    /**
     * Null means "use the first paired printer" once beginPrinting runs.
     */
    private var selectedDevice: BluetoothConnection? = null
    private var user: User? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity, or this cast throws as soon as the sheet attaches.
        activity = context as BaseActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style is in place before the dialog is built.
        setStyle(
            STYLE_NO_TITLE,
            R.style.TransparentDialogStyle
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the window background so only the inflated layout's own background is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.order_details_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (dialog != null) {
            // The sheet container only exists once the dialog is on screen, so the expansion and
            // the first details fetch wait for the show callback.
            dialog!!.setOnShowListener { shownDialog ->
                val bottomSheetDialog = shownDialog as BottomSheetDialog
                //Get the bottom sheet
                val bottomSheet =
                    bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                // design_bottom_sheet is the container Material's BottomSheetDialog wraps the
                // content in. The !! fails if that view is missing.
                val behaviour = BottomSheetBehavior.from(bottomSheet!!)
                //Expand the bottom sheet fully and keep it from being dragged
                behaviour.state = BottomSheetBehavior.STATE_EXPANDED
                // With dragging off, a swipe down cannot close the sheet; the close button is the
                // intended way out.
                behaviour.isDraggable = false
                if (actionType == "order_report") {
                    requireView().findViewById<AppCompatImageButton>(R.id.grabbedLockBtn).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.grabbedBy).visibility =
                        View.GONE
                }
                // The fetch starts only after the sheet is shown. A null order number is sent as
                // an empty string.
                orderDetailsViewModel.getOrderDetails(orderNumber ?: "")
                orderDetailsViewModel.orderDetailStateLiveData.observe(this@OrderDetailsDialog,
                    EventObserver {
                        // false marks this as a plain load, so it never posts orders_changed or
                        // starts printing.
                        handleState(
                            it,
                            false
                        )
                    }
                )
            }
        }
        // The user is requested as soon as the view exists and is stored by the userLiveData
        // observer below.
        orderDetailsViewModel.getUser()
        requireView().findViewById<AppCompatImageView>(R.id.closeBtn).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<AppCompatImageButton>(R.id.grabbedLockBtn).setOnClickListener {
            // The first argument is true when the loaded order already has a handler and false
            // when it has none. orderItemDetails must already be set.
            orderDetailsViewModel.grabOrder(
                AttachRequestBody(orderItemDetails.order_handler != null, order_id = orderId)
            )
        }
        requireView().findViewById<MaterialButton>(R.id.cancelBtn).setOnClickListener {
            // The reason typed in the dialog goes out as reason_to_update_order_status with no new
            // status field.
            CancelOrderDialog(
                requireContext(), getString(R.string.canceling_order),
                getString(R.string.canceling_order_message), action = {
                    orderDetailsViewModel.processOrder(
                        ProcessRequestBody(
                            reason_to_update_order_status = it,
                            order_id = orderId
                        )
                    )
                }
            )
        }
        requireView().findViewById<MaterialButton>(R.id.processBtn).setOnClickListener {
            // The loaded status decides, or the one passed to the constructor before the details
            // load. Only an exact, case-sensitive "ordered" sends "accepted". Anything else,
            // including null, sends "ready".
            orderDetailsViewModel.processOrder(
                ProcessRequestBody(
                    status = if ((if (::orderItemDetails.isInitialized) orderItemDetails.status else orderStatus).equals(
                            "ordered",
                            ignoreCase = false
                        )
                    ) "accepted" else "ready", order_id = orderId
                )
            )
        }
        requireView().findViewById<MaterialButton>(R.id.modifyBtn).setOnClickListener {
            // Both directions classes take the same order number. Only the source graph differs,
            // chosen by actionType.
            val action =
                if (actionType == "order_pos") {
                    POSFragmentDirections.actionToModifyFragment(orderNumber)
                } else {
                    OrdersReportFragmentDirections.actionToModifyFragment(orderNumber)
                }
            findNavController().navigate(action)
            // The sheet closes right after navigating, so it does not stay on top of the modify
            // screen.
            dismiss()
        }
        // Both the grab and the process results pass true, so whichever overload their type
        // selects treats them as a status change.
        orderDetailsViewModel.grabOrderStateLiveData.observe(
            this,
            Observer { handleState(it, true) })
        orderDetailsViewModel.processOrderStateLiveData.observe(
            this,
            Observer { handleState(it, true) })
        orderDetailsViewModel.userLiveData.observe(this, Observer {
            user = it
        })
        // Printing always starts with device selection, whether from the saved preference or a
        // picker.
        requireView().findViewById<AppCompatImageView>(R.id.printImage).setOnClickListener {
            browseBluetoothDevice()
        }


    }

    /**
     * Without the BLUETOOTH permission this only asks for it, with request code 1, and prints
     * nothing, so the user has to tap print again. The sheet is dismissed in both cases.
     */
    private fun printBluetooth() {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.BLUETOOTH), 1
            )
        } else {
            beginPrinting(
                orderItemDetails,
                selectedDevice
            )
        }
        dismiss()
    }

    private fun browseBluetoothDevice() {
        // A null list triggers the "enable Bluetooth" error below. An empty list still reaches the
        // picker, which then holds only the default entry.
        val bluetoothDevicesList = BluetoothPrintersConnections().getList()
        if (bluetoothDevicesList != null) {
            val defaultPrinter = PreferencesHelper(requireContext()).getBluetoothPrinter()
            if (defaultPrinter == null) {
                // The extra slot holds the "default printer" entry at position 0, shifting every
                // device up by one.
                val items = arrayOfNulls<String>(bluetoothDevicesList.size + 1)
                items[0] = getString(R.string.default_printer)
                var i = 0
                for (device in bluetoothDevicesList) {
                    // Pre-increment fills positions 1 to size, so with two paired printers A and B
                    // the items are [default, A, B].
                    items[++i] = device.device.name
                }
                val alertDialogBuilder: AlertDialog.Builder =
                    AlertDialog.Builder(requireContext())
                alertDialogBuilder.setTitle(getString(R.string.bluetooth_selection))
                alertDialogBuilder.setItems(
                    items
                ) { dialogInterface, position ->
                    val index: Int = position - 1
                    // Undoes the shift: tapping position 2 gives index 1, which is printer B, and
                    // position 0 gives -1, which is null, meaning the default printer.
                    selectedDevice = if (index == -1) null else bluetoothDevicesList[index]
                    // The choice is saved, so later prints skip the picker and take the saved-name
                    // branch.
                    PreferencesHelper(requireContext())
                        .setBluetoothPrinter(
                            selectedDevice?.device?.name
                        )
                    printBluetooth()
                }
                val alertDialog: AlertDialog = alertDialogBuilder.create()
                alertDialog.show()
            } else {
                // An empty saved name means the "default printer" entry was picked, giving a null
                // device so beginPrinting falls back to the first paired printer. So does a saved
                // name that no paired device has any more.
                selectedDevice = if (defaultPrinter.isNotEmpty()) {
                    bluetoothDevicesList.firstOrNull { it.device.name == defaultPrinter }
                } else {
                    null
                }
                printBluetooth()

            }
        } else {
            activity.showErrorMessages(getString(R.string.blutooth_err_msg_enable))
        }

    }

    @SuppressLint("SetTextI18n")
    private fun setUpView(data: OrderItemDetails) {
        // Stored first so the grab, process and print handlers see the latest details even if a
        // view update below fails.
        orderItemDetails = data
        requireView().findViewById<AppCompatTextView>(R.id.brandBranchName).text =
            "${data.brand?.name_en} - ${data.branch?.location_en}"
        var contactsString = ""
        data.branch?.contacts?.let { contacts ->
            contacts.forEach {
                // Each contact is added as code, number and " - ", so the string ends in a dash
                // that trim and removeDash then process. A null phone number adds only the country
                // code.
                contactsString += "${it.country_code}${it.phone_number ?: ""} - "
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.branchPhoneNumber).text =
            contactsString.trim().removeDash()
        requireView().findViewById<AppCompatTextView>(R.id.orderType).text =
            data.type?.let { it.replaceFirst(it[0], it[0].uppercaseChar()) }
        requireView().findViewById<AppCompatTextView>(R.id.orderNumberText).text =
            data.order_number
        requireView().findViewById<AppCompatTextView>(R.id.dateTime).text =
            "${data.date} ${data.time}"
        requireView().findViewById<AppCompatTextView>(R.id.paymentType).text =
            data.payment_method_type
        requireView().findViewById<AppCompatTextView>(R.id.customerName).text =
            data.customer?.name
        requireView().findViewById<AppCompatTextView>(R.id.customerNumber).text =
            data.customer?.phone_number
        requireView().findViewById<AppCompatTextView>(R.id.location).text =
            data.address?.nickname
        val adapter = OrderItemAdapter(
            data.order_items ?: arrayListOf()
        )
        // With no items the list is hidden; the adapter is still built over an empty list.
        if (data.order_items.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.orderItemsRecycler).visibility = View.GONE
        }
        requireView().findViewById<AppCompatTextView>(R.id.deliveryFeesText).text =
            "QR ${data.delivery_fee ?: 0.0}"
        requireView().findViewById<AppCompatTextView>(R.id.generalNotesText).text =
            data.general_note
        requireView().findViewById<AppCompatTextView>(R.id.driverNotesText).text =
            data.driver_instructions
        requireView().findViewById<AppCompatTextView>(R.id.subTotalText).text =
            "QR ${data.total_price}"
        // The processBtn click sends "accepted" only for "ordered" and "ready" otherwise, so
        // preparing and accepted orders move to ready. Statuses not listed leave the buttons as
        // they were.
        when (data.status) {
            "preparing" -> {
                requireView().findViewById<MaterialButton>(R.id.processBtn)
                    .text = getString(R.string.collected_ready)
                requireView().findViewById<MaterialButton>(R.id.processBtn).isEnabled = true
                requireView().findViewById<MaterialButton>(R.id.modifyBtn).isEnabled = true
                requireView().findViewById<MaterialButton>(R.id.cancelBtn).isEnabled = false
            }
            "accepted" -> {
                requireView().findViewById<MaterialButton>(R.id.processBtn)
                    .text = getString(R.string.collected_ready)
                requireView().findViewById<MaterialButton>(R.id.processBtn).isEnabled = true
                requireView().findViewById<MaterialButton>(R.id.modifyBtn).isEnabled = true
                requireView().findViewById<MaterialButton>(R.id.cancelBtn).isEnabled = true
            }
            "ordered" -> {
                requireView().findViewById<MaterialButton>(R.id.processBtn)
                    .text = getString(R.string.accept)
                requireView().findViewById<MaterialButton>(R.id.processBtn).isEnabled = true
                requireView().findViewById<MaterialButton>(R.id.modifyBtn).isEnabled = true
                requireView().findViewById<MaterialButton>(R.id.cancelBtn).isEnabled = true
            }
            "ready", "delivered", "unpaid" -> {
                requireView().findViewById<MaterialButton>(R.id.processBtn)
                    .text = getString(R.string.process)
                requireView().findViewById<MaterialButton>(R.id.processBtn).isEnabled = false
                requireView().findViewById<MaterialButton>(R.id.modifyBtn).isEnabled = true
                requireView().findViewById<MaterialButton>(R.id.cancelBtn).isEnabled = false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.orderItemsRecycler).adapter = adapter
        // Attached after the status block, so the list is bound once per loaded result.
        adapter.notifyDataSetChanged()
    }

    /**
     * Handles details results. The flag is true only for status-change results, false for plain
     * loads.
     */
    private fun handleState(orderDetailState: OrderDetailsState, changeOrderStatus: Boolean) {
        when (orderDetailState.state) {
            AsyncState.Loading -> {
                showLoading(true)
            }
            is AsyncState.Loaded -> {
                if (changeOrderStatus) {
                    // An accepted result starts printing right away, before setUpView below stores
                    // the new details.
                    if (orderDetailState.state.result.status == "accepted")
                        browseBluetoothDevice()
                    // Notifies other EventBus listeners that the order list changed. This sheet's
                    // own onEvent ignores that message.
                    EventBus.getDefault().post(MessageEvent("orders_changed"))
                }
                setUpView(orderDetailState.state.result)
                showLoading(false)
            }
            is AsyncState.Failed -> {
                activity.handleError(orderDetailState.state.failed)
                showLoading(false)
            }
        }
    }

    /**
     * Handles results that carry no order details. On success it refetches the details so the
     * sheet shows the new state.
     */
    private fun handleState(loadingListState: LoadingListState, isGrab: Boolean) {
        when (loadingListState.state) {
            AsyncState.Loading -> {
                showLoading(true)
            }
            is AsyncState.Loaded -> {
                showLoading(false)
                if (isGrab)
                    // Both observers pass true, so any loaded result of this type triggers a
                    // refetch.
                    orderDetailsViewModel.getOrderDetails(orderNumber ?: "")
            }
            is AsyncState.Failed -> {
                activity.handleError(loadingListState.state.failed)
                showLoading(false)
            }

        }
    }

    private fun showLoading(shouldShow: Boolean) {
        // The first loading request builds the dialog, which shows itself; later ones show it
        // again.
        if (shouldShow && loadingDialog == null) {
            loadingDialog = ProgressDialog(requireContext())
        } else if (shouldShow) {
            loadingDialog?.show()
        } else {
            // Hiding before a dialog was ever built does nothing, because of the null-safe call.
            loadingDialog?.dismiss()
        }
    }

    private fun getAsyncEscPosPrinter(
        orderItemDetails: OrderItemDetails,
        printerConnection: DeviceConnection
    ): AsyncEscPosPrinter {
        val printer = AsyncEscPosPrinter(
            printerConnection,
            203,
            48f, 32
        )
        return printer.setTextToPrint(
            PrinterFormat(
                requireContext(),
                orderItemDetails,
                printer
            ).setPrinterTextAsImage()
        )
    }

    private fun beginPrinting(
        orderItemDetails: OrderItemDetails,
        printerConnection: BluetoothConnection?
    ) {
        // An explicit choice wins. Otherwise the first paired printer is used, and if none is
        // paired nothing is printed and no message is shown.
        val device = printerConnection ?: BluetoothPrintersConnections.selectFirstPaired()
        device?.let { bluetooth ->
            val connection = ReceiptPrinterConnection(bluetoothConnection = bluetooth)
            val logoDrawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.foodak_logo_horizontal)!!
            val logo  =  logoDrawable.toBitmap()
            val printer = ReceiptPrinter(logo, orderItemDetails)

            // The connection is opened on an IO thread, and the callbacks run on the main thread,
            // where the activity can show errors.
            connectToDevice(connection).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : io.reactivex.Observer<Boolean> {
                    override fun onComplete() {

                    }

                    // A failed connection is shown to the user.
                    override fun onError(e: Throwable) {
                        activity.showError(e)
                    }

                    override fun onNext(isConnected: Boolean) {
                        // Printing starts on the single value connectToDevice emits. Print success
                        // and failure are not reported.
                        printer.printTransactionAsync(connection, onPrintSuccess = {
                            // do nothing
                        }, onPrintFailed = {})
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
        }
    }

    private fun connectToDevice(connection: ReceiptPrinterConnection): Observable<Boolean> {
        // Emits true once and then completes when connect() returns. An IOException from connect()
        // ends the stream with onError instead.
        return Observable.create { subscriber ->
            try {
                connection.connect()
                subscriber.onNext(true)
                subscriber.onComplete()
            } catch (e: IOException) {
                subscriber.onError(e)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to start and stop, so socket events are handled only while the
        // sheet is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEvent(messageEvent: MessageEvent) {
        when (messageEvent.messageEvent) {
            "socket_receive" -> {
                // Waits 100 ms on the main thread before comparing. By then orderItemDetails may
                // have changed.
                Handler(Looper.getMainLooper()).postDelayed({
                    // Nothing is compared until the first details load has set orderItemDetails.
                    if (::orderItemDetails.isInitialized)
                        if (orderItemDetails.id == messageEvent.orderItems?.id) {

                            // The comparison uses the status text of the event's order. If the
                            // loaded status is "ordered" and the event says "accepted", the
                            // details are fetched again. An equal status does nothing.
                            if (orderItemDetails.status != messageEvent.orderItems?.status?.value)
                                orderDetailsViewModel.getOrderDetails(
                                    orderNumber ?: ""
                                )

                        }
                }, 100)
            }
        }
    }
}
