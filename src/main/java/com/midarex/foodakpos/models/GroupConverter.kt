/*
 * Room type converters that store a Group column as Gson JSON text and parse it back. The two
 * methods must stay inverse.
 */
package com.midarex.foodakpos.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GroupConverter {

  @TypeConverter
  fun groupToJson(value: Group?): String {
    val gson =Gson()
    val type = object : TypeToken<Group?>() {}.type
    return gson.toJson(value, type)
  }

  @TypeConverter
  fun jsonToGroup(json :String?): Group? {
    val gson =Gson()
    val type = object : TypeToken<Group?>() {}.type
    return gson.fromJson(json, type)
  }
}
