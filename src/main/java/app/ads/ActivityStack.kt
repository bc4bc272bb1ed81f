/*
 * Keeps the app's activities in one shared stack: callers push an activity when it starts and
 * remove it by identity when it ends.
 */
package app.ads

import android.app.Activity
import java.util.Stack

class ActivityStack  {

    val activities: Stack<Activity> = Stack()


    fun addActivity(activity: Activity) {
        activities.push(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    companion object {
        @JvmField
        val instance = ActivityStack()
    }
}
