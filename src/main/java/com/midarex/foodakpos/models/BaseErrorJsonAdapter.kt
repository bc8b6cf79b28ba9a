/*
 * Reads and writes a BaseError as a JSON object with the string fields code and details. It uses
 * one Moshi String adapter for both values and skips any other keys on read.
 */
package com.midarex.foodakpos.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BaseErrorJsonAdapter(moshi: Moshi) : JsonAdapter<BaseError>() {
  /**
   * The order here sets the indexes that selectName returns below: 0 for code, 1 for details.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code",
      "details")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("BaseError").append(')')
  }

  override fun fromJson(reader: JsonReader): BaseError {
    var code: String? = null
    var details: String? = null
    // These flags tell a key that is absent from the JSON apart from one present as null.
    var codeSet = false
    var detailsSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            code = nullableStringAdapter.fromJson(reader)
            codeSet = true
        }
        1 -> {
            details = nullableStringAdapter.fromJson(reader)
            detailsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field whose key was missing keeps the value set by BaseError's no-argument constructor;
    // for example {"code":null} sets code to null but leaves details at that default.
    return BaseError().apply {
      this.code = if (codeSet) code else this.code
      this.details = if (detailsSet) details else this.details
    }
  }

  override fun toJson(writer: JsonWriter, value: BaseError?) {
    // Null is rejected instead of being written as JSON null, so a caller that needs null must use
    // the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("details")
    nullableStringAdapter.toJson(writer, value.details)
    writer.endObject()
  }
}
