/*
 * Keeps one User row read at id 1, either once through the suspending get, which returns null when
 * absent, or as LiveData that re-emits whenever the user table changes.
 */
package com.midarex.foodakpos.repository.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.midarex.foodakpos.models.User

@Dao
interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: User)

    @Query("SELECT * FROM user WHERE id == 1")
    suspend fun get(): User?

    @Query("SELECT * FROM user WHERE id == 1")
    fun getLiveData(): LiveData<User>

    @Query("DELETE FROM user")
    suspend fun deleteAll()
}
