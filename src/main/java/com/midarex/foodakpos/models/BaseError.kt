package com.midarex.foodakpos.models

import com.squareup.moshi.JsonClass

/**
 * An error entry of a server response. BaseErrorJsonAdapter reads and writes it.
 */
@JsonClass(generateAdapter = true)
class BaseError(var code: String? = null, var details: String? = null)
