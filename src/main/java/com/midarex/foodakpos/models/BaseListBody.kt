/*
 * Wraps one page of a list response: its items plus the total, size and number counters.
 */
package com.midarex.foodakpos.models

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON key total_elements maps to the total field under both Gson and Moshi.
 */
@JsonClass(generateAdapter = true)
open class BaseListBody<T>(
    var items: List<T> = ArrayList(),
    @SerializedName("total_elements")
    @Json(name = "total_elements")
    var total: Int = 0,
    var size: Int = 0,
    var number: Int = 0
) {
}
