/*
 * Checks the order details dialog opened from POS home cards, and its lock, process, cancel,
 * modify and print actions. Each action is verified by reading the order back from StubServer,
 * which is reset before every test. openOrder taps a page tab, finds the card by order number
 * among the laid-out children, clicks it and waits for the list fragment's dialog. tapAndReload
 * blanks the shown number and waits for it to reappear, which marks that the details were bound
 * again after an action. The printing test gives the Bluetooth socket PrinterInput as its output,
 * to capture each receipt's bytes.
 */
package com.midarex.foodakpos

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.midarex.foodakpos.AppFixture.context
import com.midarex.foodakpos.AppFixture.destination
import com.midarex.foodakpos.AppFixture.launchAsBranchManager
import com.midarex.foodakpos.AppFixture.waitForDestination
import com.midarex.foodakpos.AppFixture.waitUntil
import com.midarex.foodakpos.stubserver.StubServer
import com.midarex.foodakpos.ui.MainActivity
import com.midarex.foodakpos.utils.PreferencesHelper
import java.io.ByteArrayOutputStream
import java.io.PipedOutputStream
import java.util.UUID
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Order details opened from a card of POS home (branch manager, branch 1), against the stub server. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w1024dp-h768dp")
class OrderDetailsTest {

    /**
     * Tests here change order statuses, so resetting first gives every test the same orders.
     */
    @Before
    fun seed() = StubServer.reset()

    @After
    fun close() = AppFixture.close()

