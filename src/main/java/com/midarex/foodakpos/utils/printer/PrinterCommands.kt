package com.midarex.foodakpos.utils.printer

/**
 * ESC/POS commands that PrinterHelper writes to the printer's output stream.
 */
object PrinterCommands {
    // ESC a n: justification
    val ESC_ALIGN_LEFT = byteArrayOf(0x1B, 0x61, 0x00)
    val ESC_ALIGN_CENTER = byteArrayOf(0x1B, 0x61, 0x01)
    val ESC_ALIGN_RIGHT = byteArrayOf(0x1B, 0x61, 0x02)

    // ESC ! n: print mode; 0x08 emphasized, 0x10 double height, 0x20 double width
    val NORMAL_TEXT_SIZE = byteArrayOf(0x1B, 0x21, 0x00)
    val BOLD_TEXT_SIZE = byteArrayOf(0x1B, 0x21, 0x08)
    val BOLD2_TEXT_SIZE = byteArrayOf(0x1B, 0x21, 0x28)
    val BIG_HEIGHT_TEXT_SIZE = byteArrayOf(0x1B, 0x21, 0x10)

    // ESC - 1: underline on
    val Under_line = byteArrayOf(0x1B, 0x2D, 0x01)

    // FS ! 0: print mode of double-byte characters back to normal
    val FS_FONT_ALIGN = byteArrayOf(0x1C, 0x21, 0x00)

    // ESC E 0: emphasized off
    val ESC_CANCEL_BOLD = byteArrayOf(0x1B, 0x45, 0x00)

    // ESC @: initialize the printer
    val Reset = byteArrayOf(0x1B, 0x40)

    // ESC R 0: international character set U.S.A.
    val ENGLISH_ALIGNMENT = byteArrayOf(0x1B, 0x52, 0x00)
}
