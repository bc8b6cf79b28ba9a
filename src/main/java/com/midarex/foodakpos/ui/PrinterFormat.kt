/*
 * Builds an order receipt as one string in the ESC/POS text-parser markup, where nearly every line
 * is drawn into a bitmap and embedded as a hex <img> tag instead of being sent as printer text.
 * setPrinterTextAsImage goes through the order's fields from top to bottom. Each value becomes a
 * TextInLine through toPrintText and then goes to getTextAsPhoto. That method word-wraps the text,
 * draws it with createImageFromString, and for rows with several cells places the bitmaps side by
 * side in a 400 px strip with combineImages. Each bitmap is hex-encoded by printImageText using
 * the printer given to the constructor, and divider rules come from createLineImage.
 */
package com.midarex.foodakpos.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import com.dantsu.escposprinter.textparser.PrinterTextParserImg
import com.midarex.foodakpos.R
import com.midarex.foodakpos.base.toBitmap
import com.midarex.foodakpos.models.OrderItemDetails
import com.midarex.foodakpos.utils.printer.AsyncEscPosPrinter
import com.midarex.foodakpos.utils.removeDash
import java.util.Locale

/**
 * Holds one order and the target printer and has no mutable fields, so every call to
 * setPrinterTextAsImage redraws every bitmap from the current order data.
 */
