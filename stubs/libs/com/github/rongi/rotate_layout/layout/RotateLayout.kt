// Stand-in for the rotating layout library (com.github.rongi.rotate_layout), written from this
// app's calls: a ViewGroup that turns its one child by its "angle" attribute, in degrees.
package com.github.rongi.rotate_layout.layout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

class RotateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    private val angle: Int

    init {
        // The attribute is the app's own (res/values/attrs.xml), so it is looked up by name.
        val attr = context.resources.getIdentifier("angle", "attr", context.packageName)
        val values = context.obtainStyledAttributes(attrs, intArrayOf(attr))
        angle = (values.getInt(0, 0) % 360 + 360) % 360
        values.recycle()
    }

    /** A quarter or three-quarter turn swaps the child's width and height. */
    private val swapped get() = angle == 90 || angle == 270

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child = getChildAt(0)
        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        if (swapped) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec)
            setMeasuredDimension(
                resolveSize(child.measuredHeight + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(child.measuredWidth + paddingTop + paddingBottom, heightMeasureSpec)
            )
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            setMeasuredDimension(
                resolveSize(child.measuredWidth + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(child.measuredHeight + paddingTop + paddingBottom, heightMeasureSpec)
            )
        }
    }

    /** The child is laid out unturned around this layout's centre and drawn turned about it. */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val child = getChildAt(0) ?: return
        val centerX = (paddingLeft + r - l - paddingRight) / 2
        val centerY = (paddingTop + b - t - paddingBottom) / 2
        val left = centerX - child.measuredWidth / 2
        val top = centerY - child.measuredHeight / 2
        child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        child.rotation = angle.toFloat()
    }
}
