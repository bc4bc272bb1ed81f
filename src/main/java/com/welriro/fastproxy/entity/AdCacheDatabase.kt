package com.welriro.fastproxy.entity

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 *
 * 广告缓存数据库
 * */
@Database(entities = [CacheEntry::class], version = 2, exportSchema = false)
abstract class AdCacheDatabase : RoomDatabase() {


    abstract fun cacheDao(): CacheDao

    val adCacheDao: CacheDao get() = cacheDao()

    /**
     * 首次使用时才获取的缓存 DAO
     * */
    val cache: Lazy<CacheDao?> = lazy {
        // lazy is synchronized by default, so cacheDao() runs once.
        cacheDao()
    }


}
