/*
 * Room access to cached event uploads: insert one, read those dated at or after a given time, and
 * delete given rows.
 */
package com.welriro.fastproxy.entity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface CacheDao {
    @Insert
    suspend fun insert(entry: CacheEntry)

    @Query("SELECT * FROM CacheEntry WHERE date >= :since")
    suspend fun loadSince(since: Long): List<CacheEntry>

    @Delete
    suspend fun delete(vararg entries: CacheEntry)
}