    /** Taps the tab of [page] (0 ordered, 1 processed) and the card of [number] on it; waits for its details. */
    private fun MainActivity.openOrder(number: String, page: Int = 0): Dialog {
        // Both tabs live in one custom view: firstText for page 0, secondText for any other page.
        findViewById<View>(R.id.tabCustomTextView).findViewById<View>(if (page == 0) R.id.firstText else R.id.secondText).performClick()
        // The page's fragment is looked up by the tag f followed by the page index.
        val list = supportFragmentManager.findFragmentByTag("f$page")!!
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.ordersRecycler)
        // Only children currently laid out are searched, not the adapter's whole list.
        fun card() = (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.orderNumber).text == number }
        waitUntil("card of $number") { card() != null }
        card()!!.performClick()
        fun details() = (list.childFragmentManager.findFragmentByTag("order_details_dialog") as DialogFragment?)?.dialog
        // The dialog sits in the list fragment's child manager; matching the number keeps the wait
        // from accepting an earlier order's dialog.
        waitUntil("details of $number") { details()?.text(R.id.orderNumberText) == number }
        return details()!!
    }

    /** Opens [number]'s details, then its modify screen; waits for its sub total [total] and returns that field. */
    private fun MainActivity.openModify(number: String, total: String): EditText {
        openOrder(number).findViewById<View>(R.id.modifyBtn).performClick()
        waitForDestination(R.id.modifyFragment)
        val field = findViewById<EditText>(R.id.subTotalEditText)
        // The field fills only once the order loads, so matching the total also confirms which
        // order is being modified.
        waitUntil("order to modify") { field.text.toString() == total }
        return field
    }

    /**
     * Null when the view is missing, so a comparison fails instead of throwing.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /** Taps [id] and waits until the details are shown again. */
    private fun Dialog.tapAndReload(id: Int) {
        val number = findViewById<TextView>(R.id.orderNumberText)
        val shown = number.text
        // Blanking the number first means the wait passes only once the details are bound again
        // after the click, not on the old text.
        number.text = ""
        findViewById<View>(id).performClick()
        waitUntil("details shown again") { number.text == shown }
    }

    /**
     * The stored order keyed by its number, parsed so that status and other fields can be read.
     */
    private fun order(number: String): JsonObject = JsonParser.parseString(StubServer.find("orders", number)).asJsonObject

    /**
     * Toggles the default adapter's enabled state through its Robolectric shadow.
     */
    private fun setBluetooth(on: Boolean) = shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on)

    @Test
    fun aTappedCardShowsTheOrdersDetailsAndStatusButtons() {
        val dialog = launchAsBranchManager().openOrder("ORD1024")
        // Thirteen texts compared pairwise with the ids below; processBtn reads Accept while the
        // order is still new.
        assertEquals(listOf("Olive & Thyme - West Bay", "+97444120001 - +97455130001", "Delivery", "14/03/2025 12:20", "card",
            "Emily Brooks", "+97466601008", "Home", "QR 10.0", "Call on arrival", "Park at the back", "QR 123.0", "Accept"),
            listOf(R.id.brandBranchName, R.id.branchPhoneNumber, R.id.orderType, R.id.dateTime, R.id.paymentType, R.id.customerName,
                R.id.customerNumber, R.id.location, R.id.deliveryFeesText, R.id.generalNotesText, R.id.driverNotesText,
                R.id.subTotalText, R.id.processBtn).map { dialog.text(it) })
        val items = dialog.findViewById<RecyclerView>(R.id.orderItemsRecycler)
        // The order has two items, and the first carries its options and their prices in one
        // description text.
        assertEquals(2, items.childCount)
        assertEquals("Chicken Shawarma Plate", items.getChildAt(0).findViewById<TextView>(R.id.orderItemText).text)
        val customized = items.getChildAt(0).findViewById<TextView>(R.id.textViewDescription).text
        // Each option only needs to appear somewhere in the description, so order and separators
        // are free; the full text is the failure message.
        assertTrue(customized.toString(), listOf("Pita", "Large (QAR6.0)", "Onion", "Garlic sauce (QAR2.0)").all { it in customized })
        assertTrue(listOf(R.id.processBtn, R.id.modifyBtn, R.id.cancelBtn).all { dialog.findViewById<View>(it).isEnabled })
    }

    @Test
    fun theLockGrabsTheOrderForTheUserAndReleasesIt() {
        val dialog = launchAsBranchManager().openOrder("ORD1024")
        // The first tap records the logged-in user as order_handler; the second releases it,
        // leaving a JSON null.
        dialog.tapAndReload(R.id.grabbedLockBtn)
        assertEquals("karim.aziz", order("ORD1024").getAsJsonObject("order_handler").get("username").asString)
        dialog.tapAndReload(R.id.grabbedLockBtn)
        assertTrue(order("ORD1024").get("order_handler").isJsonNull)
    }

    @Test
    fun processAcceptsAnOrderedOrderThenMakesItReadyWithBluetoothOffAskingToEnableIt() {
        val activity = launchAsBranchManager()
        // Bluetooth is off before the order opens, so accepting cannot print, and a toast asks to
        // enable it instead.
        setBluetooth(false)
        val dialog = activity.openOrder("ORD1024")
        dialog.tapAndReload(R.id.processBtn)
        assertEquals("accepted", order("ORD1024").get("status").asString)
        // After acceptance, the same button offers the next step.
        assertEquals(context.getString(R.string.collected_ready), dialog.text(R.id.processBtn))
        assertEquals(context.getString(R.string.blutooth_err_msg_enable), ShadowToast.getTextOfLatestToast())
        // The second tap moves the stored status from accepted to ready.
        dialog.tapAndReload(R.id.processBtn)
        assertEquals("ready", order("ORD1024").get("status").asString)
    }

    @Test
    fun cancelCancelsTheOrderWithTheTypedReason() {
        // After the cancel button is pressed, the reason dialog is the latest dialog.
        launchAsBranchManager().openOrder("ORD1026").findViewById<View>(R.id.cancelBtn).performClick()
        val cancelDialog = ShadowDialog.getLatestDialog()
        cancelDialog.findViewById<EditText>(R.id.cancelReasonEditText).setText("Kitchen closed early")
        cancelDialog.findViewById<View>(R.id.buttonConfirm).performClick()
        // The stored status is polled, since the request completes later.
        waitUntil("order canceled") { order("ORD1026").get("status").asString == "canceled" }
        assertEquals("Kitchen closed early", order("ORD1026").get("reason_to_change_order_status").asString)
    }

    @Test
    fun modifyNeedsAReasonForANewTotalThenSavesAndGoesBack() {
        val activity = launchAsBranchManager()
        val total = activity.openModify("ORD1024", "123.0")
        // An empty sub total with a reason is refused with the valid_sub_total toast.
        total.setText("")
        activity.findViewById<EditText>(R.id.reasonsEditText).setText("Drink out of stock")
        activity.findViewById<View>(R.id.saveButton).performClick()
        assertEquals(context.getString(R.string.valid_sub_total), ShadowToast.getTextOfLatestToast())
        // A new total of 100.0 without a reason is refused next, and the screen stays on modify.
        activity.findViewById<EditText>(R.id.reasonsEditText).setText("")
        total.setText("100.0")
        activity.findViewById<View>(R.id.saveButton).performClick()
        assertEquals(context.getString(R.string.change_reason_error), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.modifyFragment, activity.destination())
        activity.findViewById<EditText>(R.id.reasonsEditText).setText("Drink out of stock")
        // With both a total and a reason, saving returns to POS home, and the server holds both
        // values.
        activity.findViewById<View>(R.id.saveButton).performClick()
        activity.waitForDestination(R.id.posFragment)
        assertEquals(100.0, order("ORD1024").get("new_total_price").asDouble, 0.0)
        assertEquals("Drink out of stock", order("ORD1024").get("reason_to_change_order").asString)
    }

    @Test
    fun aModifyTheServerRefusesStaysOnTheScreenAndSaysWhy() {
        val activity = launchAsBranchManager()
        activity.openModify("ORD1024", "123.0")
        // The save is then refused as unauthenticated; the session dialog appears while the screen
        // stays on modify.
        StubServer.reset() // the session ends
        activity.findViewById<View>(R.id.saveButton).performClick()
        waitUntil("the session dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textViewTitle)?.text == context.getString(R.string.unauthenticated_dialog_title)
        }
        assertEquals(R.id.modifyFragment, activity.destination())
    }

    /** The printer's end of the Bluetooth socket: the bytes the app writes, and how many receipts it flushed. */
    private class PrinterInput : PipedOutputStream() {
        /**
         * Both write overloads go to this buffer, so nothing reaches the pipe itself.
         */
        val bytes = ByteArrayOutputStream()
        /**
         * Volatile, so a count set from another thread is seen by the polling test.
         */
        @Volatile var receipts = 0
        override fun write(b: Int) = bytes.write(b)
        override fun write(b: ByteArray, off: Int, len: Int) = bytes.write(b, off, len)
        /**
         * Each flush counts as one finished receipt, and the test expects 1, 2 and 3 as prints
         * follow.
         */
        override fun flush() { receipts++ }
    }

    @Test
    fun acceptingPrintsTheReceiptOnThePickedPrinterAndThePrintIconOnTheSavedOne() {
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.BLUETOOTH) // granted at install
        // A paired device with a name and a Bluetooth class set through its shadow, so the app can
        // list it as a printer.
        val printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        shadowOf(printer).setName("Counter printer")
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java,
            ClassParameter.from(Int::class.javaPrimitiveType, 0x680)))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(printer))
        setBluetooth(true)
        val input = PrinterInput()
        // The device's socket shadow gets PrinterInput as its output, so whatever the app writes
        // lands in the test's buffer.
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(input)

        val activity = launchAsBranchManager()
        // With Bluetooth on and a paired printer, accepting opens a printer picker instead of the
        // toast.
        activity.openOrder("ORD1024").findViewById<View>(R.id.processBtn).performClick()
        waitUntil("printer picker") { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The paired printer appears as item 1 of the picker, and that item is clicked.
        assertEquals("Counter printer", ShadowAlertDialog.getLatestAlertDialog().listView.adapter.getItem(1))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        waitUntil("receipt printed") { input.receipts == 1 }
        val receipt = input.bytes.toByteArray()
        // The reset commands (FS ! 0, ESC a 0, ESC E 0, ESC @, ESC R 0, ESC a 0), centred (ESC a 1), the logo as a
        // raster image (GS v 0); at the end three feeds and the reset commands
        val reset = byteArrayOf(0x1C, 0x21, 0, 0x1B, 0x61, 0, 0x1B, 0x45, 0, 0x1B, 0x40, 0x1B, 0x52, 0, 0x1B, 0x61, 0)
        // reset holds 17 bytes, so copyOf(23) takes the reset plus the six bytes that follow.
        assertArrayEquals(reset + byteArrayOf(0x1B, 0x61, 1, 0x1D, 0x76, 0x30), receipt.copyOf(reset.size + 6))
        // The last 20 bytes, three feeds plus the 17 reset bytes, are compared.
        assertArrayEquals(byteArrayOf(10, 10, 10) + reset, receipt.copyOfRange(receipt.size - reset.size - 3, receipt.size))

        // After acceptance the order is on the processed page, and its print icon prints on the
        // printer picked before, without asking again.
        activity.openOrder("ORD1024", page = 1).findViewById<View>(R.id.printImage).performClick()
        waitUntil("second receipt printed") { input.receipts == 2 }
        // A saved printer that is no longer paired gives way to the first paired one.
        PreferencesHelper(context).setBluetoothPrinter("Old printer")
        // The saved name matches no paired device, so the print goes to the one paired printer,
        // giving a third receipt.
        activity.openOrder("ORD1024", page = 1).findViewById<View>(R.id.printImage).performClick()
        waitUntil("third receipt printed") { input.receipts == 3 }
    }
}
