package com.welriro.fastproxy.start

import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.ads.ActivityStack
import app.ads2.FirebaseTimeCallback
import app.ads2.getIps
import app.ads2.getIpsJob
import app.ads2.launchEvent
import app.ads2.scope
import app.core.AppState
import app.core.BaseActivity
import app.galrador.commitDataBase
import app.galrador.lotus
import app.galrador.StartShowLoop
import app.galrador.startInitDelay
import app.ui.binding.StartBinding
import ads.interstitial.AppLifecycleTracker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welriro.fastproxy.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class StartAct : BaseActivity<StartModel, StartBinding>() {
    override val layoutId: Int = R.layout.act_start

    override fun createModel(): StartModel {
        return ViewModelProvider(this).get(
            StartModel::class.java)
    }

    override fun onContentReady() {
        val currentTimeMillis = System.currentTimeMillis()
        // The IP lookup is launched only while getIpsJob is null, so repeated start screens do not start
        // it again.
        if (getIpsJob == null) {
            getIpsJob = scope.launch {
                getIps(currentTimeMillis)
            }
        }

        // A false firstLaunch is treated as a hot start: the event is logged and lastPauseTime is
        // stamped. Otherwise only lastStartTime is stamped.
        if (!AppLifecycleTracker.firstLaunch) {
            AppState.firstLaunch = false
            launchEvent("star_hot_st", null)
            AppLifecycleTracker.lastPauseTime = System.currentTimeMillis()
        } else {
            AppState.firstLaunch = true
            AppLifecycleTracker.lastStartTime = System.currentTimeMillis()
        }

        model!!.interval = if (ActivityStack.instance.activities.size > 0) 120L else 150L

        mBinding.setStart(model)

        val showAdsAction: () -> Unit = { model?.showAds(this) }

        // The progress loop runs on every start, cold or hot; it opens the main screen.
        launch {
            StartShowLoop(model!!, this@StartAct).run(this)
        }
        // Remote config is only fetched while inback_starp is empty
        if (AppState.adInfo.inback_starp.isEmpty()) {
            // The remote config fetch runs only while inback_starp is empty.
            AppState.applyRemoteConfig()
            launchEvent("star_firebase", null)

            // Fetch and activate remote config, then show the ads once it completes
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // In this branch ads are requested only from these chained listeners, not directly.
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, FirebaseTimeCallback(showAdsAction))
                .addOnFailureListener { showAdsAction() }
        } else {
            // A non-empty inback_starp skips the fetch, and ads are requested at once.
            showAdsAction()
        }

        val startModel = model
        if (startModel != null) {
            // viewModelScope cancels this work when the model is cleared.
            startModel.viewModelScope.launch {
                startInitDelay(this, this@StartAct)
            }
        }

        val loadModel = model
        if (loadModel != null) {
            // This fresh scope is not tied to the activity or model lifecycle.
            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                commitDataBase(this, loadModel)
            }

            loadModel.scope.launch {
                lotus()
            }
        }
    }


    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        // Consuming KEYCODE_BACK makes back do nothing here.
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, keyEvent)
    }

    override fun onResume() {
        super.onResume()
        // Each resume resets the counters and sets interval to 250, replacing the 120 or 150
        // chosen in onContentReady.
        val startModel = model
        startModel?.progress = 0
        startModel?.elapsed = 0L
        startModel?.interval = 250L
    }
}
