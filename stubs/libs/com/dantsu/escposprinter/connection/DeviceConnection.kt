// Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), written from this app's
// calls: a connection to a printer, whose bytes go to [stream].
package com.dantsu.escposprinter.connection

import java.io.OutputStream

abstract class DeviceConnection {

    /** The printer's output stream once connected, else null. */
    @JvmField
    var stream: OutputStream? = null
}