class PrinterFormat(
    private val context: Context,
    private val orderItemDetails: OrderItemDetails,
    private val printer: AsyncEscPosPrinter
) {

    /**
     * Returns the whole receipt markup. A value that toPrintText turns into null, or that yields
     * empty text, becomes an empty string from getTextAsPhoto, so only its trailing newlines
     * remain in the output.
     */
    fun setPrinterTextAsImage(): String {
        val displayText = StringBuilder()

        // Null when branch or contacts is null. Each contact becomes "+" followed by country_code
        // and phone_number, and a null phone_number becomes empty so only "+" and the code remain.
        val branchPhoneNumbers = orderItemDetails.branch?.contacts?.joinToString(" - "){
            "+${it.country_code}${it.phone_number ?: ""}"
        }.removeDash()
        displayText.apply {
            append("[C]${
                printImageText(ContextCompat.getDrawable(context, R.drawable.foodak_logo_horizontal)!!.toBitmap())
            }\n\n")
            // The "Order #" prefix is added only when order_number is non-empty. A null
            // order_number has no replaceText, so the whole line collapses to blank lines.
            append("${getTextAsPhoto(toPrintText(orderItemDetails.order_number,Alignment.CENTER, 35f, prefix = "Order #"))}\n\n")

            // String templates turn a null brand or branch name into the literal text "null", so
            // this line is never skipped. maxCharacters 30 lets longer names wrap at spaces.
            append(getTextAsPhoto(toPrintText("${orderItemDetails.brand?.name_en} - ${orderItemDetails.branch?.location_en}",Alignment.CENTER, maxCharacters = 30))).append("\n")
            append(getTextAsPhoto(toPrintText("${orderItemDetails.date} ${orderItemDetails.time}",Alignment.CENTER))).append("\n")
            append(getTextAsPhoto(toPrintText(branchPhoneNumbers,Alignment.CENTER))).append("\n\n")
            append("[C]${printImageText(createLineImage())}\n\n")
            append("${getTextAsPhoto(toPrintText("Customer:",Alignment.CENTER, isBold = true))}\n")
            // replaceText "-" makes a missing customer name print as "-" instead of dropping the
            // line. The phone line below does the same.
            append("${getTextAsPhoto(toPrintText(orderItemDetails.customer?.name,Alignment.CENTER,isBold = true, replaceText = "-"))}\n")
            append("${getTextAsPhoto(toPrintText(orderItemDetails.customer?.phone_number,Alignment.CENTER,isBold =  true, replaceText = "-"))}\n\n")

            // Order type
            append("${getTextAsPhoto(toPrintText(orderItemDetails.type?.capitalize(Locale.getDefault()), Alignment.CENTER, outlinedBorder = true))}\n\n")
            // Payment
            append("${getTextAsPhoto(toPrintText(orderItemDetails.payment_method_type?.capitalize(Locale.getDefault()), Alignment.CENTER, outlinedBorder = true))}\n\n")
            // Time
            append("${getTextAsPhoto(toPrintText(if (orderItemDetails.type == "delivery") "Delivery time" else "Pick up time", Alignment.CENTER, textSizeConfig = 35f))}\n")
            // Only the exact type "delivery" picks delivery_time, and any other type falls back to
            // pick_up_time. Every "T" in the chosen value is replaced by a space.
            append("${getTextAsPhoto(toPrintText(if (orderItemDetails.type == "delivery") orderItemDetails.delivery_time?.replace("T"," ") else orderItemDetails.pick_up_time?.replace("T"," "), Alignment.CENTER, textSizeConfig = 35f))}\n")

            // Counts entries in order_items and prints "0 items" when the list is null.
            append("${getTextAsPhoto(toPrintText("${orderItemDetails.order_items?.size ?: 0} items",Alignment.CENTER, isBold = true))}\n")
            // The extra leading newline adds a blank line between the item count and the divider.
            append("\n[C]${printImageText(createLineImage())}\n\n")
            // Items
            append(getItemsString())
            append("[C]${printImageText(createLineImage())}\n\n")
            // Instructions
            append(getInstructionsText())
            append("[C]${printImageText(createLineImage())}\n\n")

            // Totals
            append("${getTextAsPhoto(toPrintText("Subtotal", Alignment.LEFT, 30f),orderItemDetails.price?.toString()?.let { toPrintText( it, Alignment.RIGHT,30f, prefix = "QAR", replaceText = "-") })}\n")
            // Two cells make one combined row, with the label at the left edge and the amount
            // pushed to the right. A null fee still prints as "-" because toPrintText skips the
            // prefix when the text is null. Subtotal and Total use let instead, so a null price
            // leaves only the label.
            append("${getTextAsPhoto(toPrintText("Delivery fees", Alignment.LEFT, 30f),toPrintText( orderItemDetails.delivery_fee?.toString(), Alignment.RIGHT,30f, prefix = "QAR", replaceText = "-"))}\n")
            // Tax has no source field here, so it always prints "-".
            append("${getTextAsPhoto(toPrintText("Tax", Alignment.LEFT, 30f),toPrintText( "-", Alignment.RIGHT,30f))}\n")
            append("${getTextAsPhoto(toPrintText("Total", Alignment.LEFT, 35f, isBold = true),orderItemDetails.total_price?.toString()?.let { toPrintText( it, Alignment.RIGHT,35f, prefix = "QAR", isBold = true, replaceText = "-") })}\n")
            // A single cell keeps its own [L] tag, so this label is placed by the printer's parser
            // rather than by combineImages.
            append("${getTextAsPhoto(toPrintText("VAT (incl.)", Alignment.LEFT))}\n\n")


            // The blank [L] lines add empty space after the totals.
            append("[L]  \n")
            append("[L]  \n")
            append("[L] \n\n")
        }
        return displayText.toString()
    }

    /**
     * Joins the special, restaurant, driver and general notes in that order with ", ", skipping
     * nulls. For example, a null special note, restaurant "No onions" and driver "Ring bell" give
     * "No onions, Ring bell". An empty first note adds nothing, so the next note gets no leading
     * comma.
     */
    private fun getInstructionsText(): String{
        var instructions = ""
        orderItemDetails.special_instructions?.let {
            instructions += it
        }
        orderItemDetails.restaurant_instructions?.let {
            instructions += if (instructions.isEmpty()) {
                it
            } else {
                ", $it"
            }
        }
        orderItemDetails.driver_instructions?.let {
            instructions += if (instructions.isEmpty()) {
                it
            } else {
                ", $it"
            }
        }
        orderItemDetails.general_note?.let {
            instructions += if (instructions.isEmpty()) {
                it
            } else {
                ", $it"
            }
        }
        // When every note is null or empty the text is "**", so the section is never blank. The
        // positional arguments are text size 23 and a 30-character wrap width.
        val instructionsText = getTextAsPhoto(toPrintText(instructions.ifEmpty { "**" }, Alignment.CENTER, 23f, 30))

        val itemText = StringBuilder().apply {
            append(instructionsText).append("\n\n")
        }
        return itemText.toString()
    }

    /**
     * Returns null only when both text and replaceText are null. The prefix is applied only to
     * real non-empty text. For example, "12.5" with prefix "QAR" gives "QAR12.5", a null text with
     * replaceText "-" gives "-", and "" stays "" because replaceText is used only for null.
     */
    private fun toPrintText(
        text: String?,
        alignment: Alignment,
        textSizeConfig: Float = 25f,
        maxCharacters: Int = 24,
        extraSpace: Float = 9f,
        outlinedBorder: Boolean = false,
        isBold: Boolean = false,
        prefix: String = "",
        replaceText: String? = null
    ): TextInLine? {
        if (text == null && replaceText == null) return null
        return TextInLine(alignment, "${if (text.isNullOrEmpty()) "" else prefix}${text ?: replaceText}", textSizeConfig, maxCharacters, extraSpace, outlinedBorder, isBold)
    }

    /**
     * Wraps the hex form of the bitmap in <img> tags, which the ESC/POS text parser prints as a
     * raster image. The conversion depends on the printer passed to the constructor.
     */
    private fun printImageText(bitmap: Bitmap): String{
        return "<img>${PrinterTextParserImg.bitmapToHexadecimalString(printer,bitmap)}</img>"
    }

    /**
     * Null cells are dropped first. With two or more cells, each non-empty cell becomes its own
     * bitmap and they are joined into one row. With a single cell, its own alignment tag is used.
     * An empty single cell, or no cells at all, returns "".
     */
    private fun getTextAsPhoto(vararg textsInLine: TextInLine?): String{
        val texts = textsInLine.filterNotNull()
        if (texts.size > 1){
            val imagesInLine: ArrayList<ImageInLine> = arrayListOf()
            texts.forEach {
                // check first if empty
                if (it.text.isEmpty()) return@forEach
                // Second check if multi lines
                if (it.text.length > it.maxCharacters) {
                    // Greedy word wrap on spaces: a new line starts when adding the next word
                    // would exceed maxCharacters. For example, with a limit of 10, "Grilled
                    // chicken wrap" gives "Grilled", then "chicken" (the two words together are
                    // 15), then "wrap" ("chicken wrap" is 12). A single word longer than the limit
                    // stays whole on its own line.
                    var wrappedText = ""
                    var line = ""
                    it.text.split(" ").forEach { word ->
                        if (line.isNotEmpty() && (line + " " + word).length > it.maxCharacters) {
                            wrappedText += "$line\n"
                            line = ""
                        }
                        line = if (line.isEmpty()) word else "$line $word"
                    }
                    wrappedText += if (line.isNotEmpty()) line else ""
                    imagesInLine.add(ImageInLine(it.alignment, createImageFromString(text = wrappedText, textSizeConfig = it.textSizeConfig, isBold = it.isBold, alignment = it.alignment, outlinedBorder = it.outlinedBorder, extraSpace = it.extraSpace )))
                }
                else imagesInLine.add(ImageInLine(it.alignment, createImageFromString(text = it.text, textSizeConfig = it.textSizeConfig, isBold = it.isBold, alignment = it.alignment, outlinedBorder = it.outlinedBorder, extraSpace = it.extraSpace )))
            }
            // The combined strip already spans the full 400 px width and places the cells itself,
            // so it is always tagged [C] whatever the cell alignments are.
            return "${Alignment.CENTER.align}${printImageText(combineImages(imagesInLine))}"
        }
        else if (texts.isNotEmpty() && texts[0].text.isNotEmpty()){
            val textInLine = texts[0]
            // Second check if multi lines
            if (textInLine.text.length > textInLine.maxCharacters) {
                var wrappedText = ""
                var line = ""
                textInLine.text.split(" ").forEach { word ->
                    if (line.isNotEmpty() && (line + " " + word).length > textInLine.maxCharacters) {
                        wrappedText += "$line\n"
                        line = ""
                    }
                    line = if (line.isEmpty()) word else "$line $word"
                }
                wrappedText += if (line.isNotEmpty()) line else ""
               return textInLine.alignment.align + printImageText(createImageFromString(text = wrappedText, textSizeConfig = textInLine.textSizeConfig, isBold = textInLine.isBold, alignment = textInLine.alignment, outlinedBorder = textInLine.outlinedBorder, extraSpace = textInLine.extraSpace ))
            }
            else return textInLine.alignment.align + printImageText(createImageFromString(textInLine.text, textInLine.textSizeConfig, textInLine.isBold, textInLine.alignment, textInLine.outlinedBorder, textInLine.extraSpace ))

        }
        return ""
    }

    /**
     * Follows the same per-cell wrapping and drawing as the multi-cell path of getTextAsPhoto, but
     * returns the combined bitmap itself. It returns null when every cell is null or empty.
     */
    private fun getTextAsPhotoBitmap(vararg textsInLine: TextInLine?): Bitmap?{
        val texts = textsInLine.filterNotNull()
        val imagesInLine: ArrayList<ImageInLine> = arrayListOf()
        texts.forEach {
            // check first if empty
            if (it.text.isEmpty()) return@forEach
            // Second check if multi lines
            if (it.text.length > it.maxCharacters) {
                var wrappedText = ""
                var line = ""
                it.text.split(" ").forEach { word ->
                    if (line.isNotEmpty() && (line + " " + word).length > it.maxCharacters) {
                        wrappedText += "$line\n"
                        line = ""
                    }
                    line = if (line.isEmpty()) word else "$line $word"
                }
                wrappedText += if (line.isNotEmpty()) line else ""
                imagesInLine.add(ImageInLine(it.alignment, createImageFromString(text = wrappedText, textSizeConfig = it.textSizeConfig, isBold = it.isBold, alignment = it.alignment, outlinedBorder = it.outlinedBorder, extraSpace = it.extraSpace )))
            }
            else imagesInLine.add(ImageInLine(it.alignment, createImageFromString(text = it.text, textSizeConfig = it.textSizeConfig, isBold = it.isBold, alignment = it.alignment, outlinedBorder = it.outlinedBorder, extraSpace = it.extraSpace )))
        }
        return if (imagesInLine.isNotEmpty()) combineImages(imagesInLine) else null
    }

    /**
     * Builds one block per order item: a row with quantity, name and price, then optional rows for
     * removed ingredients, options and extras, then a blank line.
     */
    private fun getItemsString(): String{
        val itemText = StringBuilder()
            orderItemDetails.order_items?.forEach {
                // The name wraps at 16 characters and the price at 10, which keeps the three cells
                // within the 400 px strip in most cases.
                val quantityAndItem = getTextAsPhoto(
                    toPrintText("${it.quantity} x",Alignment.LEFT, 29f),
                    toPrintText(it.item?.name_en,Alignment.LEFT, 29f, 16),
                    toPrintText(it.item?.price?.toString(),Alignment.RIGHT, 29f, 10, prefix = "QAR")
                )

                // Null when there are no options, and then the block is skipped. An empty list
                // gives "", which still adds one newline below. Each option row starts with a " "
                // cell, which draws a blank spacer bitmap before the name.
                val options = it.order_item_options?.joinToString(separator = "\n"){ option ->
                    val optionPrice = if (option.upgrade_option_item?.price == null || option.upgrade_option_item?.price == 0.0) null else "${option.upgrade_option_item?.price}"
                    getTextAsPhoto(
                        toPrintText(" ",Alignment.LEFT, 23f),
                        toPrintText(option.upgrade_option_item?.name_en,Alignment.LEFT, 23f, 20),
                        toPrintText(optionPrice,Alignment.RIGHT, 23f, 20, prefix = "QAR", replaceText = "   -         ")
                    )
                }

                // Extras follow the same rules as options, except the price cell wraps at 10
                // characters.
                val extras = it.order_item_extras?.joinToString(separator = "\n"){ extra ->
                    val extraPrice = if (extra.extra_item?.price == null || extra.extra_item?.price == 0.0) null else "${extra.extra_item?.price}"
                    getTextAsPhoto(
                        toPrintText(" ",Alignment.LEFT, 23f),
                        toPrintText(extra.extra_item?.name_en,Alignment.LEFT, 23f, 20),
                        toPrintText(extraPrice,Alignment.RIGHT, 23f, 10, prefix = "QAR", replaceText = "   -         ")
                    )
                }

                // Names that are null or empty are filtered out before joining with ",". A null
                // list makes toPrintText return null, and an empty result makes empty text. Either
                // way getTextAsPhoto returns "" and the row is skipped below.
                val removedIngredient = getTextAsPhoto(
                    toPrintText(it.order_item_removed_ingredient?.filter{ ing -> !ing.name_en.isNullOrEmpty() }?.joinToString(","){ ing -> ing.name_en ?: ""},Alignment.LEFT, 23f, 20, prefix = "Remove: "),
                )

                itemText.apply {
                    append(quantityAndItem).append("\n")
                    if (removedIngredient.isNotEmpty()) append(removedIngredient).append("\n")
                    if (options != null) append(options).append("\n")
                    if (extras != null) append(extras).append("\n")

                    append("\n")
                }
            }
        return itemText.toString()
    }

    /**
     * Draws black text on a white bitmap, one row per line. The width is the widest measured line
     * plus outlineOffset on both sides. The height is (text size + 3) per line, plus 6 when
     * outlined, plus extraSpace. For example, size 25, not bold, two lines, extraSpace 9 and no
     * border give 28 × 2 + 9 = 65 px.
     */
    private fun createImageFromString(text: String, textSizeConfig: Float = 25f, isBold: Boolean = false, alignment: Alignment = Alignment.LEFT, outlinedBorder: Boolean = false, extraSpace: Float = 3f): Bitmap {
        val outlineOffset = if (outlinedBorder) 9f else 3f
        val extraRowSpace = extraSpace.toInt()
        var adjustedTextSize = textSizeConfig
        // The init block runs while the Paint is built, so a bold cell raises adjustedTextSize by
        // 3 before the height and baselines below are computed from it. For example, bold 29
        // becomes 32.
        val textPaint: Paint = object : Paint() {
            init {
                color = Color.WHITE
                textAlign = when(alignment){
                    Alignment.LEFT -> Paint.Align.LEFT
                    Alignment.CENTER -> Paint.Align.CENTER
                    Alignment.RIGHT -> Paint.Align.RIGHT
                }
                if (isBold){
                    typeface = Typeface.DEFAULT_BOLD
                    adjustedTextSize = (textSizeConfig + 3)
                }
                textSize = adjustedTextSize
                isAntiAlias = true
            }
        }

        // trailing empty lines are not drawn
        val textList = text.split("\n").dropLastWhile { it.isEmpty() }

        var maxWidth = 0
        // Lines are split before this point, so text holding "\n" from word wrap adds one row per
        // wrapped line.
        val imageHeight = (adjustedTextSize.toInt() + 3) * textList.size + (if (outlinedBorder) 6 else 0) + extraRowSpace
        textList.forEach { line ->
            val measure = textPaint.measureText(line) + (2 * outlineOffset)
            if (maxWidth < measure.toInt()){
                maxWidth = measure.toInt()
            }
        }
        val rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, rect)

        val bitmap = Bitmap.createBitmap(maxWidth, imageHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        textPaint.style = Paint.Style.FILL;
        // The paint is still white from its init block, so this fills the background. The colour
        // has to be switched to black only after this fill.
        canvas.drawRect(0f, 0f, maxWidth.toFloat(),imageHeight.toFloat(),textPaint)

        //rect border
        textPaint.color = Color.BLACK

        // The 6 px stroke is centred on the bitmap edges, so part of it falls outside.
        // outlineOffset grows to 9 when outlined, which keeps the text clear of the frame.
        if (outlinedBorder){
            textPaint.style = Paint.Style.STROKE
            textPaint.isAntiAlias = true
            textPaint.isFilterBitmap = true
            textPaint.isDither = true
            textPaint.strokeWidth = 6f
            canvas.drawLine(0f, 0f, maxWidth.toFloat(),0f,textPaint)
            canvas.drawLine(0f, 0f, 0f,imageHeight.toFloat(),textPaint)
            canvas.drawLine(maxWidth.toFloat(), 0f, maxWidth.toFloat(),imageHeight.toFloat(),textPaint)
            canvas.drawLine(0f, imageHeight.toFloat(), maxWidth.toFloat(),imageHeight.toFloat(),textPaint)
        }
        // The first baseline sits one text size below the top, and each later line moves down by
        // size + 3, matching the row height used in imageHeight.
        var textHeight = (adjustedTextSize)

        textPaint.style = Paint.Style.FILL

        textList.forEach {line ->
            val xPosition = when(alignment){
                Alignment.LEFT -> (0 + outlineOffset)
                Alignment.CENTER -> maxWidth / 2f
                Alignment.RIGHT -> (maxWidth - outlineOffset)
            }
            canvas.drawText(line, xPosition, textHeight, textPaint)
            textHeight += adjustedTextSize + 3
        }

        return bitmap
    }

    /**
     * Makes a 390 × 4 px divider: a white background with a black 4 px stroke along y = 4. Because
     * the stroke is centred on that line, its upper half lies inside the bitmap.
     */
    private fun createLineImage(): Bitmap{

        val textPaint: Paint = object : Paint() {
            init {
                color = Color.WHITE
                isAntiAlias = true
            }
        }


        val bitmap = Bitmap.createBitmap(390, 4, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        textPaint.style = Paint.Style.FILL
        canvas.drawRect(0f, 0f, 390f,4f,textPaint)
        textPaint.color = Color.BLACK
        textPaint.style = Paint.Style.STROKE
        textPaint.isAntiAlias = true
        textPaint.isFilterBitmap = true
        textPaint.isDither = true
        textPaint.strokeWidth = 4f
        canvas.drawLine(0f, 4f, 390f,4f, textPaint)
        textPaint.style = Paint.Style.FILL
        return bitmap
    }


    /**
     * Lays the cell bitmaps left to right on a white 400 px canvas as tall as the tallest cell.
     * Every cell is drawn at the top (y = 0), so shorter cells leave white space below them.
     */
    private fun combineImages(images: ArrayList<ImageInLine>): Bitmap {
        val widthLimit = 400
        var maxHeight = 0
        var imagesSize = 0
        images.forEach {
            if (it.bitmap.height > maxHeight) maxHeight = it.bitmap.height
            imagesSize += it.bitmap.width
        }
        // The gap splits the leftover width evenly between neighbours; a lone image (the other
        // cells were empty) starts at the left. Example: widths 60, 150 and 90 sum to 300, giving
        // (400 - 300) / 2 = 50 px per gap. Above 400 px the gap is 0 and anything past the right
        // edge is clipped.
        val paddingBetweenImages = if (imagesSize > widthLimit) 0 else {
            (widthLimit - imagesSize) / maxOf(1, images.size - 1)
        }


        val finalImage = Bitmap.createBitmap(widthLimit, maxHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalImage)

        val paint = object : Paint() {
            init {
                color = Color.WHITE
                isAntiAlias = true
                style = Style.FILL
            }
        }
        canvas.drawRect(0f, 0f, widthLimit.toFloat(), maxHeight.toFloat(), paint)

        // The x cursor advances by each bitmap's width plus the shared gap, so the last image ends
        // at the right edge when the widths fit.
        var paddingXPerImage = 0
        images.forEach { imageInLine ->
            canvas.drawBitmap(imageInLine.bitmap,paddingXPerImage.toFloat(),0f,paint)
            paddingXPerImage += imageInLine.bitmap.width + paddingBetweenImages
        }
        return finalImage
    }

    /**
     * Stacks bitmaps top to bottom at x = 0 with 3 px after each. The result is as wide as the
     * widest image, and its background stays transparent because nothing fills it.
     */
    private fun combineVertically(images: ArrayList<Bitmap>): Bitmap {
        var maxWidth = 0
        var sumHeight = 0

        for(image in images) {
            if(image.width>maxWidth){
                maxWidth=image.width
            }
            sumHeight+=image.height + 3
        }

        var combinedImage = Bitmap.createBitmap(maxWidth, sumHeight, Bitmap.Config.ARGB_8888)
        combinedImage = Bitmap.createScaledBitmap(combinedImage,maxWidth, sumHeight, true)

        val combineCanvas = Canvas(combinedImage)

        var currentHeight = 0
        for(image in images) {
            combineCanvas.drawBitmap(image,0f,currentHeight.toFloat(),null)
            currentHeight+=image.height + 3
        }

        return combinedImage
    }


    /**
     * One text cell of a printed row, carrying the text and the sizing, wrapping and style
     * settings that getTextAsPhoto and createImageFromString read.
     */
    data class TextInLine(val alignment: Alignment, val text: String, val textSizeConfig: Float = 25f, val maxCharacters: Int = 24, val extraSpace: Float = 9f, val outlinedBorder: Boolean = false, val isBold: Boolean = false)

    /**
     * Pairs a rendered cell bitmap with the alignment of the cell it came from.
     */
    data class ImageInLine(val alignment: Alignment, val bitmap: Bitmap)

    /**
     * align is the column tag placed before each printed line in the ESC/POS text markup. The same
     * value is mapped to Paint.Align when text is drawn into a bitmap.
     */
    enum class Alignment(val align: String){
        LEFT("[L]"), CENTER("[C]"), RIGHT("[R]")
    }

}
