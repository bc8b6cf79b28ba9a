/*
 * Rotates a TextView's own text layout. init picks the direction once from the gravity, onMeasure
 * swaps the measured sides, and onDraw turns the canvas to match.
 */
package com.midarex.foodakpos.utils.views

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Draws text vertically, rotated by 90 degrees.
 * With bottom vertical gravity the text flows bottom to top,
 * otherwise it flows top to bottom.
 */
class VerticalTextView(
        context: Context,
        attrs: AttributeSet
) : AppCompatTextView(context, attrs) {

    // true : force top to bottom
    private var topDown = false

    init {
        var gravity = this.gravity
        if (Gravity.isVertical(gravity) && gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM) {
            // Keeps the horizontal bits and sets the vertical part to TOP, so
            // BOTTOM|CENTER_HORIZONTAL becomes TOP|CENTER_HORIZONTAL.
            this.gravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK or Gravity.TOP
            topDown = false
        } else
            topDown = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Text measured as 200 wide and 40 high reports 40 wide and 200 high, which fits the text
        // once it is rotated.
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas?) {
        val textPaint: TextPaint = paint
        // super.onDraw is never called, so the paint's color and drawable state are set here
        // before the layout draws with it.
        textPaint.color = currentTextColor
        textPaint.drawableState = drawableState
        canvas?.save()

        if (topDown) {
            canvas?.translate(width.toFloat(), 0f)
            // Moving the origin to the top-right corner and turning clockwise makes the text run
            // downward.
            canvas?.rotate(90f)

        } else {
            canvas?.translate(0f, height.toFloat())
            canvas?.rotate(-90f)
        }

        // The padding offsets are applied after rotation, so they act along the rotated axes.
        canvas?.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        layout.draw(canvas)
        canvas?.restore()
    }
}
