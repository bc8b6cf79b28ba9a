/*
 * Moshi adapter for the generic envelope BaseResponse<T>, with the body type given as types[0].
 * fromJson reads six known keys, skips the rest and records which were present in a bitmask. It
 * then builds the object through the reflected Kotlin default-arguments constructor, which is
 * cached after its first use. Unlike the list adapter, every field here accepts JSON null. toJson
 * writes all six keys in a fixed order, with validation_errors mapped to the messages property.
 */
package com.midarex.foodakpos.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class BaseResponseJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<BaseResponse<T>>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status", "error", "message", "validation_errors", "body", "xDeviceId")
    /**
     * Shared by status, error, message and xDeviceId; its String? type lets an explicit null
     * through.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "status")

    private val messagesAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),"messages")

    /**
     * The body is delegated to whatever adapter Moshi provides for T.
     */
    private val bodyAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(), "body")

    @Volatile private var constructorRef: Constructor<BaseResponse<T>>? = null
    override fun toString(): String {
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("BaseResponse").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): BaseResponse<T> {
        var status: String? = null
        var error : String? = null
        var message : String? = null
        var validationErrors: List<String>? = null
        var xDeviceId : String? = null

        var body: T? = null

        // Bit n is cleared when the n-th key of options is read, and any bit still set tells the
        // constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0->{
                    status = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1L.inv().toInt()

                }
                1->{
                    error = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2L.inv().toInt()

                }
                2->{
                    message = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4L.inv().toInt()

                }
                3->{
                    validationErrors = messagesAdapter.fromJson(reader)
                    mask0 = mask0 and 8L.inv().toInt()

                }
                4-> {
                    body = bodyAdapter.fromJson(reader)
                    mask0 = mask0 and 16L.inv().toInt()

                }
                5-> {
                    xDeviceId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 32L.inv().toInt()

                }

                -1 ->{
                    reader.skipName()
                    reader.skipValue()
                }


            }
        }


        reader.endObject()

        // The body parameter is looked up as Any because T is erased to Object in the constructor
        // signature; one Int mask covers all six parameters.
        val localConstructor = constructorRef ?: Util.DEFAULT_CONSTRUCTOR_MARKER.let {
            @Suppress("UNCHECKED_CAST")
            val constructor: Constructor<BaseResponse<T>> = BaseResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                Any::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                it
            ) as Constructor<BaseResponse<T>>
            constructorRef = constructor
            constructor
        }
        // Example: JSON with only status and body gives mask0 = -1 & ~1 & ~16 = -18, so error,
        // message, messages and xDeviceId take their defaults of null.
        return localConstructor.newInstance(status,error, message,validationErrors,body,xDeviceId,mask0,null)

    }



    /**
     * Null properties are still named here; whether they appear in the output depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: BaseResponse<T>?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)

        writer.name("error")
        stringAdapter.toJson(writer, value.error)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)

        writer.name("validation_errors")
        messagesAdapter.toJson(writer, value.messages)

        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("xDeviceId")
        stringAdapter.toJson(writer, value.xDeviceId)

        writer.endObject()

    }

}
