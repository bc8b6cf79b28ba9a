// Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), written from this app's
// calls: the size of the printer's paper, which images are fitted to.
package com.dantsu.escposprinter

open class EscPosPrinterSize(
    printerDpi: Int,
    printerWidthMM: Float,
    @Suppress("UNUSED_PARAMETER") printerNbrCharactersPerLine: Int
) {
    /** The printable width in dots. */
    val printerWidthPx: Int = Math.round(printerWidthMM * printerDpi / 25.4f)
}
