/*
 * Converts a CallHeaders value to and from a JSON object keyed by header-style names such as
 * x-version and Authorization. fromJson matches each key against the options table and reads its
 * value through one of four type adapters. It records each property it saw in a bit mask, then
 * builds the object through a reflectively found constructor that receives the values plus that
 * mask. toJson writes all eleven keys back under the same names, so written output reads back
 * through fromJson.
 */
package com.midarex.foodakpos.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CallHeadersJsonAdapter(moshi: Moshi) : JsonAdapter<CallHeaders>() {
    /**
     * The position of each name is the index selectName returns, so it must line up with the when
     * branches in fromJson: 0 is x-device-uuid, through to 10 for id.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("x-device-uuid", "Authorization", "token", "x-device-id", "x-locale", "x-token", "x-version", "x-type", "x-lng", "x-lat", "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deviceUUID")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "lng")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<CallHeaders>? = null

    /**
     * The capacity 33 is the exact length of the result: 21 characters of prefix, 11 of the class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("CallHeaders")
        append(')')
    }

    override fun fromJson(reader: JsonReader): CallHeaders {
        var deviceUUID: String? = null
        var auth: String? = null
        var token: String? = null
        var deviceId: String? = null
        var locale: String? = null
        var firebaseToken: String? = null
        var version: String? = null
        var type: String? = null
        var lng: Double? = null
        var lat: Double? = null
        // id is a primitive, so 0 only fills the slot; when the key is absent, bit 10 stays set in
        // the mask.
        var id: Long = 0
        // Each property read clears its bit; properties left set use the constructor defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceUUID = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffe has only bit 0 clear; each later branch clears the bit equal to
                    // its option index, for example 0xffffffbf clears bit 6 for x-version.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    auth = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    deviceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    locale = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    firebaseToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // Only version, type and id reject an explicit JSON null; a missing key is not
                    // checked here and only leaves its bit set.
                    version = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("version", "x-version", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "x-type", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    lng = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    lat = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // selectName returned -1 for a name not in options, so the name and its whole
                    // value are skipped rather than failing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked mask: for {"x-version":"1","x-type":"pos"}, bits 6 and 7 are cleared, giving
        // 0xffffff3f, so the nine set bits mark the unread properties. The lookup takes the eleven
        // value types, an int for the mask and the marker type.
        val localConstructor: Constructor<CallHeaders> = this.constructorRef
            ?: CallHeaders::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Double::class.javaObjectType, Double::class.javaObjectType, Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the parameter order of the lookup above; the trailing null fills the
        // marker parameter.
        return localConstructor.newInstance(
            deviceUUID,
            auth,
            token,
            deviceId,
            locale,
            firebaseToken,
            version,
            type,
            lng,
            lat,
            id,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CallHeaders?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written in options order, including id when it is 0.
        writer.name("x-device-uuid")
        nullableStringAdapter.toJson(writer, value.deviceUUID)
        writer.name("Authorization")
        nullableStringAdapter.toJson(writer, value.auth)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value.token)
        writer.name("x-device-id")
        nullableStringAdapter.toJson(writer, value.deviceId)
        writer.name("x-locale")
        nullableStringAdapter.toJson(writer, value.locale)
        writer.name("x-token")
        nullableStringAdapter.toJson(writer, value.firebaseToken)
        writer.name("x-version")
        stringAdapter.toJson(writer, value.version)
        writer.name("x-type")
        stringAdapter.toJson(writer, value.type)
        writer.name("x-lng")
        nullableDoubleAdapter.toJson(writer, value.lng)
        writer.name("x-lat")
        nullableDoubleAdapter.toJson(writer, value.lat)
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
