package com.midarex.foodakpos.utils.extensions

import android.content.res.Resources

/**
 * Converts dp to px with the screen density, rounding to the nearest pixel: 20 dp is 40 px at
 * density 2.
 */
fun Int.px(): Int = Math.round(this * Resources.getSystem().displayMetrics.density)
