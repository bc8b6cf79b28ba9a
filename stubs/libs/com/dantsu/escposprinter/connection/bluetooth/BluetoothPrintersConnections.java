// Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), written from this app's
// calls: the paired printers of the Bluetooth adapter. Java, since the app reads both getList()
// and the property list.
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import java.util.ArrayList;

public class BluetoothPrintersConnections {

    /** The paired devices of the printer class, or null when Bluetooth is missing or off. */
    public BluetoothConnection[] getList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        ArrayList<BluetoothConnection> printers = new ArrayList<>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            // Imaging major class with the printer bit (0x80) of its minor class.
            if (bluetoothClass != null
                    && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                    && (bluetoothClass.getDeviceClass() & 0x80) != 0) {
                printers.add(new BluetoothConnection(device));
            }
        }
        return printers.toArray(new BluetoothConnection[0]);
    }

    /** The first paired printer, or null if there is none. */
    public static BluetoothConnection selectFirstPaired() {
        BluetoothConnection[] printers = new BluetoothPrintersConnections().getList();
        return printers == null || printers.length == 0 ? null : printers[0];
    }
}
