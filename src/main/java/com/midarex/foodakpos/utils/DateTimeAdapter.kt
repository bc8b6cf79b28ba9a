/*
 * Moshi adapter that writes a Joda DateTime as a string and reads a string back into a DateTime,
 * using the project's toStringForApi and toDateFromApi extensions.
 */
package com.midarex.foodakpos.utils

import com.midarex.foodakpos.utils.extensions.toDateFromApi
import com.midarex.foodakpos.utils.extensions.toStringForApi
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.text.ParseException

import org.joda.time.DateTime

class DateTimeAdapter {

    @ToJson
    @Synchronized
    fun dateToJson(dateTime: DateTime): String {
        return dateTime.toStringForApi()
    }

    @Throws(ParseException::class)
    @FromJson
    @Synchronized
    fun jsonToDate(json: String): DateTime {
        return json.toDateFromApi()
    }

}
