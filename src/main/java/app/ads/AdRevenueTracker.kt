/*
 * Reports each paid ad impression: it converts the micro-unit value to US dollars, logs it to
 * Firebase Analytics and the Facebook events logger, and adds it to two running totals kept as
 * strings in PrefsStore. The "rewardVal" total covers the current local calendar day, whose date
 * is stored under "dayData". It is compared with the per-day thresholds in AppState.ltvInfo to log
 * at most one tier event per call. The "finalPost" total builds up until it reaches 0.01, then is
 * reported and reset. Both totals are read, added and written back within one call, with no
 * locking.
 */
package app.ads

import android.annotation.SuppressLint
import android.os.Bundle

import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdValue
import com.google.firebase.analytics.FirebaseAnalytics
import com.welriro.fastproxy.base.MyApplication
import com.welriro.fastproxy.extend.FireBaseLtvInfo

import app.core.AppState

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date

object AdRevenueTracker {

    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun formatDate(value: Long): String {
        // Uses the device's default time zone, so the daily total rolls over at local midnight,
        // not at UTC midnight.
        return SimpleDateFormat("yyyy-MM-dd").format(Date(value))
    }

    @JvmStatic
    fun trackAdRevenue(adValue: AdValue, network: String) {
        val params = Bundle()
        // valueMicros is in millionths of the currency unit; for example, 2500 becomes 0.0025.
        val revenue = adValue.valueMicros.toDouble() / 1000000.0
        params.putDouble(FirebaseAnalytics.Param.VALUE, revenue)
        // The currency is always sent as USD; the AdValue's own currency code is not read.
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
        params.putString("precisionType", adValue.precisionType.toString())
        params.putString("adNetwork", network)
        FirebaseAnalytics.getInstance(MyApplication.mApplication).logEvent("Ad_Impression_Revenue", params)

        // The revenue is also logged as a purchase
        val eventsLogger = AppEventsLogger.newLogger(MyApplication.mApplication)
        val amount = BigDecimal(revenue)
        val currency = Currency.getInstance("USD")
        // The same dollar amount reaches Facebook twice: once as a purchase and once as a custom
        // event carrying the Firebase params bundle.
        eventsLogger.logPurchase(amount, currency)
        AppEventsLogger.newLogger(MyApplication.mApplication).logEvent("Ad_Impression_Revenue", params)
        val prefStore = PrefsStore.instance

        var revenueDataTimeStampDate = prefStore.getString("dayData", "")
        // A missing date (first run) or a date other than today starts a new day: today's date is
        // stored and the daily total is reset to "0" before it is read below.
        if (revenueDataTimeStampDate == "") {
            revenueDataTimeStampDate = formatDate(System.currentTimeMillis())
            prefStore.putString("dayData", revenueDataTimeStampDate)
            prefStore.putString("rewardVal", "0")
        } else if (revenueDataTimeStampDate != formatDate(System.currentTimeMillis())) {
            revenueDataTimeStampDate = formatDate(System.currentTimeMillis())
            prefStore.putString("dayData", revenueDataTimeStampDate)
            prefStore.putString("rewardVal", "0")
        }
        val storedDayRevenue = prefStore.getString("rewardVal", "0") ?: "0"
        // Sums through BigDecimal. Double.toString may write small values in exponent form, such
        // as 1.0E-4, which BigDecimal's string constructor accepts. A non-numeric stored string
        // would throw NumberFormatException.
        val dayRevenue = BigDecimal(storedDayRevenue).add(BigDecimal(revenue)).toDouble()
        prefStore.putString("rewardVal", dayRevenue.toString())
        val ltvInfo: FireBaseLtvInfo? = AppState.ltvInfo
        // Without ltvInfo no tier event is logged, but the daily total has already been saved.
        if (ltvInfo != null) {
            // Only the first matching branch runs, checked from Top10 down to Top50. For example,
            // with Top10=1.0, Top20=0.5, Top30=0.3 and a daily total of 0.6, only
            // AdLTV_OneDay_Top20Percent is logged, and its value is the threshold 0.5, not the
            // total. The event is logged again on each later impression that day while the total
            // stays at or above a threshold.
            when {
                dayRevenue.compareTo(ltvInfo.AdLTV_OneDay_Top10Percent) >= 0 -> {
                    val analytics = FirebaseAnalytics.getInstance(MyApplication.mApplication)
                    val bundle = Bundle()
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, ltvInfo.AdLTV_OneDay_Top10Percent)
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
                    analytics.logEvent("AdLTV_OneDay_Top10Percent", bundle)
                }
                dayRevenue.compareTo(ltvInfo.AdLTV_OneDay_Top20Percent) >= 0 -> {
                    val analytics = FirebaseAnalytics.getInstance(MyApplication.mApplication)
                    val bundle = Bundle()
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, ltvInfo.AdLTV_OneDay_Top20Percent)
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
                    analytics.logEvent("AdLTV_OneDay_Top20Percent", bundle)
                }
                dayRevenue.compareTo(ltvInfo.AdLTV_OneDay_Top30Percent) >= 0 -> {
                    val analytics = FirebaseAnalytics.getInstance(MyApplication.mApplication)
                    val bundle = Bundle()
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, ltvInfo.AdLTV_OneDay_Top30Percent)
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
                    analytics.logEvent("AdLTV_OneDay_Top30Percent", bundle)
                }
                dayRevenue.compareTo(ltvInfo.AdLTV_OneDay_Top40Percent) >= 0 -> {
                    val analytics = FirebaseAnalytics.getInstance(MyApplication.mApplication)
                    val bundle = Bundle()
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, ltvInfo.AdLTV_OneDay_Top40Percent)
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
                    analytics.logEvent("AdLTV_OneDay_Top40Percent", bundle)
                }
                dayRevenue.compareTo(ltvInfo.AdLTV_OneDay_Top50Percent) >= 0 -> {
                    val analytics = FirebaseAnalytics.getInstance(MyApplication.mApplication)
                    val bundle = Bundle()
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, ltvInfo.AdLTV_OneDay_Top50Percent)
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
                    analytics.logEvent("AdLTV_OneDay_Top50Percent", bundle)
                }
            }
        }


        //0.01 ad revenue
        val storedTotal = prefStore.getString("finalPost", "0") ?: "0"
        // For example, a stored 0.008 plus 0.0025 gives 0.0105, which reaches 0.01, so
        // Total_Ads_Revenue_001 is logged with 0.0105 and the stored total returns to "0". A sum
        // of 0.009 would be stored instead and carried to the next impression.
        val totalRevenue = BigDecimal(storedTotal).add(BigDecimal(revenue)).toDouble()
        val reportThreshold = BigDecimal("0.01")
        if (totalRevenue.compareTo(reportThreshold.toDouble()) >= 0) {
            val analytics = FirebaseAnalytics.getInstance(MyApplication.mApplication)
            val bundle = Bundle()
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, totalRevenue)
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
            analytics.logEvent("Total_Ads_Revenue_001", bundle)
            prefStore.putString("finalPost", "0")
        } else {
            prefStore.putString("finalPost", totalRevenue.toString())
        }


    }
}
