/*
 * Lets Room store a Brand as a JSON string column and read it back, using Gson with an explicit
 * Brand type token in both directions.
 */
package com.midarex.foodakpos.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class BrandConverter {
    /**
     * A new Gson instance is built on each call.
     */
    @TypeConverter
    fun brandToJson(value: Brand?): String = Gson().toJson(
        value,
        object : TypeToken<Brand>() {}.type
    )

    /**
     * Parses the stored string back into a Brand; a null json gives a null Brand.
     */
    @TypeConverter
    fun jsonToBrand(json: String?): Brand? = Gson().fromJson(
        json,
        object : TypeToken<Brand>() {}.type
    )
}
