/*
 * Moshi adapter that reads and writes a paged list wrapper, mapping the JSON keys items,
 * total_elements, size and number to the properties items, total, size and number. fromJson
 * records which keys appeared in a bitmask. It then builds the object through the Kotlin
 * default-arguments constructor, found by reflection once and cached, so absent keys keep the
 * class defaults. toJson always writes all four keys in a fixed order, and the element type comes
 * from the first entry of types.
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

class BaseListBodyJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<BaseListBody<T>>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items", "total_elements", "size", "number")
    /**
     * types[0] must exist; it becomes the element type of the List adapter, so this adapter only
     * handles one element type per instance.
     */
    private val itemsAdapter: JsonAdapter<List<T>?> = moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "items")

    /**
     * A single Int adapter is shared by total, size and number.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

    @Volatile
    private var constructorRef: Constructor<BaseListBody<T>>? = null
    override fun toString(): String {
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("BaseListBody").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): BaseListBody<T> {
        var items: List<T>? = null
        var total = 0;
        var size = 0;
        var number = 0;
        // All bits set means every parameter takes its default, and each key read clears one bit.
        // Example: a body with only items and size gives -1 & ~1 & ~4 = -6, so total and number
        // keep their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for items throws rather than falling back to the default;
                    // only a missing key does that.
                    items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 1L.inv().toInt()
                }
                1 -> {
                    // An explicit JSON null fails, naming both the property and the JSON key; a
                    // missing key takes the default.
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total_elements", reader)
                    mask0 = mask0 and 2L.inv().toInt()
                }
                2 -> {
                    size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    mask0 = mask0 and 4L.inv().toInt()
                }
                3 -> {
                    number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number", reader)
                    mask0 = mask0 and 8L.inv().toInt()
                }
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields don't break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor takes the four values, the Int mask and a marker parameter. It
        // is looked up on first use and stored in the volatile field, and concurrent first calls
        // only repeat the lookup.
        val localConstructor = constructorRef ?: Util.DEFAULT_CONSTRUCTOR_MARKER.let {
            @Suppress("UNCHECKED_CAST")
            val constructor: Constructor<BaseListBody<T>> = BaseListBody::class.java
                .getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, it
                ) as Constructor<BaseListBody<T>>
            constructorRef = constructor;
            constructor
        }
        // The trailing null fills the marker slot of the synthetic constructor.
        return localConstructor.newInstance(items, total, size, number, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: BaseListBody<T>?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.name("total_elements")
        intAdapter.toJson(writer, value.total)
        writer.name("size")
        intAdapter.toJson(writer, value.size)
        writer.name("number")
        intAdapter.toJson(writer, value.number)
        writer.endObject()
    }

}
