/*
 * Holds one app-wide Room database that is built lazily on first access and stored in a file named
 * "star_poxy.db". The same MIGRATIONS array is registered with the builder for upgrades and
 * replayed by DatabaseCallback when the database is first created.
 */
package app.ads

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.welriro.fastproxy.base.MyApplication
import com.welriro.fastproxy.entity.AdCacheDatabase

object AdCacheDatabaseHolder {

    /**
     * Shared by the builder and DatabaseCallback, so a step added here runs both on upgrade and on
     * fresh creation.
     */
    @JvmField
    val MIGRATIONS = arrayOf(Migration1To2)

    // Room database, built on first access
    val database: AdCacheDatabase by lazy {
        val builder = Room.databaseBuilder(MyApplication.mApplication, AdCacheDatabase::class.java, "star_poxy.db")
        builder.addCallback(DatabaseCallback)
        builder.addMigrations(*MIGRATIONS)
        builder.build()
    }

    /**
     * Version 1 --> 2
     */
    object Migration1To2 : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
        }
    }

    object DatabaseCallback : RoomDatabase.Callback() {
        /**
         * Room calls onCreate only when the database file is newly created, not when an existing
         * file is opened.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            // runs each migration against the database
            MIGRATIONS.map { it.migrate(db) }
        }
    }
}
