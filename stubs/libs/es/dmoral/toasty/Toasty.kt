// Stand-in for the styled-toast library (es.dmoral.toasty), written from this app's calls in
// BaseActivity.kt: plain Toasts with the text, without the styling or the icon.
@file:Suppress("UNUSED_PARAMETER")

package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {

    fun error(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, message, duration)

    fun success(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, message, duration)

    fun warning(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, message, duration)
}
