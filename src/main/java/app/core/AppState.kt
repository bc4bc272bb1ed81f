package app.core

import app.ads.GsonHolder
import app.ads2.FireBaseAdParentToken
import app.ads2.FireBaseLtvInfoToken
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welriro.fastproxy.extend.FireBaseAdInfo
import com.welriro.fastproxy.extend.FireBaseAdParent
import com.welriro.fastproxy.extend.FireBaseLtvInfo
import connection.ConnectionState

/**
 * Global mutable state with no synchronization; access it from one thread.
 */
object AppState {
    var connectionState: ConnectionState = ConnectionState.Idle
    var ltvInfo: FireBaseLtvInfo? = null
    var adInfo: FireBaseAdInfo = FireBaseAdInfo()
    var sessionId: String = ""
    /**
     * Defaults to organic until another source is assigned.
     */
    var mediaSource: String = "organic"
    var firstLaunch: Boolean = true

    val connectAdIds: ArrayList<String> = ArrayList()
    val startAdIds: ArrayList<String> = ArrayList()
    val backAdIds: ArrayList<String> = ArrayList()
    val resultAdIds: ArrayList<String> = ArrayList()
    val globalAdIds: ArrayList<String> = ArrayList()
    val homeAdIds: ArrayList<String> = ArrayList()

    /** Null until a remote config fetch has answered. */
    var remoteConfigReady: Boolean? = null

    /**
     * Reads the ad ids and LTV tiers from remote config (keys "ad_info" and "ltv_info"; their defaults
     * are in res/xml/remote_config_defaults.xml): the Facebook branch for non-organic users (empty
     * mediaSource), else the Organic one, then refills the id list of every slot from it.
     */
    fun applyRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val gson = GsonHolder.instance.gson
        val adParent: FireBaseAdParent? = gson.fromJson(remoteConfig.getString("ad_info"), FireBaseAdParentToken().type)
        if (adParent != null) {
            adInfo = if (mediaSource.isEmpty()) adParent.Facebook else adParent.Organic
        }
        val ltv: FireBaseLtvInfo? = gson.fromJson(remoteConfig.getString("ltv_info"), FireBaseLtvInfoToken().type)
        if (ltv != null) ltvInfo = ltv

        startAdIds.clear(); startAdIds.addAll(adInfo.inload_starp)
        globalAdIds.clear(); globalAdIds.addAll(adInfo.inspa_starp)
        connectAdIds.clear(); connectAdIds.addAll(adInfo.incon_starp)
        backAdIds.clear(); backAdIds.addAll(adInfo.inback_starp)
        homeAdIds.clear(); homeAdIds.addAll(adInfo.nahome_starp.id)
        resultAdIds.clear(); resultAdIds.addAll(adInfo.najieguo_starp.id)
    }
}
