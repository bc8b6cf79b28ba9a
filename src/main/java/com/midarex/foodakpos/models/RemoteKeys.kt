/*
 * Room entity in table remote_keys storing nullable prevKey and nextKey per repoId.
 */
package com.midarex.foodakpos.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "remote_keys")
data class RemoteKeys (@PrimaryKey val repoId: Long, val prevKey : Int?, val nextKey : Int?)
