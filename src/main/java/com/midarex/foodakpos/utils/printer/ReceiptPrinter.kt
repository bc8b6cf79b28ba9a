/*
 * Renders an order receipt as a column of bitmaps and sends them, through PrinterHelper calls, to
 * the output stream of a printer connection. printTransactionAsync runs printTransaction on an
 * RxJava io thread and reports success or failure on the Android main thread. printTransaction
 * walks the receipt from top to bottom: header image, order number, branch, customer, order type,
 * payment, items, instructions and money rows. Each piece of text becomes a TextInLine through
 * toPrintText. printTextAsBitmap then wraps each piece, draws it with createImageFromString and,
 * when a row has two or more pieces, joins them side by side with combineImages before printing.
 * Every print helper writes to the shared outputStream field, and only printTransaction assigns
 * it, so none of the helpers may run before that assignment.
 */
package com.midarex.foodakpos.utils.printer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import com.midarex.foodakpos.models.Option
import com.midarex.foodakpos.models.OrderItemDetails
import com.midarex.foodakpos.models.OrderItemOptions
import com.midarex.foodakpos.models.OrderedItem
import com.midarex.foodakpos.models.SelectedExtraItem
import com.midarex.foodakpos.utils.removeDash
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.OutputStream
import java.util.Locale

/**
 * One instance prints one receipt for orderItemDetails. The constructor bitmap is printed centered
 * at the very top, before any text.
 */
