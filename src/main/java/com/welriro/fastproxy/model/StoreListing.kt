package com.welriro.fastproxy.model

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens this app's store listing: the market app when one answers, else the web page.
 */
fun openStoreListing(activity: Activity) {
    val id = activity.packageName
    // Without a market app this throws ActivityNotFoundException and the web page opens instead.
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
    } catch (e: ActivityNotFoundException) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
    }
}
