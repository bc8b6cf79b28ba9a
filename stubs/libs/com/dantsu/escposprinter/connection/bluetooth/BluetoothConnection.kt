// Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), written from this app's
// calls: a printer reached through the serial port profile of a paired Bluetooth device.
package com.dantsu.escposprinter.connection.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.dantsu.escposprinter.connection.DeviceConnection
import java.io.IOException
import java.util.UUID

open class BluetoothConnection(val device: BluetoothDevice) : DeviceConnection() {

    private var socket: BluetoothSocket? = null

    /** Opens the device's RFCOMM socket (it blocks) and takes its output stream. */
    @Throws(IOException::class)
    fun connect() {
        if (socket != null) return
        val socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
        try {
            socket.connect()
            stream = socket.outputStream
        } catch (e: IOException) {
            socket.close()
            throw e
        }
        this.socket = socket
    }

    private companion object {
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
