/*
 * Request body that carries one device token, serialized under the key device_token by both Gson
 * and Moshi.
 */
package com.midarex.foodakpos.models.token

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

data class TokenRequestBody(

    @SerializedName("device_token")
    @Json(name = "device_token")
    val deviceToken: String = ""
)
