package com.welriro.fastproxy.entity

import androidx.room.RoomDatabase
import ta.CacheDao

/**
 *
 * 广告缓存数据库
 * */
abstract class AdCacheDatabase : RoomDatabase() {


    abstract fun cacheDao(): CacheDao?

    /**
     * 首次使用时才获取的缓存 DAO
     * */
    val cache: Lazy<CacheDao?> = lazy {
        // lazy is synchronized by default, so cacheDao() runs once and even a null result is kept.
        cacheDao()
    }


}
