/*
 * Builds the string-keyed parameter maps sent with ad and device reports, reading device, locale,
 * network and app details through the application context. commonParams starts from a fresh
 * headers() map without its content-type entry and adds its own fields. buildAdParams adds ad
 * revenue and placement fields on top of commonParams, while deviceInfo is a separate, smaller
 * map. advertisingId waits on a service bind, so these builders must run off the main thread to
 * get a non-empty advertising id.
 */
package adservice

import app.ads2.AdLocation
import app.ads2.getAppInfo
import app.core.AppState.connectionState
import app.core.AppState.sessionId
import com.google.android.gms.ads.AdValue
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import android.os.Parcel
import android.provider.Settings
import android.telephony.TelephonyManager
import com.welriro.fastproxy.base.MyApplication
import connection.ConnectionState
import app.ads.PrefsStore
import java.net.NetworkInterface
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * 常用参数
 */
internal fun commonParams(): LinkedHashMap<String, Any?> {
    val appInfo = getAppInfo()
    return linkedMapOf<String, Any?>().apply {
        // headers() builds a new map on every call, so removing content-type here leaves other
        // callers unaffected, and its other three entries stay in the result.
        putAll(headers().apply {
            remove("content-type")
        })
        // Every call yields fresh values for cloddish (a random UUID) and plywood (the current
        // time in milliseconds), so two maps built back to back differ. The entire field is
        // rawOffset in milliseconds, which ignores daylight saving time.
        putAll(
            linkedMapOf<String, Any?>(
                "attire" to getWindowSize(),
                "science" to Build.BRAND,
                "permeate" to "",
                "beach" to "33",
                "conn" to androidId(),
                "doherty" to advertisingId(),
                "alkaline" to null,
                "potboil" to localIp(),
                "mimosa" to getDefaultLang(),
                "uppercut" to Build.VERSION.RELEASE,
                "always" to getNetworkType(),
                "cloddish" to UUID.randomUUID().toString(),
                "baptist" to appInfo.value,
                "plywood" to System.currentTimeMillis(),
                "tomorrow" to distinctId(),
                "entire" to TimeZone.getDefault().rawOffset,
                "hypnosis" to appInfo.name,
                "connie" to Build.MODEL,
                "spinal" to Locale.getDefault().country,
                "cognac" to "air"
            )
        )
    }
}

/**
 * 屏幕分辨率，格式为 宽*高
 */
private fun getWindowSize(): String {
    // Reports the raw pixel size from the display metrics, so a 1080 by 2400 screen gives
    // "1080*2400".
    val displayMetrics = MyApplication.mApplication.resources.displayMetrics
    return "${displayMetrics.widthPixels}*${displayMetrics.heightPixels}"
}

/**
 * 语言_国家
 */
private fun getDefaultLang(): String {
    // An English (US) default locale yields "en_US", and a locale without a country leaves a
    // trailing underscore, such as "en_".
    return "${Locale.getDefault().language}_${Locale.getDefault().country}"
}

/**
 * 获取网络类型
 */
private fun getNetworkType(): String {
    val manager =
        MyApplication.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetworkInfo is null when no network is active. Any type other than mobile or wifi,
    // such as ethernet, falls through the when. Both cases return an empty string.
    val networkInfo = manager.activeNetworkInfo
    var type = ""
    if (networkInfo != null) {
        when (networkInfo.type) {
            ConnectivityManager.TYPE_MOBILE -> type = "mobile"
            ConnectivityManager.TYPE_WIFI -> type = "wifi"
        }
    }
    return type
}

/**
 * 拼接广告请求的常用参数
 */
internal fun buildAdParams(
    adValue: AdValue,
    adLocation: AdLocation,
    adId: String
): LinkedHashMap<String, Any?> {
    // Both when expressions have no else branch, so adding a value to AdLocation stops compilation
    // here until both mappings cover it.
    val adType = when (adLocation) {
        AdLocation.INSERT_GLOBAL -> {
            "intersitial"
        }
        AdLocation.INSERT_START -> {
            "intersitial"
        }
        AdLocation.INSERT_CONNECT -> {
            "intersitial"
        }
        AdLocation.INSERT_BACK -> {
            "intersitial"
        }

        AdLocation.NATIVE_MAIN -> {
            "native"
        }
        AdLocation.NATIVE_RESULT -> {
            "native"
        }
        AdLocation.BANNER_MAIN -> {
            "banner"
        }
        AdLocation.BANNER_RESULT -> {
            "banner"
        }
    }

    // Banner and native locations share position strings: BANNER_MAIN maps like NATIVE_MAIN, and
    // BANNER_RESULT maps like NATIVE_RESULT, so only sandbag tells them apart.
    val position = when (adLocation) {
        AdLocation.INSERT_GLOBAL -> {
            "inspa_starp"
        }
        AdLocation.INSERT_START -> {
            "inload_starp"
        }
        AdLocation.INSERT_CONNECT -> {
            "incon_starp"
        }
        AdLocation.INSERT_BACK -> {
            "inback_starp"
        }
        AdLocation.NATIVE_MAIN -> {
            "nahome_starp"
        }
        AdLocation.NATIVE_RESULT -> {
            "najieguo_starp"
        }
        AdLocation.BANNER_MAIN -> {
            "nahome_starp"
        }
        AdLocation.BANNER_RESULT -> {
            "najieguo_starp"
        }
    }
    // None of these keys occur in commonParams, so they add entries rather than overwrite any.
    // valueMicros is the revenue in millionths of currencyCode, so 0.0025 USD arrives as 2500.
    return commonParams().apply {
        put("troll", adValue.valueMicros)
        put("swing", adValue.currencyCode)
        put("nimbus", "admob")
        put("jimmy", "admob")
        put("sachs", adId)
        put("situate", position)
        put("longleg", "")
        put("sandbag", adType)
        put("botulin", adValue.precisionType.toString())
        // Each localIp() call repeats the interface scan unless the connected shortcut applies.
        put("haggis", localIp())
        put("gallows", localIp())
        put("bank", "22.1.0")
        put("lotus", "impinge")
    }
}