class ReceiptPrinter(
    private val bitmap: Bitmap,
    private val orderItemDetails: OrderItemDetails
) {
    /**
     * This field is assigned only inside printTransaction. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var outputStream: OutputStream

    /**
     * Each call builds and subscribes a new Observable, so calling it twice prints twice.
     * onPrintSuccess runs once, for the single onNext. onPrintFailed runs for any exception thrown
     * while printing, and both callbacks run on the main thread.
     */
    fun printTransactionAsync(
        connection: ReceiptPrinterConnection,
        onPrintSuccess: () -> Unit,
        onPrintFailed: (Exception) -> Unit
    ) {
        // Observable.create delays printTransaction until subscribe. subscribeOn(Schedulers.io())
        // keeps the blocking stream writes off the main thread, and observeOn brings the callbacks
        // back to it.
        Observable.create<Any> { rxEmitter: ObservableEmitter<Any> ->
            printTransaction(connection, rxEmitter)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // The Disposable is not stored, so this method returns no handle for cancelling a
                // print in progress.
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    // The Throwable becomes the cause of the new Exception, so the original stack
                    // trace is still reachable from onPrintFailed.
                    onPrintFailed(Exception(e))
                }

                override fun onNext(value: Any) {
                    onPrintSuccess()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Emits exactly one onNext after the whole receipt has been written and flushed. Any
     * exception, including a null connection stream, is sent to onError instead.
     */
    private fun printTransaction(
        connection: ReceiptPrinterConnection,
        rxEmitter: ObservableEmitter<Any>
    ) {
        // Joins every branch contact as "+" plus country code plus number, separated by " - ". For
        // example, codes 1 and 44 with numbers "2345" and null give "+12345 - +44". When branch or
        // contacts is null the result is null, and an empty contacts list gives an empty string.
        val phoneNumber: String? = orderItemDetails.branch?.contacts?.joinToString(" - ") {
            "+${it.country_code}${it.phone_number ?: ""}"
        }
        val listingPhoneNumber = phoneNumber.removeDash()
        try {
            // outputStream must be assigned here before any print helper runs, because they all
            // write to it. A null stream throws a NullPointerException, which fails the print like
            // any other exception.
            outputStream = connection.stream!!
            // Resets the printer first, then centers the output so that the header image prints in
            // the middle of the paper.
            PrinterHelper.resetPrint(outputStream)
            PrinterHelper.alignCenter(outputStream)
            PrinterHelper.printPhoto(outputStream, bitmap)
            PrinterHelper.printNewLine(outputStream)
            // With order_number "1042" this prints "Order #1042" at size 35. When order_number is
            // null, toPrintText returns null and the line is skipped.
            printTextAsBitmap(
                toPrintText(
                    text = orderItemDetails.order_number,
                    alignment = Alignment.CENTER,
                    textSizeConfig = 35f,
                    prefix = "Order #"
                ),
            )
            PrinterHelper.printNewLine(outputStream)
            // maxCharacters 30 lets this line grow to 30 characters before printTextAsBitmap wraps
            // it onto further lines at spaces.
            printTextAsBitmap(
                toPrintText(
                    text = "${orderItemDetails.brand?.name_en} - ${orderItemDetails.branch?.location_en}",
                    alignment = Alignment.CENTER,
                    maxCharacters = 30
                ),
            )
            printTextAsBitmap(
                toPrintText(
                    text = "${orderItemDetails.date} ${orderItemDetails.time}",
                    alignment = Alignment.CENTER
                ),
            )
            printTextAsBitmap(
                toPrintText(
                    text = listingPhoneNumber,
                    alignment = Alignment.CENTER
                ),
            )
            // A horizontal rule separates the header block from the customer block.
            printLineImage()
            printTextAsBitmap(
                toPrintText(
                    text = "Customer:",
                    alignment = Alignment.CENTER,
                    isBold = true,
                ),
            )
            // replaceText "-" makes a missing customer name print as "-" rather than being
            // skipped, which keeps the layout of the customer block fixed.
            printTextAsBitmap(
                toPrintText(
                    text = orderItemDetails.customer?.name,
                    replaceText = "-",
                    alignment = Alignment.CENTER,
                    isBold = true
                ),
            )
            PrinterHelper.printNewLine(outputStream)
            printTextAsBitmap(
                toPrintText(
                    text = orderItemDetails.customer?.phone_number,
                    replaceText = "-",
                    alignment = Alignment.CENTER,
                    isBold = true
                ),
            )
            PrinterHelper.printNewLine(outputStream)
            // outlinedBorder draws a black box around the order type. createImageFromString also
            // widens its padding and adds 6px of height for the box.
            printTextAsBitmap(
                toPrintText(
                    text = orderItemDetails.type?.capitalize(Locale.getDefault()),
                    alignment = Alignment.CENTER,
                    outlinedBorder = true
                ),
            )
            PrinterHelper.printNewLine(outputStream)
            printTextAsBitmap(
                toPrintText(
                    text = orderItemDetails.payment_method_type?.capitalize(Locale.getDefault()),
                    alignment = Alignment.CENTER,
                    outlinedBorder = true
                ),
            )
            PrinterHelper.printNewLine(outputStream)
            // This counts order lines, not quantities: two lines of quantity 3 each print "2
            // items". A null list prints "0 items".
            printTextAsBitmap(
                toPrintText(
                    text = "${(orderItemDetails.order_items?.size ?: 0)} items",
                    alignment = Alignment.CENTER,
                    isBold = true
                ),
            )
            printLineImage()
            // Items, instructions and totals are each framed by rules, which gives three separated
            // sections.
            printItemsString()

            printLineImage()
            printInstructionsText()
            printLineImage()
            // A two-piece row: the label is drawn on the left and the amount on the right, and
            // combineImages spreads them across the full width. A price of 25.0 prints "QAR25.0".
            // A null price makes the let return null, so "Subtotal" prints alone.
            printTextAsBitmap(
                toPrintText(
                    text = "Subtotal",
                    alignment = Alignment.LEFT,
                    textSizeConfig = 30f,
                ),
                orderItemDetails.price?.let { price ->
                    toPrintText(
                        text = price.toString(),
                        replaceText = "-",
                        alignment = Alignment.RIGHT,
                        textSizeConfig = 30f,
                        prefix = "QAR"
                    )
                },
            )
            PrinterHelper.printNewLine(outputStream)
            // A null delivery fee prints "-" with no "QAR", because toPrintText adds the prefix
            // only when the original text is non-empty.
            printTextAsBitmap(
                toPrintText(
                    text = "Delivery fees",
                    alignment = Alignment.LEFT,
                    textSizeConfig = 30f
                ),
                toPrintText(
                    text = orderItemDetails.delivery_fee?.toString(),
                    replaceText = "-",
                    alignment = Alignment.RIGHT,
                    textSizeConfig = 30f,
                    prefix = "QAR"
                ),
            )
            PrinterHelper.printNewLine(outputStream)
            // Tax is always printed as the fixed "-" placeholder.
            printTextAsBitmap(
                toPrintText(
                    text = "Tax",
                    alignment = Alignment.LEFT,
                    textSizeConfig = 30f
                ),
                toPrintText(
                    text = "-",
                    alignment = Alignment.RIGHT,
                    textSizeConfig = 30f
                ),
            )
            PrinterHelper.printNewLine(outputStream)
            printTextAsBitmap(
                toPrintText(
                    text = "Total",
                    alignment = Alignment.LEFT,
                    textSizeConfig = 35f,
                    isBold = true,
                ),
                orderItemDetails.total_price?.let { totalPrice ->
                    toPrintText(
                        text = totalPrice.toString(),
                        replaceText = "-",
                        alignment = Alignment.RIGHT,
                        textSizeConfig = 35f,
                        isBold = true,
                        prefix = "QAR"
                    )
                },
            )
            PrinterHelper.printNewLine(outputStream)
            printTextAsBitmap(
                toPrintText(
                    text = "VAT (incl.)",
                    alignment = Alignment.LEFT
                ),
            )
            // Three blank lines feed the paper past the last row before the final reset.
            PrinterHelper.printNewLine(outputStream)
            PrinterHelper.printNewLine(outputStream)
            PrinterHelper.printNewLine(outputStream)
            PrinterHelper.resetPrint(outputStream)
            // The stream is flushed before success is signalled, so buffered bytes reach the
            // printer before onPrintSuccess runs.
            outputStream.flush()
            rxEmitter.onNext(Any())
        } catch (e: Exception) {
            e.printStackTrace()
            // Errors go to the emitter rather than propagating, so they reach onPrintFailed on the
            // main thread.
            rxEmitter.onError(e)
        } finally {
            // On success this ends the stream after the single onNext. After onError the emitter
            // has already terminated, so RxJava ignores this call.
            rxEmitter.onComplete()
        }
    }

    /**
     * Each call adds a blank line, a centered rule and another blank line. Alignment must be set
     * here because the previous row may have left it left or right.
     */
    private fun printLineImage() {
        PrinterHelper.printNewLine(outputStream)
        setAlignment(Alignment.CENTER)
        PrinterHelper.printPhoto(outputStream, createLineImage())
        PrinterHelper.printNewLine(outputStream)
    }

    /**
     * Joins the non-null instructions with ", " in a fixed order: special, restaurant, driver,
     * then general note. For example, "No onion" and "Ring bell" give "No onion, Ring bell". The
     * isEmpty check stops a leading comma from appearing when earlier fields are null or empty.
     * When all of them are null, "**" prints so that the section is never blank.
     */
    private fun printInstructionsText() {
        var text = ""
        orderItemDetails.special_instructions?.let { specialInstructions -> text += specialInstructions }
        orderItemDetails.restaurant_instructions?.let { restaurantInstructions ->
            text += if (text.isEmpty()) restaurantInstructions else ", $restaurantInstructions"
        }
        orderItemDetails.driver_instructions?.let { driverInstructions ->
            text += if (text.isEmpty()) driverInstructions else ", $driverInstructions"
        }
        orderItemDetails.general_note?.let { generalNote ->
            text += if (text.isEmpty()) generalNote else ", $generalNote"
        }
        printTextAsBitmap(
            toPrintText(
                text = text.ifEmpty { "**" },
                alignment = Alignment.CENTER,
                textSizeConfig = 23f,
                maxCharacters = 30
            ),
        )
    }

    /**
     * Returns null only when both text and replaceText are null, and printTextAsBitmap drops null
     * pieces. The prefix is added only when text is non-null and non-empty. So text null,
     * replaceText "-" and prefix "QAR" give "-", while text "5.0" gives "QAR5.0". The non-null
     * assertion on listingText cannot fail, because the branch is entered only when one of the two
     * values is non-null.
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
        val listingText = text ?: replaceText
        return if (text != null || replaceText != null) {
            TextInLine(
                text = "${if (!text.isNullOrEmpty()) prefix else ""}${listingText!!}",
                alignment = alignment,
                textSizeConfig = textSizeConfig,
                maxCharacters = maxCharacters,
                extraSpace = extraSpace,
                outlinedBorder = outlinedBorder,
                isBold = isBold
            )
        } else {
            null
        }
    }

    /**
     * Prints one receipt row. Null pieces and pieces with empty text are removed, and each
     * remaining piece becomes its own bitmap. One piece prints with its own alignment. Two pieces
     * are joined and aligned by the first piece. Three or more pieces are joined and printed
     * left-aligned, because the joined image already fills the full row width.
     */
    private fun printTextAsBitmap(
        vararg texts: TextInLine?
    ) {
        val filteredTexts = texts.filterNotNull()
        val textItems = ArrayList<ImageInLine>()
        filteredTexts.forEach { item ->
            if (item.text.isNotEmpty()) {
                when {
                    // Greedy word wrap. With maxCharacters 14, "Chicken Shawarma Plate" gives
                    // "Chicken\nShawarma Plate", because "Chicken Shawarma" is 16 characters while
                    // "Shawarma Plate" is exactly 14. A single word longer than the limit stays
                    // whole on its own line.
                    item.text.length > item.maxCharacters -> {
                        // Wrap words onto new lines so that no line exceeds maxCharacters
                        val words = item.text.split(" ")
                        var wrappedText = ""
                        var currentLine = ""
                        words.forEach { word ->
                            if (currentLine.isNotEmpty() && "$currentLine $word".length > item.maxCharacters) {
                                wrappedText += "$currentLine\n"
                                currentLine = ""
                            }
                            currentLine = if (currentLine.isEmpty()) {
                                word
                            } else {
                                "$currentLine $word"
                            }
                        }
                        // Adds the last, unfinished line. wrappedText then never ends in a
                        // newline, and each piece still produces a single multi-line bitmap.
                        if (currentLine.isNotEmpty()) wrappedText += currentLine
                        textItems.add(
                            ImageInLine(
                                alignment = item.alignment,
                                bitmap = createImageFromString(
                                    text = wrappedText,
                                    textSizeConfig = item.textSizeConfig,
                                    isBold = item.isBold,
                                    alignment = item.alignment,
                                    outlinedBorder = item.outlinedBorder,
                                    extraSpace = item.extraSpace
                                )
                            )
                        )
                    }
                    else -> {
                        val itemBitmap = createImageFromString(
                            text = item.text,
                            textSizeConfig = item.textSizeConfig,
                            isBold = item.isBold,
                            alignment = item.alignment,
                            outlinedBorder = item.outlinedBorder,
                            extraSpace = item.extraSpace
                        )
                        textItems.add(
                            ImageInLine(
                                alignment = item.alignment,
                                bitmap = itemBitmap
                            )
                        )
                    }
                }
            }
        }
        // combineImages divides the free width by the number of images minus one, so it is only
        // reached with at least two images.
        if (textItems.size >= 3) {
            combineImages(textItems).apply {
                setAlignment(Alignment.LEFT)
                PrinterHelper.printPhoto(outputStream, this)
            }
        } else if (textItems.size > 1) {
            combineImages(textItems).apply {
                setAlignment(textItems[0].alignment)
                PrinterHelper.printPhoto(outputStream, this)
            }
        } else if (textItems.size == 1) {
            setAlignment(textItems[0].alignment)
            PrinterHelper.printPhoto(outputStream, textItems[0].bitmap)
        }
    }

    /**
     * Sends the matching PrinterHelper alignment command. This affects how the next printed image
     * is positioned on the paper.
     */
    private fun setAlignment(alignment: Alignment) {
        when (alignment) {
            Alignment.LEFT -> PrinterHelper.alignLeft(outputStream)
            Alignment.CENTER -> PrinterHelper.alignCenter(outputStream)
            Alignment.RIGHT -> PrinterHelper.alignRight(outputStream)
        }
    }

    /**
     * For each order line this prints a three-column row: quantity, name wrapped at 14 characters,
     * and price. Option rows and extra rows follow it, with a removed-ingredients line between
     * them. A blank line after each order line separates one item from the next.
     */
    private fun printItemsString() {
        orderItemDetails.order_items?.forEach { orderItem: OrderedItem ->
            printTextAsBitmap(
                toPrintText(
                    text = "${orderItem.quantity} x",
                    alignment = Alignment.LEFT,
                    textSizeConfig = 29f
                ),
                toPrintText(
                    text = orderItem.item?.name_en,
                    alignment = Alignment.LEFT,
                    textSizeConfig = 29f,
                    maxCharacters = 14,
                ),
                toPrintText(
                    text = orderItem.item?.price?.toString(),
                    alignment = Alignment.RIGHT,
                    textSizeConfig = 29f,
                    maxCharacters = 10,
                    prefix = "QAR"
                )
            )

            // A price of exactly 0.0 is turned into null, so free options show the replaceText
            // dash rather than "QAR0.0". A priced option shows "QAR" plus the amount.
            orderItem.order_item_options?.forEach { option: OrderItemOptions ->
                val optionPrice = option.upgrade_option_item?.price?.let { price ->
                    if (price == 0.0) null else price.toString()
                }
                // The " " first piece is non-empty, so it survives filtering. It gives a narrow
                // empty first column that indents the option name and makes the row three pieces
                // wide, which is then printed left-aligned.
                printTextAsBitmap(
                    toPrintText(
                        text = " ",
                        alignment = Alignment.LEFT,
                        textSizeConfig = 23f
                    ),
                    toPrintText(
                        text = option.upgrade_option_item?.name_en,
                        alignment = Alignment.LEFT,
                        textSizeConfig = 23f,
                        maxCharacters = 20
                    ),
                    toPrintText(
                        text = optionPrice,
                        alignment = Alignment.RIGHT,
                        textSizeConfig = 23f,
                        maxCharacters = 20,
                        prefix = "QAR",
                        replaceText = "   -         "
                    )
                )
            }
            // Drops ingredients with null or empty names and joins the rest with "," and no space.
            // For example, Onion and Garlic print "Remove: Onion,Garlic". Nothing prints when no
            // names remain.
            orderItem.order_item_removed_ingredient?.let { ingredients: List<Option> ->
                val removedIngredients =
                    ingredients.filter { it.name_en != null && it.name_en.isNotEmpty() }
                        .joinToString(prefix = "", separator = ",", postfix = "") {
                            it.name_en ?: ""
                        }
                if (removedIngredients.isNotEmpty()) {
                    printTextAsBitmap(
                        toPrintText(
                            text = removedIngredients,
                            alignment = Alignment.LEFT,
                            textSizeConfig = 23F,
                            maxCharacters = 20,
                            prefix = "Remove: "
                        )
                    )
                }
            }
            // Extras use the same layout and zero-price rule as options, but the price column
            // wraps at 10 characters.
            orderItem.order_item_extras?.forEach { orderItemExtra: SelectedExtraItem ->
                val extraItemPrice = orderItemExtra.extra_item?.price?.let { price ->
                    if (price == 0.0) null else price.toString()
                }
                printTextAsBitmap(
                    toPrintText(
                        text = " ",
                        alignment = Alignment.LEFT,
                        textSizeConfig = 23f
                    ),
                    toPrintText(
                        text = orderItemExtra.extra_item?.name_en,
                        alignment = Alignment.LEFT,
                        textSizeConfig = 23f,
                        maxCharacters = 20
                    ),
                    toPrintText(
                        text = extraItemPrice,
                        alignment = Alignment.RIGHT,
                        textSizeConfig = 23f,
                        maxCharacters = 10,
                        prefix = "QAR",
                        replaceText = "   -         "
                    )
                )
            }
            PrinterHelper.printNewLine(outputStream)
        }
    }

    /**
     * Draws black text on a white bitmap. The width is the widest line plus padding on both sides.
     * The height is (textSize + 3) per line, plus 6 when outlined, plus extraSpace. For example,
     * bold size 25 becomes 28, so two lines with extraSpace 9 give (28 + 3) * 2 + 9 = 71px.
     */
    private fun createImageFromString(
        text: String,
        textSizeConfig: Float = 25f,
        isBold: Boolean = false,
        alignment: Alignment = Alignment.LEFT,
        outlinedBorder: Boolean = false,
        extraSpace: Float = 3f
    ): Bitmap {
        val horizontalPadding = if (outlinedBorder) 9f else 3f
        var textSize = textSizeConfig
        // Trailing empty lines are removed, so "A\n" counts as one line and does not add height.
        val lines = text.split("\n").dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val textPaint: Paint = object : Paint() {
            init {
                color = Color.WHITE
                when (alignment) {
                    Alignment.LEFT -> textAlign = Align.LEFT
                    Alignment.CENTER -> textAlign = Align.CENTER
                    Alignment.RIGHT -> textAlign = Align.RIGHT
                }
                if (isBold) {
                    typeface = Typeface.DEFAULT_BOLD
                    // This changes the outer textSize variable, not just the paint. The height
                    // formula and the line step below therefore use the bold size, which is 3
                    // larger.
                    textSize += 3
                    this.textSize = textSize
                } else {
                    this.textSize = textSize
                }
                isAntiAlias = true
            }
        }

        var width = 0
        for (line in lines) {
            // Each line is measured with the final paint, including the bold typeface and size, so
            // the widest line decides the bitmap width.
            val lineWidth = (textPaint.measureText(line) + (horizontalPadding * 2)).toInt()
            if (width < lineWidth) {
                width = lineWidth
            }
        }
        val height = (textSize.toInt() + 3) * lines.size + (if (outlinedBorder) 6 else 0) + extraSpace.toInt()
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        val backgroundImg =
            Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888
            )
        val bgImgCanvas = Canvas(backgroundImg)

        textPaint.style = Paint.Style.FILL
        // The paint is still white at this point, so this rectangle fills the background. The
        // color must change to black only after this call, or the whole image would turn black.
        bgImgCanvas.drawRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            textPaint,
        )
        textPaint.color = Color.BLACK
        if (outlinedBorder) {
            textPaint.style = Paint.Style.STROKE
            textPaint.isAntiAlias = true
            textPaint.isFilterBitmap = true
            textPaint.isDither = true
            // A 6px stroke is centered on the bitmap edges, so about half of each border line
            // falls outside the image.
            textPaint.strokeWidth = 6f
            bgImgCanvas.apply {
                drawLine(0f, 0f, width.toFloat(), 0f, textPaint)
                drawLine(0f, 0f, 0f, height.toFloat(), textPaint)
                drawLine(width.toFloat(), 0f, width.toFloat(), height.toFloat(), textPaint)
                drawLine(0f, height.toFloat(), width.toFloat(), height.toFloat(), textPaint)
            }
        }
        // textY is the baseline of the first line. Each following line moves down by textSize + 3,
        // which matches the per-line height used above.
        var textY = textSize
        textPaint.style = Paint.Style.FILL
        for (line in lines) {
            bgImgCanvas.drawText(
                line,
                when (alignment) {
                    Alignment.LEFT -> horizontalPadding
                    Alignment.CENTER -> width.toFloat() / 2
                    Alignment.RIGHT -> width.toFloat() - horizontalPadding
                },
                textY,
                textPaint
            )
            textY += textSize + 3
        }
        return backgroundImg
    }

    /**
     * Builds a 390x4 white strip with a black 4px line for use as a rule. The line is centered on
     * y = 4, so only its upper half falls inside the bitmap.
     */
    private fun createLineImage(): Bitmap {
        val textPaint: Paint = object : Paint() {
            init {
                this.color = Color.WHITE
                isAntiAlias = true
            }
        }

        val lineWidth = 390
        val lineHeight = 4
        val backgroundImg =
            Bitmap.createBitmap(
                lineWidth,
                lineHeight,
                Bitmap.Config.ARGB_8888
            )
        val bgImgCanvas = Canvas(backgroundImg)

        textPaint.style = Paint.Style.FILL
        bgImgCanvas.drawRect(0f, 0f, lineWidth.toFloat(), lineHeight.toFloat(), textPaint)
        textPaint.color = Color.BLACK
        textPaint.style = Paint.Style.STROKE
        textPaint.isAntiAlias = true
        textPaint.isFilterBitmap = true
        textPaint.isDither = true
        textPaint.strokeWidth = 4f
        bgImgCanvas.drawLine(0f, 4f, lineWidth.toFloat(), 4f, textPaint)
        textPaint.style = Paint.Style.FILL
        return backgroundImg
    }

    /**
     * Places the images left to right on a white canvas 388px wide and as tall as the tallest
     * image. The free width is split evenly into gaps. For example, widths 40, 150 and 90 sum to
     * 280, so each gap is (388 - 280) / 2 = 54 and the last image ends at x = 388. Integer
     * division leaves any remainder as a right margin. When the widths exceed 388 the gap is 0,
     * and content beyond 388px is cut off.
     */
    private fun combineImages(images: ArrayList<ImageInLine>): Bitmap {
        val singleSpace = 0
        val maxWidth = 388
        var space = 0
        var maxHeight = 0
        var startX = 0

        images.forEachIndexed { _, item ->
            if (item.bitmap.height > maxHeight) {
                maxHeight = item.bitmap.height
            }
            space += item.bitmap.width
        }
        // Spread the remaining width evenly between the images
        if (space > maxWidth) {
            space = singleSpace
        } else {
            space = (maxWidth - space) / (images.size - 1)
        }
        val backgroundImg =
            Bitmap.createBitmap(
                maxWidth,
                maxHeight,
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(backgroundImg)
        val paint: Paint = object : Paint() {
            init {
                this.color = Color.WHITE
                isAntiAlias = true
                this.style = Style.FILL
            }
        }
        // White is drawn first so that transparent areas of the canvas between images print as
        // blank paper.
        canvas.drawRect(0f, 0f, maxWidth.toFloat(), maxHeight.toFloat(), paint)
        images.forEachIndexed { _, item ->
            canvas.drawBitmap(item.bitmap, startX.toFloat(), 0f, paint)
            startX += item.bitmap.width + space
        }
        return backgroundImg
    }

    /**
     * One piece of text to print, with its layout settings. printTextAsBitmap uses maxCharacters
     * for wrapping, and createImageFromString uses the remaining fields.
     */
    data class TextInLine(
        val alignment: Alignment,
        val text: String,
        val textSizeConfig: Float = 25f,
        val maxCharacters: Int = 24,
        val extraSpace: Float = 9f,
        val outlinedBorder: Boolean = false,
        val isBold: Boolean = false
    )

    /**
     * A rendered piece of text, paired with the alignment that printTextAsBitmap uses when it is
     * the first or only piece in its row.
     */
    data class ImageInLine(
        val alignment: Alignment,
        val bitmap: Bitmap
    )

    /**
     * Chooses the textAlign used for drawing, the x anchor of each line, and the PrinterHelper
     * alignment command.
     */
    enum class Alignment {
        LEFT,
        CENTER,
        RIGHT
    }
}
