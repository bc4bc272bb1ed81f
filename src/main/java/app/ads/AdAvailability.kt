/*
 * Decides whether each banner or native placement may still be shown. It combines a per-placement
 * cap with a cap on the summed counters of every entry in AdCache.adStates.
 */
package app.ads

import app.entity.AdRecord
import app.entity.NativeCAd

object AdAvailability {

    /**
     * A placement qualifies while it has fewer than 10 shows, fewer than 2 clicks, and the overall
     * totals still allow more. The other three checks apply the same caps to their own key.
     */
    fun isBannerMainAdAvailable(): Boolean {
            return (AdCache.adStates["bannerMainAd"] as AdRecord).showCount < 10 &&
                    (AdCache.adStates["bannerMainAd"] as AdRecord).clickCount < 2 &&
                    isWithinDailyLimit()
        }

    fun isNativeMainAdAvailable(): Boolean {
            return (AdCache.adStates["nativeMainAd"] as NativeCAd).showCount < 10 &&
                    (AdCache.adStates["nativeMainAd"] as NativeCAd).clickCount < 2 &&
                    isWithinDailyLimit()
        }

    fun isBannerResultAdAvailable(): Boolean {
            return (AdCache.adStates["bannerResultAd"] as AdRecord).showCount < 10 &&
                    (AdCache.adStates["bannerResultAd"] as AdRecord).clickCount < 2 &&
                    isWithinDailyLimit()
        }

    fun isNativeResultAdAvailable(): Boolean {
            return (AdCache.adStates["nativeResultAd"] as NativeCAd).showCount < 10 &&
                    (AdCache.adStates["nativeResultAd"] as NativeCAd).clickCount < 2 &&
                    isWithinDailyLimit()
        }

     /**
      * Sums counters across all cached placements, interstitial ones included. For example, 59
      * total shows with 12 total clicks passes, while 60 shows or 13 clicks fails.
      */
     fun isWithinDailyLimit(): Boolean {
            var showCount = 0
            var clickCount = 0
            for ((_, value) in AdCache.adStates) {
                showCount += value.showCount
                clickCount += value.clickCount
            }
            return showCount < 60 && clickCount < 13
        }
}
