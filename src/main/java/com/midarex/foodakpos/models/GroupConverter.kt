package com.midarex.foodakpos.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GroupConverter {

  /**
   * Handles one Group; a null value becomes the JSON text "null".
   */
  @TypeConverter
  fun listToJson(value: Group?): String {
    val gson =Gson()
    val type = object : TypeToken<Group?>() {}.type
    val json = gson.toJson(value, type)
    return json;
  }

  /**
   * Null input returns null.
   */
  @TypeConverter
  fun jsonToList(json :String?): Group? {
    val gson =Gson()
    val type = object : TypeToken<Group?>() {}.type
    val list :Group? = gson.fromJson(json, type)
    return list
  }
}
