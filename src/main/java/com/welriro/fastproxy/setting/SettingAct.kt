/*
 * Settings screen that fills the toolbar from its binding and handles taps on the share, privacy,
 * terms and rate views. Sharing sends plain text through a system chooser. Privacy and terms open
 * fixed web pages with a view intent, and rating hands off to openStoreListing.
 */
package com.welriro.fastproxy.setting

import android.content.Intent
import android.net.Uri
import android.view.View
import app.ads2.getAppInfo
import app.ads2.getStatusBarHeight
import app.core.BaseToolbarActivity
import app.ui.binding.AboutBinding
import com.welriro.fastproxy.R
import com.welriro.fastproxy.model.BaseModel
import com.welriro.fastproxy.model.openStoreListing

class SettingAct : BaseToolbarActivity<BaseModel, AboutBinding>() {
    override val layoutId: Int = R.layout.act_setting

    /**
     * Returning null gives this screen no model.
     */
    override fun createModel(): BaseModel? {
        return null
    }

    override fun onContentReady() {
        // mBinding is typed AboutBinding, so this layout's binding must be that
        // type.
        backIcon = mBinding.toolbar.backIcon
        toolbar = mBinding.toolbar.tbToolbarF
        mBinding.toolbar.mCenterImg.setImageResource(R.mipmap.icon_title_setting)
        initStatusBar(getStatusBarHeight())
    }

    override fun onClick(view: View?) {
        // The base handler runs first for every view. Ids that match no case below get no further
        // handling in this method.
        super.onClick(view)
        // A null view matches no case, so nothing happens.
        when (view?.getId()) {
            R.id.mShare -> {
                val appInfo = getAppInfo()
                val intent = Intent(Intent.ACTION_SEND)
                // The shared text is the store listing address with appInfo.value appended.
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appInfo.value)
                intent.setType("text/plain")
                // The chooser asks the user to pick a target app each time instead of using a
                // default.
                startActivity(Intent.createChooser(intent, "share"))
            }
            R.id.mPrivacy -> {
                startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://policy.example/privacy")))
            }
            R.id.mTerms -> {
                startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://policy.example/terms")))
            }
            // Rating opens the app's store listing.
            R.id.mRate -> openStoreListing(this)
        }
    }
}
