/*
 * Helpers that map ad locations to placement names, report ad revenue to the Facebook app-events
 * logger and Adjust, and save ad data to a local cache table keyed by the current day. They also
 * start coroutines that upload events and paid-ad data. formatDate and parseDate share one pattern
 * constant, and saveAdCache relies on the two round-tripping. The remaining functions read device
 * and package details or close tracked activities by simple class name.
 */
@file:JvmName("EventReporter")

package app.ads2

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import app.ads.ActivityStack
import app.ads.AdCacheDatabaseHolder
import app.ads.GsonHolder
import app.core.PersistedInfo
import app.entity.AdRecord
import app.entity.NativeCAd
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdValue
import com.welriro.fastproxy.base.MyApplication
import com.welriro.fastproxy.entity.CacheDao
import com.welriro.fastproxy.entity.CacheEntry
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

// 广告位置对应的广告位名称
fun getAdPlace(adLocation: AdLocation): String = when (adLocation.ordinal) {
    // The choice depends on the enum's ordinal position, so reordering AdLocation changes the
    // mapping; ordinals 4 and 6, and 5 and 7, share a name, and any other ordinal throws.
    0 -> "inspa_starp"
    1 -> "inload_starp"
    2 -> "incon_starp"
    3 -> "inback_starp"
    4, 6 -> "nahome_starp"
    5, 7 -> "najieguo_starp"
    else -> throw NoWhenBranchMatchedException()
}

@SuppressLint("InternalInsetResource", "DiscouragedApi")
fun getStatusBarHeight(): Int {
    var statusBarHeight = 0
    // Finds the platform dimension by name; an id of 0 means not found, so the height stays 0.
    val resourceId = MyApplication.mApplication.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        statusBarHeight = MyApplication.mApplication.resources.getDimensionPixelSize(resourceId)
    }
    return statusBarHeight
}

fun isActivityTop(activity: Activity): Boolean {
    val name = activity.javaClass.name
    val activityManager =
        activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Only the most recent task is fetched, so this checks whether the activity's class is on top
    // of that one task.
    val runningTaskInfos = activityManager.getRunningTasks(1)
    if (runningTaskInfos != null) {
        for (taskInfo in runningTaskInfos) {
            if (taskInfo.topActivity?.className == name) {
                return true
            }
        }
    }
    return false
}
@JvmField
val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
var getIpsJob: Job? = null
// 记录广告收入(购买事件及Adjust)
fun logAdRevenue(valueMicros: Double, adRevenueNetwork: String?) {
    // Converts micros to whole currency units, e.g. 2,500,000 micros becomes 2.5; both reports
    // below label the amount USD.
    val revenue = valueMicros / 1000000
    val logger =
        AppEventsLogger.newLogger(MyApplication.mApplication)
    val bigDecimal = BigDecimal(revenue)
    val currency = Currency.getInstance("USD")
    logger.logPurchase(bigDecimal, currency)
    val adRevenue = AdjustAdRevenue("admob_sdk")
    adRevenue.setRevenue(revenue, "USD")
    adRevenue.setAdRevenueNetwork(adRevenueNetwork)
    Adjust.trackAdRevenue(adRevenue)
}

const val YYYY_MM_DD = "yyy-MM-dd"

fun formatDate(timeMillis: Long): String {
    val dateFormat = SimpleDateFormat(YYYY_MM_DD)
    return dateFormat.format(Date(timeMillis))
}

fun parseDate(dateString: String): Long {
    // Throws ParseException when the text does not begin with the pattern.
    val date = SimpleDateFormat(YYYY_MM_DD).parse(dateString)
    return date?.time ?: 0L
}

fun dpToPx(context: Context, dp: Float): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 10 dp at
    // density 2.75 gives 27.5 + 0.5 = 28 px.
    return (dp * scale + 0.5f).toInt()
}

fun getAppInfo(): PersistedInfo {
    val context = MyApplication.mApplication
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    // appLabel is never stored.
    val appLabel = context.resources.getString(packageInfo.applicationInfo.labelRes)
    val packageName = context.packageName
    val versionName = packageInfo.versionName
    // PersistedInfo fields are reused here: value holds the package name and name holds the
    // version name.
    return PersistedInfo().apply {
        value = packageName
        name = versionName
        endTime = packageInfo.firstInstallTime//输出此应用程序第一次被安装的时间
        startTime = packageInfo.lastUpdateTime//输出最近一次应用程序更新的时间
    }
}
/**
 * 关闭指定类名的activity
 */
fun finishActivitiesNamed(owner: Any, name: String?) {
    // Matching uses the simple name, so same-named classes from different packages are all
    // finished; a null name matches nothing.
    ActivityStack.instance.activities.forEach { activity ->
        if (activity.javaClass.simpleName == name) {
            activity.finish()
        }
    }
}
fun launchEvent(eventName: String, params: Map<String, Any?>? = null) {
    // Each call builds a fresh scope instead of using the shared scope, so these launches are not
    // tied to it.
    CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
        uploadCustomEvent(eventName,params)
    }
}
suspend fun saveAdCache(ads: Map<String, Any?>) {
    // Formatting and then parsing the current time drops the time of day, which gives midnight in
    // the default time zone as the row's date.
    val date = parseDate(formatDate(System.currentTimeMillis()))
    val dao: CacheDao = AdCacheDatabaseHolder.database.adCacheDao
    dao.insert(CacheEntry().apply {
        this.date = date
        json = GsonHolder.instance.gson.toJson(ads)
    })
}

// Paid-event uploads started from the Java listeners (BannerAdLoadListener / NativeAdLoadListener)
fun launchBannerUpload(scope: CoroutineScope, adInfo: AdValue, adLocation: AdLocation, bannerAd: AdRecord): Job =
    scope.launch(Dispatchers.Main) { uploadBannerData(this, adInfo, adLocation, bannerAd) }

/**
 * As with the banner variant, the returned Job lets the caller cancel the upload, and the launched
 * coroutine's own scope is passed on.
 */
fun launchNativeUpload(scope: CoroutineScope, adInfo: AdValue, adLocation: AdLocation, nativeAd: NativeCAd): Job =
    scope.launch(Dispatchers.Main) { uploadNativeAdCache(this, adInfo, adLocation, nativeAd) }
