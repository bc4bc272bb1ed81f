/*
 * Runs the home screen of a VPN client: it binds to the connection service through
 * ConnectionManager, picks a server profile at random or from a ProfileEvent, and starts or stops
 * the tunnel through VpnManager and a ServiceStartContract launch. Each state the service reports
 * becomes a numeric status on MainModel. MainModel is rebound to the layout, and that status
 * drives the connect() and disconnect() progress loops started from the Starting state or from a
 * disconnect tap. Interstitial, banner and native ads are requested around these transitions and
 * refreshed in onResume, onWindowFocusChanged and onUserEvent. The connection listener is
 * registered in onContentReady and released in onDestroy.
 */
package com.welriro.fastproxy.main

import app.ads2.AdLocation
import app.ads2.IgnoreAdResult
import app.ads2.preloadBannerAd
import app.ads2.showInsertAd
import app.ads2.showInsertAdIfReady
import app.ads2.loadNativeAd
import app.ads2.getStatusBarHeight
import app.ads2.isActivityTop
import app.ads2.launchEvent
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.github.shadowsocks.database.Profile
import com.welriro.fastproxy.R
import com.welriro.fastproxy.result.ResultAct
import com.welriro.fastproxy.selectPoint.SelectPointAct
import com.welriro.fastproxy.setting.SettingAct
import connection.ConnectionManager
import connection.ConnectionStats
import connection.IConnectionService
import contract.ServiceStartContract
import app.core.AdClickEvent
import app.core.AdImpressionEvent
import app.core.AdRequestEvent
import app.core.AppEvent
import app.core.AppState
import app.core.BaseToolbarActivity
import app.core.PageEvent
import app.core.ProfileEvent
import app.ui.binding.MainBinding
import app.entity.AdRecord
import app.entity.NativeCAd
import app.main.connect
import app.main.disconnect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import preference.PreferenceHub
import preference.PreferenceListener
import connection.ConnectionState
import app.ads.AdAvailability
import app.ads.AdCache
import app.ads.ProfileStore
import vpn.VpnManager

