/*
 * Writes receipt output to a printer's output stream, either as command bytes and plain text or as
 * text drawn into bitmaps. The formatting helpers write constants from PrinterCommands, and plain
 * text is hard-wrapped into 24- or 30-character pieces. The bitmap path draws black text on a
 * white Canvas bitmap, turns it into bytes with PrintUtils.decodeBitmap and writes those bytes. No
 * state is kept, so the order of calls on the caller's stream decides the printed layout.
 */
package com.midarex.foodakpos.utils.printer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import java.io.IOException
import java.io.OutputStream

object PrinterHelper{
    fun alignLeft(outputStream: OutputStream) {
        outputStream.write(PrinterCommands.ESC_ALIGN_LEFT)
    }

    fun alignCenter(outputStream: OutputStream) {
        outputStream.write(PrinterCommands.ESC_ALIGN_CENTER)
    }

    fun alignRight(outputStream: OutputStream) {
        outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT)
    }

    @Throws(IOException::class)
    fun normalText(outputStream: OutputStream) {
        outputStream.write(PrinterCommands.NORMAL_TEXT_SIZE)
    }

    @Throws(IOException::class)
    fun boldText(outputStream: OutputStream) {
        outputStream.write(PrinterCommands.BOLD_TEXT_SIZE)
    }

    @Throws(IOException::class)
    fun bold2Text(outputStream: OutputStream) {
        outputStream.write(PrinterCommands.BOLD2_TEXT_SIZE)
    }

    @Throws(IOException::class)
    fun bold3Text(outputStream: OutputStream) {
        outputStream.write(PrinterCommands.BIG_HEIGHT_TEXT_SIZE)
    }

    fun printNewLine(outputStream: OutputStream) {
        outputStream.write("\n".toByteArray())
    }

    @Throws(IOException::class)
    fun printUnderline(outputStream: OutputStream) {
        outputStream.write(PrinterCommands.Under_line)
    }

    @Throws(IOException::class)
    fun printText(outputStream: OutputStream,msg: String) {
        // Longer text is cut into 24-character chunks with a newline only between them, so 50
        // characters print as 24, 24 and 2 with no trailing newline.
        if (msg.length > 24) {
            msg.chunked(24).forEachIndexed { index, item ->
                // print each chunk on a new line
                outputStream.write(item.toByteArray())
                if (index != msg.chunked(24).size - 1) {
                    printNewLine(outputStream)
                }
            }
        } else {
            outputStream.write(msg.toByteArray())
        }
    }

    @Throws(IOException::class)
    fun printLongText(outputStream: OutputStream, msg: String) {
        // Unlike printText, every 30-character chunk gets a newline, including the last one, so 65
        // characters print as 30, 30 and 5, each followed by a newline.
        if (msg.length > 30) {
            msg.chunked(30).forEach {
                outputStream.write(it.toByteArray())
                printNewLine(outputStream)
            }
        } else {
            outputStream.write(msg.toByteArray())
        }
    }

    @Throws(IOException::class)
    fun printText(outputStream: OutputStream,msg: ByteArray) {
        // Print normal text
        outputStream.write(msg)
    }

    @Throws(IOException::class)
    fun rightToLeftAlignment(outputStream: OutputStream) {
        outputStream.write(byteArrayOf())
    }

    @Throws(IOException::class)
    fun leftToRightAlignment(outputStream: OutputStream) {
        outputStream.write(byteArrayOf())
    }

    fun resetPrint(outputStream: OutputStream) {
        // The reset commands go out in a fixed order and alignment ends up left. An IOException is
        // only logged, so the remaining writes are skipped and the caller never sees the failure.
        try {
            outputStream.write(PrinterCommands.FS_FONT_ALIGN)
            outputStream.write(PrinterCommands.ESC_ALIGN_LEFT)
            outputStream.write(PrinterCommands.ESC_CANCEL_BOLD)
            outputStream.write(PrinterCommands.Reset)
            leftToRightAlignment(outputStream)
            outputStream.write(PrinterCommands.ENGLISH_ALIGNMENT)
            alignLeft(outputStream)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }


/*=============Printing as Bitmap=================*/
    fun printPhoto(outputStream: OutputStream,bitmap: Bitmap) {
        // Any exception from converting or writing the bitmap is logged and swallowed, so a failed
        // image just leaves nothing printed.
        try {
            val command = PrintUtils.decodeBitmap(bitmap)
            printText(outputStream,
                command
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun printTextAsPhoto(outputStream: OutputStream,text:String,textSizeConfig:Float = 25f) {
        // Each 24-character chunk is drawn as its own bitmap and printed separately, with a
        // newline written between chunks.
        if (text.length > 24) {
            text.chunked(24).forEachIndexed { index, item ->
                // print each chunk on a new line
                printPhoto(outputStream, createImageFromString(item, textSizeConfig))
                if (index != text.chunked(24).size - 1) {
                    printNewLine(outputStream)
                }
            }
        } else {
            printPhoto(outputStream, createImageFromString(text, textSizeConfig))
        }
    }

    fun createImageFromString(text:String,textSizeConfig:Float = 25f): Bitmap {
        // This is horizontal padding: the text starts at x = 5, so the width adds 5 px on each
        // side.
        val space = 10f
        // An empty text still gets one line, as a bitmap cannot be 0 px high.
        val lineSpacing = maxOf(1, text.split("\n\r".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray().size) * 40
        // Splitting uses the two-character sequence "\n\r", so a text holding only "\n" counts as
        // one line.
        val textPaint = object : Paint() {
            init {
                color = Color.WHITE
                textAlign = Align.LEFT
                textSize = textSizeConfig
                isAntiAlias = true
            }
        }
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        // The width fits the whole string measured on one line, so with several lines it is wider
        // than any single line needs.
        val maxTextWidth =
            (textPaint.measureText(text) + space).toInt()
        val image =
            Bitmap.createBitmap(maxTextWidth, lineSpacing, Bitmap.Config.ARGB_8888)
        val myCanvas = Canvas(image)
        // The white fill must come before the colour switch below, because the same paint draws
        // both the background and the text.
        textPaint.style = Paint.Style.FILL
        myCanvas.drawRect(0F, 0F, maxTextWidth.toFloat(), lineSpacing.toFloat(), textPaint)
        textPaint.color = Color.BLACK
        // Baselines start at 35 px and step 35 px within 40 px per line, so two lines use
        // baselines 35 and 70 in an 80 px high image.
        var yOffset = 35
        val xOffset = 5
        var lineIndex = 0
        for (line in text.split("\n\r".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()) {
            // the eighth line from the end alone is drawn bold and slightly larger
            if (lineIndex == text.split("\n\r".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray().size - 8) textPaint.setTypeface(
                Typeface.DEFAULT_BOLD
            ) else textPaint.setTypeface(Typeface.DEFAULT)
            // Only that same line gets 3 px more text size; every other line is reset to
            // textSizeConfig.
            if (lineIndex == text.split("\n\r".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray().size - 8) textPaint.textSize = textSizeConfig + 3
            else textPaint.textSize = textSizeConfig
            myCanvas.drawText(line, xOffset.toFloat(), yOffset.toFloat(), textPaint)
            yOffset += 35
            lineIndex++
        }
        return image
    }

    //custom text as bitmap
    fun textAsBitmap(text: String?, textSize: Float = 25f): Bitmap {
        // No background is drawn, so the pixels around the white glyphs stay transparent.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textSize
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.LEFT
        // Using the negated ascent as the baseline puts the top of the tallest glyph at y = 0.
        val baseline = -paint.ascent() // ascent() is negative
        val width = (paint.measureText(text) + 0.5f).toInt() // round
        // The height is the ascent plus the descent, rounded by adding 0.5 before truncating, so
        // the image fits one line exactly.
        val height = (baseline + paint.descent() + 0.5f).toInt()
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawText(text!!, 0f, baseline, paint)
        return image
    }

    fun createImageFromStringBold(text:String,textSizeConfig:Float = 25f): Bitmap {
        // Each line gets 75 px of height, so three lines make a 225 px high image.
        val lineSpacing = maxOf(1, text.split("\n\r".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray().size) * 75
        val textPaint = object : Paint() {
            init {
                setColor(Color.WHITE)
                setTextAlign(Align.LEFT)
                textSize = textSizeConfig
                setAntiAlias(true)
            }
        }
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)

        // The width is fixed, so any line drawn wider than 520 px past the 5 px start is clipped.
        val maxTextWidth = 525
        val image =
            Bitmap.createBitmap(maxTextWidth, lineSpacing, Bitmap.Config.ARGB_8888)
        val myCanvas = Canvas(image)
        textPaint.setStyle(Paint.Style.FILL)
        myCanvas.drawRect(
            0f,
            0f,
            maxTextWidth.toFloat(),
            lineSpacing.toFloat(),
            textPaint
        )
        textPaint.setColor(Color.BLACK)
        // Baselines are 60 px apart and start at 60, so three lines sit at 60, 120 and 180.
        var yOffset = 60
        val xOffset = 5
        for (line in text.split("\n\r".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD)
            textPaint.textSize = textSizeConfig
            myCanvas.drawText(line, xOffset.toFloat(), yOffset.toFloat(), textPaint)
            yOffset += 60
        }
        return image
    }
}
