package app.ads

import com.github.shadowsocks.database.Profile
import java.util.concurrent.atomic.AtomicLong

object ProfileStore {
    /**
     * Plain shared lists with no locking, so every access has to stay on one thread.
     */
    @JvmField val activeProfiles: ArrayList<Profile> = ArrayList<Profile>()
    @JvmField val backupProfiles: ArrayList<Profile> = ArrayList<Profile>()
    /** Source of distinct profile ids, so each server can be selected by id. */
    @JvmField val nextId = AtomicLong()

    /** The active (false) or backup (true) list, null when it is empty. */
    fun profiles(backup: Boolean): List<Profile>? = (if (backup) backupProfiles else activeProfiles).ifEmpty { null }
}
