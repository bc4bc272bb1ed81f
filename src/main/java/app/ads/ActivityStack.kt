package app.ads

import android.app.Activity
import java.util.Stack

class ActivityStack  {

    val activities: Stack<Activity> = Stack()


    object ActivityStackHolder {
        val INSTANCE = ActivityStack()
    }
}
