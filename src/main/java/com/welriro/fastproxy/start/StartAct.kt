package com.welriro.fastproxy.start

import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.ads.ActivityStack
import app.ads.AdRecords
import app.ads2.FirebaseTimeCallback
import app.ads2.GetIpsCoroutine
import app.ads2.job
import app.ads2.launchEvent
import app.ads2.scope
import app.core.AppState
import app.core.BaseActivity
import app.galrador.CommitDataBaseCoroutine
import app.galrador.LotusCoroutine
import app.galrador.StartInitCoroutine
import app.galrador.StartInitDelayCoroutine
import app.ui.binding.StartBinding
import ads.interstitial.AppLifecycleTracker
import b1.a_2
import c5.m_2
import com.google.android.gms.internal.ads.f_2
import com.google.android.gms.internal.measurement.s9_2
import com.welriro.fastproxy.R
import com.welriro.fastproxy.model.BaseModel
import e8.l_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.internal.k_2
import s8.t_2
import u9.e
import v9.h_2

class StartAct : BaseActivity() {
    override val layoutId: Int = R.layout.act_start

    override fun createModel(): BaseModel {
        return ViewModelProvider(this).get(
            StartModel::class.java)
    }

    override fun initViews() {
        val currentTimeMillis = System.currentTimeMillis()
        // Both record lists are emptied each time this screen builds its views, so this launch's
        // counts start from zero.
        AdRecords.loadRecords.clear()
        AdRecords.showRecords.clear()

        // The IP lookup is launched only while job is null, so repeated start screens do not start
        // it again.
        if (job == null) {
            job = scope.launch {
                GetIpsCoroutine(currentTimeMillis)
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

        (model as StartModel).delayMillis = if (ActivityStack.Holder.instance.activities.size > 0) 120L else 150L

        (mBinding as StartBinding).start = model as StartModel?

        val showAdsAction: () -> Unit = { (model as StartModel?)?.showAds(this) }

        // Remote config is only fetched while inback_starp is empty
        if (AppState.adInfo.inback_starp.isEmpty()) {
            // The remote config fetch runs only while inback_starp is empty.
            f_2.f()
            launch {
                StartInitCoroutine(this@StartAct)
            }
            launchEvent("star_firebase", null)

            // Fetch and activate remote config, then show the ads once it completes
            val remoteConfig = a_2.h()
            val fetchHandler = remoteConfig.g
            val metadata = fetchHandler.g
            val defaultInterval = com.google.firebase.remoteconfig.internal.b_2.i
            // Falls back to defaultInterval when the metadata has no stored interval.
            val fetchInterval = metadata.a.getLong("minimum_fetch_interval_in_seconds", defaultInterval)
            // The headers are copied so the added fetch-type header leaves fetchHandler.h
            // unchanged.
            val headers = HashMap(fetchHandler.h)
            headers["X-Firebase-RC-Fetch-Type"] = "BASE/1"
            val fetchTask = fetchHandler.e.b()
                .i(fetchHandler.c, h_2(fetchHandler, fetchInterval, headers))
                .o(t_2.INSTANCE, m_2())
            // In this branch ads are requested only from these chained listeners, not directly.
            fetchTask.o(remoteConfig.c, e(remoteConfig))
                .b(this, FirebaseTimeCallback(showAdsAction))
                .d(l_2(showAdsAction))
        } else {
            // A non-empty inback_starp skips the fetch, and ads are requested at once.
            showAdsAction()
        }

        val startModel = model as StartModel?
        if (startModel != null) {
            // viewModelScope cancels this work when the model is cleared.
            startModel.viewModelScope.launch {
                StartInitDelayCoroutine(startModel, startActivity = this@StartAct)
            }
        }

        val loadModel = model as StartModel?
        if (loadModel != null) {
            // This fresh scope is not tied to the activity or model lifecycle.
            CoroutineScope(s9_2.b().q(k_2.a)).launch {
                CommitDataBaseCoroutine(loadModel)
            }

            loadModel.scope.launch {
                LotusCoroutine()
            }
        }
    }


    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        // Key code 4 is KEYCODE_BACK. Consuming it makes back do nothing here.
        return if (keyCode == 4) true else super.onKeyDown(keyCode, keyEvent)
    }

    override fun onResume() {
        super.onResume()
        // Each resume resets the counters and sets delayMillis to 250, replacing the 120 or 150
        // chosen in initViews.
        val startModel = model as StartModel?
        startModel?.pendingCount = 0
        startModel?.startTime = 0L
        startModel?.delayMillis = 250L
    }
}
