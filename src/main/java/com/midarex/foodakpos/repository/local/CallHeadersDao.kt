/*
 * Stores a single CallHeaders row, since reads target only id 1. Inserts overwrite any row they
 * conflict with, updates abort on a constraint conflict, and every call suspends, so it must run
 * from a coroutine.
 */
package com.midarex.foodakpos.repository.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.midarex.foodakpos.models.CallHeaders

@Dao
interface CallHeadersDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(headers: CallHeaders)

    @Update(onConflict = OnConflictStrategy.ABORT)
    suspend fun update(headers: CallHeaders)

    @Query("SELECT * FROM call_headers WHERE id == 1")
    suspend fun get(): CallHeaders?

    @Query("DELETE FROM call_headers")
    suspend fun deleteAll()
}
