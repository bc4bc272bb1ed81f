/*
 * Runs the app's startup in onCreate. It first stores the instance in mApplication, then finds the
 * current process name by matching its pid against the running processes. The setup that follows
 * runs only in the process whose name equals getAppInfo().value. That setup ensures a distinct id
 * exists and sends launch events, and on first open it starts an install referrer lookup. It then
 * registers lifecycle tracking, gives Firebase Remote Config defaults parsed from an XML resource,
 * and initializes Mobile Ads and Adjust.
 */
package com.welriro.fastproxy.base

import ads.interstitial.AppLifecycleTracker
import android.app.ActivityManager
import android.app.Application
import android.content.res.Resources
import android.os.Process
import android.util.Log
import app.ads.AdCache
import app.ads.PrefsStore
import app.ads2.InstallReferrerHandler
import app.ads2.getAppInfo
import app.ads2.launchEvent
import app.core.AppState
import app.core.uploadBackLeave
import adservice.distinctId
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.OnAttributionChangedListener
import com.android.installreferrer.api.InstallReferrerClient
import com.google.android.gms.ads.MobileAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.welriro.fastproxy.R
import com.welriro.fastproxy.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import startup.AppConfig
import java.io.IOException
import java.util.UUID

open class MyApplication : android.app.Application() {
    override fun onCreate() {
        super.onCreate()
        AppConfig.setLaunchActivity(this, MainActivity::class)
        // Set before any other work, so code run later in onCreate can already read the companion
        // field.
        mApplication = this
        var processName: String? = null
        val activityManager: ActivityManager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses may be null. In that case, or when no entry matches this pid,
        // processName stays null.
        val runningAppProcessInfoList = activityManager.runningAppProcesses
        if (runningAppProcessInfoList != null) {
            for (processInfo in runningAppProcessInfoList) {
                if (processInfo.pid == Process.myPid()) {
                    processName = processInfo.processName
                    // The loop stops only once a matching entry has a non-null name; a match with
                    // a null name lets the search continue.
                    if (processName != null) {
                        break
                    }
                }
            }
        }
        // Everything below only runs in the main process
        if (processName == getAppInfo().value) {

            // If no id is stored yet, a random UUID is written under "distinctId", so the id
            // attached to Adjust sessions below is set.
            if (distinctId().isEmpty()) {
                PrefsStore.instance.putString("distinctId", UUID.randomUUID().toString())
            }

            AppLifecycleTracker.lastStartTime = System.currentTimeMillis()

            launchEvent(
                "star_cold_st", null
            )
            AdCache.restoreAdStates()

            // A missing "useType" value marks a first open. That branch starts the referrer lookup
            // and sends "star_firstopen"; otherwise the stored value becomes AppState.mediaSource.
            val useType = PrefsStore.instance.getString("useType", null)
            if (useType == null) {
                val start = System.currentTimeMillis()
                val client = InstallReferrerClient.newBuilder(this@MyApplication).build()
                // The connection completes asynchronously. The handler receives the client and the
                // start time taken just before building it.
                client.startConnection(InstallReferrerHandler(client, start))
                launchEvent(
                    "star_firstopen", null
                )
            } else {
                AppState.mediaSource = PrefsStore.instance.getString("useType", "") ?: "\u00ac"
            }
            // The launch runs on the main dispatcher, and onCreate does not wait for
            // uploadBackLeave to finish.
            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                uploadBackLeave()
            }
            registerActivityLifecycleCallbacks(AppLifecycleTracker())

            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
            // Remote values are fetched at most once every 3600 seconds, that is, once an hour.
            settingsBuilder.setMinimumFetchIntervalInSeconds(3600L)
            remoteConfig.setConfigSettingsAsync(settingsBuilder.build())

            // Read the key/value pairs of the <entry> tags in the defaults XML
            val defaultsMap = HashMap<String, String>()
            try {
                val resources: Resources? = this@MyApplication.resources
                if (resources == null) {
                    Log.e(
                        "FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML."
                    )
                } else {
                    val xml: XmlPullParser = resources.getXml(R.xml.remote_config_defaults)
                    var eventType = xml.eventType
                    // tagName holds the element whose text comes next, while key and value collect
                    // one entry's pair. For example, <entry><key>a</key><value>1</value></entry>
                    // yields "a" to "1".
                    var tagName: String? = null
                    var key: String? = null
                    var value: String? = null
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            tagName = xml.name
                        } else if (eventType == XmlPullParser.END_TAG) {
                            if (xml.name == "entry") {
                                // A pair is stored only when both parts were seen. Both are then
                                // reset so one entry's value cannot carry into the next.
                                if (key != null && value != null) {
                                    defaultsMap[key] = value
                                } else {
                                    Log.w(
                                        "FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag."
                                    )
                                }
                                key = null
                                value = null
                            }
                            // Any closing tag clears tagName, so text between elements is not
                            // credited to the tag that just closed.
                            tagName = null
                        } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                            when (tagName) {
                                "key" -> key = xml.text
                                "value" -> value = xml.text
                                else -> Log.w(
                                    "FirebaseRemoteConfig",
                                    "Encountered an unexpected tag while parsing the defaults XML."
                                )
                            }
                        }
                        eventType = xml.next()
                    }
                }
            } catch (e: XmlPullParserException) {
                Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
            } catch (e: IOException) {
                Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
            }

            // Applied asynchronously. The map is empty if resources were null or the first entry
            // failed.
            remoteConfig.setDefaultsAsync(defaultsMap)

            MobileAds.initialize(this@MyApplication)

            // Every Adjust session carries the distinct id as "customer_user_id".
            Adjust.addSessionCallbackParameter(
                "customer_user_id",
                distinctId()
            );
            val config: AdjustConfig = AdjustConfig(this@MyApplication, "YOUR_ADJUST_APP_TOKEN", "production")
            config.onAttributionChangedListener = OnAttributionChangedListener { }
            // Adjust waits 5.5 seconds before sending its first session.
            config.delayStart = 5.5
            Adjust.onCreate(config);
        }
    }


    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var mApplication: Application
    }
}
