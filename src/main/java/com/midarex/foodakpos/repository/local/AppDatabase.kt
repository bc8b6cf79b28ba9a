package com.midarex.foodakpos.repository.local

import androidx.room.Database
import androidx.room.RoomDatabase

import com.midarex.foodakpos.models.CallHeaders
import com.midarex.foodakpos.models.User

/**
 * Changing these entities needs a higher version and a migration, or Room fails on open.
 */
@Database(
    entities = arrayOf(CallHeaders::class, User::class),
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun callHeadersDao(): CallHeadersDao
    abstract fun userDao(): UserDao
}
