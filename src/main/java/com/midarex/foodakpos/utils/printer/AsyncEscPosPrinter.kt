package com.midarex.foodakpos.utils.printer

import com.dantsu.escposprinter.EscPosPrinterSize
import com.dantsu.escposprinter.connection.DeviceConnection

/**
 * A printer size together with the connection to print through and the formatted text to print.
 */
class AsyncEscPosPrinter(
    val printerConnection: DeviceConnection,
    printerDpi: Int,
    printerWidthMM: Float,
    printerNbrCharactersPerLine: Int
) : EscPosPrinterSize(printerDpi, printerWidthMM, printerNbrCharactersPerLine) {

    private var textToPrint: String = ""

    fun getTextToPrint(): String = textToPrint

    fun setTextToPrint(textToPrint: String): AsyncEscPosPrinter {
        this.textToPrint = textToPrint
        return this
    }
}
