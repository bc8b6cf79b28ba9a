/*
 * Opens a Bluetooth connection to the same device as the given connection and exposes its output
 * stream, which may be null.
 */
package com.midarex.foodakpos.utils.printer

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection
import java.io.OutputStream

class ReceiptPrinterConnection(bluetoothConnection: BluetoothConnection) : BluetoothConnection(bluetoothConnection.device) {
    fun getStream(): OutputStream? {
        return super.stream
    }
}