/**
 * 设备基础信息
 */
internal fun deviceInfo(): LinkedHashMap<String, Any?> {
    // Here baptist holds the package name, while commonParams fills the same key from
    // appInfo.value, so appInfo only supplies hypnosis.
    val appInfo = getAppInfo()
    return linkedMapOf<String, Any?>(
        "tomorrow" to distinctId(),
        "plywood" to System.currentTimeMillis(),
        "connie" to Build.MODEL,
        "baptist" to MyApplication.mApplication.packageName,
        "uppercut" to Build.VERSION.RELEASE,
        "faa" to "",
        "doherty" to advertisingId(),
        "conn" to androidId(),
        "cognac" to "air",
        "botany" to "",
        "hypnosis" to appInfo.name,
        "impale" to networkOperator()
    )
}


/**
 * 网络请求的头部信息
 */
internal fun headers(): LinkedHashMap<String, Any?> {
    // A new map with a new random novelty UUID is built per call, which lets commonParams change
    // its own copy.
    return linkedMapOf<String, Any?>(
        "content-type" to "application/json",
        "polo" to Build.BOARD,
        "impale" to networkOperator(),
        "novelty" to UUID.randomUUID().toString()
    )
}


/**
 * 获取本机的ip，已连接时优先返回保存的地址
 */
internal fun localIp(): String? {
    // While the state is Connected and sessionId is non-empty, that stored string is returned as
    // the address and no interfaces are scanned.
    if (connectionState == ConnectionState.Connected && sessionId.isNotEmpty()) {
        return sessionId
    }
    var ipStr: String? = null
    try {
        val enumeration = NetworkInterface.getNetworkInterfaces()
        loop@ while (enumeration.hasMoreElements()) {
            val networkInterface = enumeration.nextElement()
            val enumIpAddr = networkInterface.inetAddresses
            while (enumIpAddr.hasMoreElements()) {
                val tempAddr = enumIpAddr.nextElement()
                if (!tempAddr.isLoopbackAddress && !tempAddr.isLinkLocalAddress && tempAddr.isSiteLocalAddress) {
                    ipStr = tempAddr.hostAddress
                    break@loop
                }
            }
        }
    } catch (ex: Exception) {
    }
    // Null when no site-local address was found or when the enumeration threw.
    return ipStr
}

/**
 * 获取用户的唯一ID
 */
internal fun distinctId(): String {
    // An empty string when the distinctId preference was never stored.
    return PrefsStore.instance.getString("distinctId", "") ?: ""
}

/**
 * 获取用户的广告ID
 */
internal fun advertisingId(): String? {
    // On the main thread this returns an empty string at once, because the take() below would
    // block that thread while waiting for onServiceConnected, which is delivered on the main
    // thread.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        return ""
    }
    // Without the Play Store package no bind is attempted and the id is empty.
    try {
        MyApplication.mApplication.packageManager.getPackageInfo("com.android.vending", 0)
    } catch (e: PackageManager.NameNotFoundException) {
        return ""
    }

    val connection = AdServiceConnection()
    val intent = Intent("com.google.android.gms.ads.identifier.service.START")
    intent.setPackage("com.google.android.gms")
    // When bindService returns false, nothing is bound and an empty string is returned. Each call
    // creates its own connection, so inUse starts false.
    if (MyApplication.mApplication.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
        try {
            check(!connection.inUse)
            connection.inUse = true
            // Blocks this worker thread until onServiceConnected fills the one-slot queue, with no
            // timeout.
            val service = connection.binderQueue.take()
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            // reply.readException() rethrows a remote exception before the string is read, and
            // both parcels are recycled whether or not the call throws.
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                service.transact(1, data, reply, 0)
                reply.readException()
                return reply.readString()
            } finally {
                reply.recycle()
                data.recycle()
            }
        } finally {
            // Unbinding in finally releases the service even when the transaction or the read
            // throws.
            MyApplication.mApplication.unbindService(connection)
        }
    }
    return ""
}

/**
 * 获取安卓的设备ID
 */
internal fun androidId(): String {
    return Settings.Secure.getString(MyApplication.mApplication.contentResolver, Settings.Secure.ANDROID_ID)
}

/**
 * 获取网络运营商
 */
internal fun networkOperator(): String {
    // networkOperator is the MCC plus MNC of the registered network, such as "31026", and can be
    // empty when the device is not registered.
    val telephonyManager =
        MyApplication.mApplication.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    return telephonyManager.networkOperator
}