class MainActivity : BaseToolbarActivity<MainModel, MainBinding>(), ConnectionManager.Listener,
    PreferenceListener {

    override val layoutId: Int = R.layout.activity_main

    /**
     * Profile shown in the title and handed to VpnManager.selectProfile; it stays null until a
     * profile list is loaded or a ProfileEvent arrives.
     */
    private var mSelectedProfile: Profile? = null
    /**
     * Set only by a ProfileEvent; while it is non-null and resumeLaunched is false, onResume
     * starts a connection automatically. It is cleared on Connected, in the Stopped branch once
     * starCount reached 100, and in onStop.
     */
    private var mPendingProfile: Profile? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun createModel(): MainModel = ViewModelProvider(this)[MainModel::class.java]

    override fun onContentReady() {
        backIcon = mBinding.toolbar.backIcon
        backIcon.visibility = View.GONE // ✅ 隐藏返回按钮
        mBinding.toolbar.backText.visibility = View.GONE
        toolbar = mBinding.toolbar.tbToolbarF
        mBinding.toolbar.inflateMenu.visibility = View.VISIBLE
        mBinding.toolbar.mTitleIcon.visibility = View.GONE
        mBinding.toolbar.rightLinear.visibility = View.VISIBLE
        initStatusBar(getStatusBarHeight())

        mBinding.mainModel = model

        // connectionManager is a property initializer, so it already exists here even though it is
        // declared further down; this registers the activity for the state callbacks handled
        // below.
        connectionManager.connect(this, this)

        // A profile is picked at random from the list; when profiles(false) returns null, the
        // title stays unchanged and mSelectedProfile stays null.
        val allProfiles = ProfileStore.profiles(false)
        if (allProfiles != null) {
            val randomIndex = allProfiles.indices.random()
            mSelectedProfile = allProfiles[randomIndex]
            mBinding.titleText.text = mSelectedProfile!!.name
            VpnManager.selectProfile(mSelectedProfile!!.id)
        }
    }

    private val connectionManager = ConnectionManager()

//============================更新状态==========================================================
    private var connectionState: ConnectionState = ConnectionState.Idle // 保存状态
    /**
     * Maps each connection state onto the model's status code (0 stopped, 1 starting, 2 connected,
     * 3 stopping), which the progress loops connect() and disconnect() poll to decide what to do at 100.
     */
    private fun handleConnectionState(state: ConnectionState) {
        when (state) {
            ConnectionState.Stopped -> {
                model!!.status = 0
                mBinding.mainModel = model
                // With starCount at 100 or more, the interstitial is shown if ready, and two of
                // its three callbacks reset starCount and open ResultAct with the status read when
                // the callback runs, which this branch has just set to 0.
                if (model!!.starCount >= 100) {
                    launchEvent("star_v_dis", null)
                    showInsertAdIfReady(this, AdLocation.INSERT_CONNECT, {
                        model!!.starCount = 0
                        launch(
                            ResultAct::class.java, Pair(
                                "status",
                                model!!.status
                            )
                        )
                    }, {}, {
                        model!!.starCount = 0
                        launch(
                            ResultAct::class.java, Pair(
                                "status",
                                model!!.status
                            )
                        )
                    })
                    mPendingProfile = null
                }
                // The global interstitial is requested on every Stopped state, whether or not the
                // branch above ran.
                model?.showGlobalInsert(this)

            }

            ConnectionState.Starting -> {
                model!!.status = 1
                mBinding.mainModel = model
                model?.let { model ->
                    val bind = mBinding
                    val connectLottieView = bind.lottieView
                    // The animation doubles as a guard: while it plays, a repeated Starting state
                    // neither restarts the connect() loop nor calls VpnManager.start a second time.
                    if (!connectLottieView.isAnimating) {
                        connectLottieView.playAnimation()
                        // Both counters are cleared before connect() starts, so its first step
                        // does not see values left over from an earlier session.
                        model.starCount = 0
                        model.connectTime = 0
                        model.viewModelScope.launch {
                            connect(model, this@MainActivity, bind)
                        }
                        VpnManager.start()
                    }
                }
                launchEvent("star_v_con", null)
            }

            ConnectionState.Connected -> {
                model!!.status = 2
                // Connect-related interstitials and the result-page ad preload are requested
                // before the UI is rebound.
                model?.showConnectInserts(this)
                if (AppState.adInfo.nahome_starp.type=="na"){
                    // Both branches apply the same check. When called from onStateChanged,
                    // AppState.connectionState still holds the previous state here because it is
                    // overwritten only after this method returns, so the rebind happens only if
                    // the service was already Connected and starCount is 0.
                    if (AppState.connectionState == ConnectionState.Connected && model!!.starCount == 0) {
                        mBinding.mainModel = model
                    }
                }else{
                    if (AppState.connectionState == ConnectionState.Connected && model!!.starCount == 0) {
                        mBinding.mainModel = model
                    }
                }
                mPendingProfile = null

            }

            ConnectionState.Stopping -> {
                model!!.status = 3
                mBinding.mainModel = model
            }

            ConnectionState.Idle -> {}
        }
    }

    /**
     * Called when the service binder dies: the listener is dropped and registered again so this
     * activity gets callbacks on a new binding.
     */
    override fun onBinderDied() {
        connectionManager.disconnect(this)
        connectionManager.connect(this, this) // register

    }

    override fun onServiceDisconnected() {
        // A lost service connection is shown as stopped (status 0) without running the Stopped
        // branch's ads or result page.
        model!!.status = 0
        mBinding.mainModel = model
    }

    override fun onPreferenceChanged(store: PreferenceHub, key: String?) {
        when (key) {
            "serviceMode" -> {
                // A change to serviceMode rebinds the service by unregistering and registering
                // again; all other keys are ignored.
                connectionManager.disconnect(this)
                connectionManager.connect(this, this)
            }
        }
    }

    override fun onStatsUpdated(stats: ConnectionStats) {
    }

    override fun onStateChanged(state: ConnectionState) {
        //更新广告状态
         connectionState = state
         // The UI is updated from the new state before AppState.connectionState is overwritten,
         // which is what lets the Connected branch see the previous state.
         handleConnectionState(state)
         AppState.connectionState = state
         // sessionId becomes the selected profile's host, or an empty string when no profile is
         // selected.
         AppState.sessionId = mSelectedProfile?.host.orEmpty()
    }

    override fun onBindingLost() {
    }

    override fun onServiceConnected(service: IConnectionService) {
        // The service reports its state as an Int that is used as an ordinal into
        // ConnectionState.values(), so the enum order must match that numbering. On this path
        // neither connectionState nor AppState is updated.
        val state = ConnectionState.values()[service.state]
        handleConnectionState(state)
    }

    override fun onClick(v: View?) {
        // Taps are ignored while the connect animation runs, which keeps a second connect or
        // disconnect from starting another progress loop.
        if (mBinding.lottieView.isAnimating) return

        // Any tap clears resumeLaunched, so the next onResume may auto-connect once more if a
        // ProfileEvent arrives in the meantime.
        resumeLaunched = false

        when (v?.id) {
            R.id.right_Linear -> {
                launch(SettingAct::class.java)
            }

            R.id.mSelectPoint -> {
                showInsertAd(
                    AppState.backAdIds,
                    AdLocation.INSERT_BACK,
                    callback = IgnoreAdResult
                )

                // SelectPointAct always receives a profile; when none is selected, a new empty
                // Profile() is created and kept.
                if (mSelectedProfile == null) {
                    mSelectedProfile = Profile()
                }
                launch(
                    SelectPointAct::class.java,
                    Pair("profile", mSelectedProfile!!)
                )
            }

            R.id.mStartConnect, R.id.mConnectSingle -> {
                // Before the server list arrives there is no profile to connect.
                if (mSelectedProfile == null) return
                // 打点
                val profiles = ProfileStore.activeProfiles        //把所有的节点的host提取成另一个数组
                // The event name depends on whether the selected host is among
                // ProfileStore.activeProfiles: one_sservice if it is, sservice otherwise.
                val hostArray = profiles.map { it.host }
                if (hostArray.contains(mSelectedProfile?.host)) {
                    launchEvent("one_sservice", null)
                } else {
                    launchEvent("sservice", null)
                }

                // connect() reports its vtime from this timestamp, so it has to be set
                // before the service start request is sent.
                model!!.connectStartTime = System.currentTimeMillis()

                // The list is refreshed and the profile selected before the start request. The
                // launcher's result is ignored, so progress is followed only through
                // onStateChanged.
                VpnManager.refresh()
                VpnManager.selectProfile(mSelectedProfile!!.id)
                activityLauncher.launch(null)
            }

            R.id.mDisConnect, R.id.mConnecting -> {
                model?.let { model ->
                    val bind = mBinding
                    // The status is set to 3 at once, before the service reports Stopping, so
                    // disconnect() sees it when its progress reaches 100 and stops the VPN.
                    model.status = 3
                    bind.mainModel = model
                    model.showConnectInserts(this)

                    val connectLottieView = bind.lottieView
                    // As in the Starting branch, the counters are cleared and a disconnect() loop
                    // is started only when no animation is already running.
                    if (!connectLottieView.isAnimating) {
                        model.starCount = 0
                        model.connectTime = 0
                        connectLottieView.playAnimation()
                        model.viewModelScope.launch(Dispatchers.Main) {
                            disconnect(model, bind)
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered as a property initializer, that is while the activity is being constructed, which
     * the Activity Result API requires to happen before the activity is started.
     */
    private val activityLauncher =
        registerForActivityResult(ServiceStartContract()) { }

    override fun onDestroy() {
        super.onDestroy()
        connectionManager.disconnect(this)

        PreferenceHub.get().unsubscribePreference(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, so this activity
            // and its service binding stay alive.
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Limits onResume to one automatic start per pending profile until the next tap clears the
     * flag.
     */
    private var resumeLaunched = false
    override fun onResume() {
        super.onResume()
        // starCount is cleared on every resume, so a later Stopped callback opens ResultAct only
        // after the counter reaches 100 again.
        model?.starCount = 0

        // resumeLaunched is set at once rather than after the 500 ms delay, so a second resume
        // within that window does not queue another start.
        if (mPendingProfile != null && !resumeLaunched) {
            model?.status = 0
            mBinding.mainModel = model

            VpnManager.refresh()
            // mSelectedProfile is non-null here because every ProfileEvent sets it together with
            // mPendingProfile.
            VpnManager.selectProfile(mSelectedProfile!!.id)
            launch {
                delay(500)
                val profiles = ProfileStore.activeProfiles        //把所有的节点的host提取成另一个数组
                val hostArray = profiles.map { it.host }
                if (hostArray.contains(mSelectedProfile?.host)) {
                    launchEvent("one_sservice", null)
                } else {
                    launchEvent("sservice", null)
                }
                activityLauncher.launch(null)
            }
            resumeLaunched = true
        }


        if (model != null) {
            // Preloads the home ad of the configured type ("ba" banner, "na" native) only when its
            // cached record holds no loaded view or ad; any other type loads nothing.
            if (AppState.adInfo.nahome_starp.type == "ba") {
                val bannerMainAd = AdCache.adStates["bannerMainAd"] as AdRecord
                if (bannerMainAd.adView == null) {
                    preloadBannerAd(
                        AppState.homeAdIds, AdLocation.BANNER_MAIN)
                }
            } else if (AppState.adInfo.nahome_starp.type == "na") {
                val nativeMainAd = AdCache.adStates["nativeMainAd"] as NativeCAd
                if (nativeMainAd.nativeAd == null) {
                    loadNativeAd(AppState.homeAdIds,AdLocation.NATIVE_MAIN)
                }
            }
        }

        AdCache.restoreAdStates()

        // adAvailable gates showMainAd and is recomputed here, after the cached ad states are
        // restored.
        if (AppState.adInfo.nahome_starp.type=="na"){
            model!!.adAvailable = AdAvailability.isNativeMainAdAvailable()
        }else{
            model!!.adAvailable = AdAvailability.isBannerMainAdAvailable()
        }
        mBinding.mainModel = model
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Each time the window gains focus, the home ad is shown if adAvailable allows it.
        if (hasFocus) {
            model?.showMainAd(this)
        }
    }

    override fun onStart() {
        super.onStart()
        connectionManager.onStart()
    }

    override fun onStop() {
        connectionManager.onStop()
        super.onStop()
        // Because it is cleared here, only a ProfileEvent received after this activity stops
        // survives to the next onResume and triggers an automatic connection.
        mPendingProfile = null     // 用完清理
    }


    override fun onUserEvent(event: AppEvent) {
        super.onUserEvent(event)
        // A native home-ad request or a banner click refills the container only when it is empty
        // and this activity is on top; an impression of either ad empties it.
        if (event is AdRequestEvent && event.location == AdLocation.NATIVE_MAIN) {
            if (mBinding.mainContainer.childCount == 0 && isActivityTop(this)) {
                model?.showMainAd(this@MainActivity)
            }
        }
        if (event is AdClickEvent && event.location == AdLocation.BANNER_MAIN) {
            if (mBinding.mainContainer.childCount == 0 && isActivityTop(this)) {
                model?.showMainAd(this)
            }
        }
        if (event is AdImpressionEvent &&
            (event.location == AdLocation.NATIVE_MAIN || event.location == AdLocation.BANNER_MAIN)) {
            mBinding.mainContainer.removeAllViews()
        }
        if (event is ProfileEvent) {

             // The chosen profile becomes both pending and selected, which is what onResume uses
             // to start a connection.
             mPendingProfile = event.profile
             mBinding.titleText.text = mPendingProfile!!.name
             mSelectedProfile = mPendingProfile
         }
        if (event is PageEvent) {
            // A PageEvent picks a new random profile for the title, but passes it to VpnManager
            // only when the last state from onStateChanged is Stopped, so a profile is not swapped
            // under a starting or running connection.
            val allProfiles = ProfileStore.profiles(false)
            if (allProfiles != null) {
                val randomIndex = allProfiles.indices.random()
            mSelectedProfile = allProfiles[randomIndex]
                mBinding.titleText.text = mSelectedProfile!!.name
                if (connectionState==ConnectionState.Stopped){
                    VpnManager.selectProfile(mSelectedProfile!!.id)
                }
            }
        }
    }

}
