package com.welriro.fastproxy.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One cached event upload: the day it was kept (local midnight) and its JSON. */
@Entity
class CacheEntry {
    /**
     * An id of 0 lets Room assign one on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L
    var date: Long = 0L
    var json: String = ""
}
