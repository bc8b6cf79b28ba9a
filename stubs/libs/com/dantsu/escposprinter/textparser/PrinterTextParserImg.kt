// Stand-in for the ESC/POS printer library (com.dantsu.escposprinter), written from this app's
// calls: turns a bitmap into the hexadecimal text of an <img> tag.
package com.dantsu.escposprinter.textparser

import android.graphics.Bitmap
import android.graphics.Color
import com.dantsu.escposprinter.EscPosPrinterSize

object PrinterTextParserImg {

    /**
     * The bitmap, scaled down to the paper width if wider, as an ESC/POS raster image command
     * (GS v 0: 1D 76 30 00 xL xH yL yH, then one bit a dot, 1 = black, rows padded to bytes) in
     * upper-case hexadecimal. Dark opaque pixels print; transparent ones stay blank.
     */
    @JvmStatic
    fun bitmapToHexadecimalString(printerSize: EscPosPrinterSize, bitmap: Bitmap): String {
        val maxWidth = printerSize.printerWidthPx
        val image = if (bitmap.width > maxWidth) {
            Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.height * maxWidth / bitmap.width, true)
        } else {
            bitmap
        }
        val bytesPerRow = (image.width + 7) / 8
        val height = image.height
        val bytes = ByteArray(8 + bytesPerRow * height)
        byteArrayOf(0x1D, 0x76, 0x30, 0x00).copyInto(bytes)
        bytes[4] = (bytesPerRow and 0xFF).toByte()
        bytes[5] = (bytesPerRow shr 8).toByte()
        bytes[6] = (height and 0xFF).toByte()
        bytes[7] = (height shr 8).toByte()
        for (y in 0 until height) {
            for (x in 0 until image.width) {
                val pixel = image.getPixel(x, y)
                val luminance =
                    (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000
                if (Color.alpha(pixel) >= 128 && luminance < 128) {
                    val index = 8 + y * bytesPerRow + x / 8
                    bytes[index] = (bytes[index].toInt() or (0x80 shr (x % 8))).toByte()
                }
            }
        }
        val hex = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            hex.append("0123456789ABCDEF"[(b.toInt() shr 4) and 0xF]).append("0123456789ABCDEF"[b.toInt() and 0xF])
        }
        return hex.toString()
    }
}
