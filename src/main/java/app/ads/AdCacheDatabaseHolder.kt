package app.ads

import com.google.android.gms.internal.ads.z70
import com.welriro.fastproxy.base.MyApplication
import com.welriro.fastproxy.entity.AdCacheDatabase

import m1.u_2

import n1.a_2

import r1.c_2

object AdCacheDatabaseHolder {

    @JvmField
    val MIGRATIONS = arrayOf(Migration1To2)

    // Room database, built on first access
    val databaseLazy: AdCacheDatabase by lazy {
        val builder = z70.l(MyApplication.appContext(), AdCacheDatabase::class.java, "star_poxy.db")
        builder.d.add(DatabaseCallback)
        builder.a(*MIGRATIONS)
        builder.b() as AdCacheDatabase
    }

    /**
     * Version 1 --> 2
     */
    object Migration1To2 : a_2(1, 2) {
        override fun a(database: c_2) {
        }
    }

    object DatabaseCallback : u_2.b_2() {
        override fun a(db: c_2) {
            // runs each migration against the database
            MIGRATIONS.map { it.a(db) }
        }
    }
}
