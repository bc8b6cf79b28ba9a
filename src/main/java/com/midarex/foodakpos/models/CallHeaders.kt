package com.midarex.foodakpos.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.midarex.foodakpos.BuildConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@Entity(tableName = "call_headers")
@JsonClass(generateAdapter = true)
data class CallHeaders(
    @field:Json(name = "x-device-uuid") var deviceUUID: String? = null,
    @field:Json(name = "Authorization") var auth: String? = null,
    var token: String? = null,
    @field:Json(name = "x-device-id") var deviceId: String? = null,
    @field:Json(name = "x-locale") var locale: String? = null,
    @field:Json(name = "x-token") var firebaseToken: String? = null,
    @field:Json(name = "x-version") var version: String = BuildConfig.VERSION_NAME,
    @field:Json(name = "x-type") val type: String = "android",
    @field:Json(name = "x-lng")
    var lng: Double? = null,
    @field:Json(name = "x-lat")
    var lat: Double? = null,
    @PrimaryKey val id: Long = 1,
) {
    // Serialized JSON names become header keys; the device uuid is only sent when no device id is present
    fun toMap(): Map<String, String> {
        val headers = hashMapOf<String?, String?>()
        // Moshi drops null properties, so unset headers never appear; a null result falls back to
        // an empty map. Numbers such as x-lng and x-lat become their text.
        headers.putAll((Moshi.Builder().build().adapter(CallHeaders::class.java).toJsonValue(this) as Map<String?, Any?>?)?.mapValues { it.value?.toString() } ?: hashMapOf())
        // id and token are model fields, not headers.
        headers.remove("id")
        headers.remove("token")
        // This is only true when deviceId is non-null.
        if (headers.containsKey("x-device-id"))
            headers.remove("x-device-uuid")
        return headers as HashMap<String, String>
    }
}
