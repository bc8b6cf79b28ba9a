package com.midarex.foodakpos.utils.printer

import android.graphics.Bitmap
import android.graphics.Color

object PrintUtils {

    /**
     * ESC/POS raster image (GS v 0, normal density) of bmp: one bit a pixel, rows padded to whole
     * bytes, and a dark opaque pixel prints as a dot. Transparent pixels stay blank.
     */
    fun decodeBitmap(bmp: Bitmap): ByteArray {
        val width = bmp.width
        val height = bmp.height
        val bytesPerRow = (width + 7) / 8
        val pixels = IntArray(width * height)
        bmp.getPixels(pixels, 0, width, 0, 0, width, height)

        val header = byteArrayOf(
            0x1D, 0x76, 0x30, 0x00,
            (bytesPerRow and 0xFF).toByte(), (bytesPerRow shr 8 and 0xFF).toByte(),
            (height and 0xFF).toByte(), (height shr 8 and 0xFF).toByte()
        )
        val raster = ByteArray(bytesPerRow * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixel = pixels[y * width + x]
                val luminance =
                    (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000
                if (Color.alpha(pixel) >= 128 && luminance < 128) {
                    val index = y * bytesPerRow + x / 8
                    raster[index] = (raster[index].toInt() or (0x80 shr (x % 8))).toByte()
                }
            }
        }
        return header + raster
    }
}
