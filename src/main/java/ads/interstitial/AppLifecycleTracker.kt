/*
 * Counts started activities and, when the app comes back to the foreground after all of them had
 * stopped, reopens the start screen in a new task and finishes the named screens. The first
 * foreground start is let through. The same callbacks log a session event on each start and pass
 * resume and pause on to Adjust.
 */
package ads.interstitial

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import app.ads2.finishActivitiesNamed
import app.ads2.launchEvent
import com.adjust.sdk.Adjust
import com.google.android.gms.ads.AdActivity
import com.welriro.fastproxy.start.StartAct

class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        launchEvent("star_session", null)
        // Moving between two screens normally starts the new one before the old one stops. The
        // count therefore drops to 0 and climbs back to 1 only after a real trip to the
        // background.
        activeCount++
        if (activeCount == 1) {
            if (firstLaunch) {
                firstLaunch = false
            } else  {
                // Returning from background restarts the app at the start screen
                val intent = Intent(activity, StartAct::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
                finishActivitiesNamed(this, "MainActivity")
                finishActivitiesNamed(this, "SelectPointAct")
                finishActivitiesNamed(this, "ResultAct")
                finishActivitiesNamed(this, "SelectPointAct")
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityStopped(activity: Activity) {
        activeCount--
        if (activity is AdActivity) {
            // Each AdActivity that stops is finished, so it is not on the stack when the app is
            // reopened.
            activity.finishAfterTransition()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        var activeCount = 0
        var lastStartTime = 0L
        var lastPauseTime = 0L
        var firstLaunch = true
    }
}
