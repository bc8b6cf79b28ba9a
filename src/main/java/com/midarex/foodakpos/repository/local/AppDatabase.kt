/*
 * Declares the Room database over the CallHeaders and User tables at schema version 1. Room
 * implements one abstract DAO accessor per table, and the three listed converters map field types
 * Room cannot store directly.
 */
package com.midarex.foodakpos.repository.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.midarex.foodakpos.models.BranchConverter
import com.midarex.foodakpos.models.BrandConverter
import com.midarex.foodakpos.models.CallHeaders
import com.midarex.foodakpos.models.GroupConverter
import com.midarex.foodakpos.models.User

@Database(
    entities = arrayOf(CallHeaders::class, User::class),
    version = 1,
    exportSchema = false
)
@TypeConverters(BrandConverter::class, GroupConverter::class, BranchConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun callHeadersDao(): CallHeadersDao
    abstract fun userDao(): UserDao
}
