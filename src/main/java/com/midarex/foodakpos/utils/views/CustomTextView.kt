/*
 * Compound view that inflates a layout holding two text children, firstText and secondText, and
 * styles them from CustomTextView attributes in its init block. The public setters then change the
 * text, color, background or click listener of each child separately. isPendingSelected is a
 * separate flag, and this code does not link it to either child's appearance.
 */
package com.midarex.foodakpos.utils.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import com.midarex.foodakpos.R
import kotlinx.android.synthetic.main.custom_text_view.view.*

class CustomTextView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet)
    : ConstraintLayout(context, attributeSet) {

    var isPendingSelected = true

    init {

        val attributeArray = context.theme.obtainStyledAttributes(
                attributeSet,
                R.styleable.CustomTextView, 0, 0)

        // Every attribute is read inside init, so nothing uses the TypedArray after it is recycled
        // on the next line.
        init(context, attributeArray)
        attributeArray.recycle()
    }

    fun init(context: Context, attributeArray: TypedArray): Unit {

        // Inflating attaches the layout to this view, so the synthetic firstText and secondText
        // references below resolve only after this call.
        inflate(context, R.layout.custom_text_view, this)



        attributeArray.getString(R.styleable.CustomTextView_ctv_first_text)?.let { firstText ->
            setFirstText(firstText)
        }


        attributeArray.getString(R.styleable.CustomTextView_ctv_second_text)?.let { secondText ->
            setSecondText(secondText)
        }


        // Without the attribute the color falls back to Color.TRANSPARENT, so the text is drawn
        // but cannot be seen.
        this.firstText.setTextColor(attributeArray.getColor(R.styleable.CustomTextView_ctv_first_text_color, Color.TRANSPARENT))

        this.secondText.setTextColor(attributeArray.getColor(R.styleable.CustomTextView_ctv_second_text_color, Color.TRANSPARENT))


        attributeArray.getBoolean(R.styleable.CustomTextView_ctv_set_all_caps, false).let { isAllCaps ->

            this.firstText.isAllCaps = isAllCaps
            this.secondText.isAllCaps = isAllCaps
        }


        // The attribute defaults to true, so the else branch is the default styling.
        if (!attributeArray.getBoolean(R.styleable.CustomTextView_ctv_is_visible_only_selected, true)) {

            this.secondText.updateLayoutParams {
                width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }


        } else {

            firstText.gravity = Gravity.CENTER
            secondText.gravity = Gravity.CENTER

            // Only the first child gets the outline background here.
            setFirstTextBackground(R.drawable.primary_outline)

            // setPadding takes pixels, so 10 is not scaled by screen density.
            firstText.setPadding(10,10,10,10)

            secondText.setPadding(10,10,10,10)

        }


    }

    fun setFirstText(text: String) {

        this.firstText.setText(text)
    }

    fun setSecondText(text: String) {

        this.secondText.setText(text)
    }


    // Takes a color resource id and resolves it through ContextCompat, unlike the raw color int
    // read from attributes in init.
    fun setFirstTextColor(@ColorRes color: Int) {

        this.firstText.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setSecondTextColor(@ColorRes color: Int) {

        this.secondText.setTextColor(ContextCompat.getColor(context, color))
    }



    fun setFirstTextBackground(@DrawableRes resource: Int) {

        this.firstText.setBackgroundResource(resource)
    }

    fun setSecondTextBackground(@DrawableRes resource: Int) {

        this.secondText.setBackgroundResource(resource)
    }

    fun setFirstClickListener(onClickListener: View.OnClickListener) {

        this.firstText.setOnClickListener(onClickListener)
    }

    fun setSecondClickListener(onClickListener: View.OnClickListener) {

        this.secondText.setOnClickListener(onClickListener)
    }

    // Returns the same value as the public isPendingSelected property; this class never changes it
    // on its own.
    fun isPending(): Boolean {
        return isPendingSelected
    }

    fun setIsPending(isSelected: Boolean) {
        isPendingSelected = isSelected
    }

}
