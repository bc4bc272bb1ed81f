package app.ads

import app.entity.AdRecord
import app.entity.NativeCAd

object AdAvailability {

    fun isBannerMainAdAvailable(): Boolean {
            return (AdCache.adStates["bannerMainAd"] as AdRecord).showCount < 10 &&
                    (AdCache.adStates["bannerMainAd"] as AdRecord).failCount < 2 &&
                    isWithinDailyLimit()
        }

    fun isNativeMainAdAvailable(): Boolean {
            return (AdCache.adStates["nativeMainAd"] as NativeCAd).showCount < 10 &&
                    (AdCache.adStates["nativeMainAd"] as NativeCAd).failCount < 2 &&
                    isWithinDailyLimit()
        }

    fun isBannerResultAdAvailable(): Boolean {
            return (AdCache.adStates["bannerResultAd"] as AdRecord).showCount < 10 &&
                    (AdCache.adStates["bannerResultAd"] as AdRecord).failCount < 2 &&
                    isWithinDailyLimit()
        }

    fun isNativeResultAdAvailable(): Boolean {
            return (AdCache.adStates["nativeResultAd"] as NativeCAd).showCount < 10 &&
                    (AdCache.adStates["nativeResultAd"] as NativeCAd).failCount < 2 &&
                    isWithinDailyLimit()
        }

     fun isWithinDailyLimit(): Boolean {
            var showCount = 0
            var failCount = 0
            for ((_, value) in AdCache.adStates) {
                showCount += value.showCount
                failCount += value.failCount
            }
            return showCount < 60 && failCount < 13
        }
}
