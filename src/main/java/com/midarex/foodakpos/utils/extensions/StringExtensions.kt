/*
 * Extension helpers that turn prices, durations, distances and dates into display text, and parse
 * some of them back. Dates go through Joda-Time: API strings are read as UTC unless they carry a
 * '+' offset, then shifted to the device zone, and toStringForApi writes them back in UTC.
 * Duration text is built from Android string resources, with a singular or plural resource chosen
 * for each count.
 */
package com.midarex.foodakpos.utils.extensions

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import com.midarex.foodakpos.R
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

fun String.underlined() = SpannableString(this).apply {
    setSpan(UnderlineSpan(), 0, this@underlined.length, 0)
}

fun Double.toCurrency(currency: String? = "QR"): String {
    // A null currency leaves only the number, and trim drops the trailing space; for example, 12.5
    // becomes "12.50 QR".
    return "${this.formatDecimal()} ${currency?.toUpperCase() ?: ""}".trim()
}

fun String.fromCurrencyToDouble(currency: String? = "QR"): Double {
    // The currency is removed without regard to case, so "12.50 qr" gives 12.5; text that still
    // does not parse gives 0.0.
    return replace(currency ?: "", "", true).trim().toDoubleOrNull() ?: .0
}

fun String.toDate(pattern: String = "dd/MM/yyyy"): DateTime? {
    // Blank input gives null, but non-blank text that does not match the pattern makes the parser
    // throw.
    return if (this.isBlank()) null else DateTimeFormat.forPattern(pattern).parseDateTime(this)
}

fun String.format24Hours(): String? {
    // Any parse failure is swallowed and leads to the null return; for example, "14.30" prints as
    // 2:30 in the 12-hour pattern.
    try {
        val time = if (this.isBlank()) null else {
            DateTimeFormat.forPattern("HH.mm").parseDateTime(this)
        }
        if (time != null)
            return DateTimeFormat.forPattern("h:mm aa").print(time)
    } catch (e: Exception) {
    }
    return null
}

fun Long.toDurationText(context: Context, from: Long = 0L, to: Long = 0L, enable24Mins: Boolean = true): String {
    // The receiver is in minutes, so 150 splits into 2 hours and 30 minutes.
    val hours = TimeUnit.MINUTES.toHours(this)
    val mins = this - TimeUnit.HOURS.toMinutes(hours)

    return when {
        // For a range, starts under 60 print as raw minute numbers such as "20 - 40"; larger ends
        // are formatted separately, with the 24-hour rule off.
        from >= 1L && to > from -> {
            if (from < 60) {
                context.getString(R.string.general_label_delivery_mins, "$from" + " - " + "$to")
            } else from.toDurationText(context, enable24Mins = false) + " - " + to.toDurationText(context, enable24Mins = false)
        }
        // Only whole hours are shown when the total reaches 24 hours (if enabled) or when no
        // minutes remain; for example, 1500 gives 25 hours.
        hours >= 24 && enable24Mins || hours > 0 && mins <= 0 -> {
            context.getString(if (hours == 1L) R.string.general_label_delivery_hour else R.string.general_label_delivery_hours, "$hours")
        }
        hours > 0 -> {
            "${context.getString(if (hours == 1L) R.string.general_label_delivery_hour else R.string.general_label_delivery_hours, "$hours")} ${context.getString(if (mins == 1L) R.string.general_label_delivery_min else R.string.general_label_delivery_mins, "$mins")}"
        }
        // Zero or negative totals fall through to "-".
        mins > 0 -> {
            context.getString(if (mins == 1L) R.string.general_label_delivery_min else R.string.general_label_delivery_mins, "$mins")
        }
        else -> "-"
    }
}

fun Double.formatDecimalClean(): String {
    // Locale.ENGLISH keeps '.' and Latin digits, which the replace below looks for.
    var formatted = "%.2f".format(Locale.ENGLISH, this)
    // For example, 3.0 gives "3", 2.5 gives "2.5" and 2.57 stays "2.57".
    if (formatted.endsWith("00"))
        formatted = formatted.replace(".00", "")
    else if (formatted.endsWith("0"))
        formatted = "%.1f".format(Locale.ENGLISH, this)
    return formatted
}

fun DateTime.formatted(pattern: String = "dd/MM/yyyy"): String {
    val formatter = DateTimeFormat.forPattern(pattern)
    // Prints in the device's default zone.
    return formatter.print(withZone(DateTimeZone.getDefault()))
}

fun DateTime.formattedWithTime(pattern: String = "dd/MM/yyyy hh:mm aa"): String {
    val formatter = DateTimeFormat.forPattern(pattern)
    return formatter.print(withZone(DateTimeZone.getDefault()))
}

fun String.toDateFromApi(): DateTime {
    var pattern = "yyyy-MM-dd'T'HH:mm:ssZ"
    // A dot means fractional seconds, so the millisecond pattern is used.
    if (this.contains("."))
        pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    // Values without an offset are treated as UTC
    return DateTimeFormat.forPattern(pattern)
        .parseDateTime(this + if (!this.contains("+")) "+0000" else "")
        .withZone(DateTimeZone.getDefault())
}

fun DateTime.toStringForApi(): String {
    val pattern = "yyyy-MM-dd'T'HH:mm:ss"
    // No offset is printed, so readers must assume UTC.
    return DateTimeFormat.forPattern(pattern).print(withZone(DateTimeZone.UTC))
}

fun Double.toDistance(): String {
    var distance = this
    var units = "m"
    // Exactly 1000 stays "1000.0 m"; 2000 prints "2.0 km" and 1500 prints "1.50 km".
    if (distance > 1000) {
        distance /= 1000
        units = "km"
    }
    return if (distance.toInt().toDouble() == distance) "$distance $units"
    else "${distance.formatDecimal()} $units"
}

fun Double.formatDecimal(): String {
    return "%.2f".format(Locale.ENGLISH, this)
}
