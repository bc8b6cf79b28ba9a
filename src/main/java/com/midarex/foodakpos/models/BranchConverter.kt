/*
 * Room type converters that store a Branch as a Gson JSON string and rebuild it when read,
 * creating a new Gson on each call.
 */
package com.midarex.foodakpos.models

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class BranchConverter{
    @TypeConverter
    fun branchToJson(value: Branch?): String = Gson().toJson(value,object: TypeToken<Branch>() {}.type)


    @TypeConverter
    fun jsonToBranch(json: String?): Branch? = Gson().fromJson(json,object: TypeToken<Branch>() {}.type)
}
