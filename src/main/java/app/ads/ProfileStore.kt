package app.ads

import com.github.shadowsocks.database.Profile

object ProfileStore {
    /**
     * Plain shared lists with no locking, so every access has to stay on one thread.
     */
    @JvmField val activeProfiles: ArrayList<Profile> = ArrayList<Profile>()
    @JvmField val backupProfiles: ArrayList<Profile> = ArrayList<Profile>()
}
