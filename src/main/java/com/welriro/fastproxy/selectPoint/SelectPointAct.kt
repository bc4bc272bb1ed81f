/*
 * Lists server points for selection: a profile drawn at random from one ProfileStore query names
 * the current point, and the other query fills the model's point list shown in a grid. After
 * setup, PointLoader runs on the IO dispatcher and the header layout reacts through
 * PointClickListener. Each PageEvent received while focused redraws the header and rebuilds the
 * list. Back and finishActivity show the back interstitial, and closing is left to
 * InsertAdClosedCallback and InsertAdFailedCallback.
 */
package com.welriro.fastproxy.selectPoint

import android.annotation.SuppressLint
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import app.ads.ProfileStore
import app.ads2.AdLocation
import app.ads2.showInsertAdSimple
import app.ads2.getStatusBarHeight
import app.core.AppEvent
import app.core.BaseToolbarActivity
import app.core.LayoutManagerType
import app.core.PageEvent
import app.ui.binding.ProfileBinding
import com.github.shadowsocks.database.Profile
import com.welriro.fastproxy.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import point.InsertAdClosedCallback
import point.InsertAdFailedCallback
import point.PointAdapter
import point.PointClickListener
import point.PointItem
import point.PointItemClickListener
import point.PointLoader

class SelectPointAct : BaseToolbarActivity<SelectPointModel, ProfileBinding>(){
    companion object{
        const val DEFAULT_INDEX = 0
    }
    override val layoutId = R.layout.act_select_point
    override fun createModel() = ViewModelProvider(this)[SelectPointModel::class.java]

    /**
     * Set by each random draw; it stays null while the non-backup query returns null.
     */
    var selectedProfile: Profile?= null
    /**
     * Assigned in onContentReady before the grid is set up; reading it earlier throws.
     */
    lateinit var mAdapter : PointAdapter

    override fun onContentReady() {
        backIcon = mBinding.toolbar.backIcon
        toolbar = mBinding.toolbar.tbToolbarF
        mBinding.toolbar.mCenterImg.setImageResource(R.mipmap.icon_title_location)
        initStatusBar(getStatusBarHeight())


        // An empty list comes back as null, so a profile is drawn only when there is one.
        val profiles = ProfileStore.profiles(false)
        profiles?.let {
            // One draw, so the shown name is the selected profile's.
            selectedProfile = it[it.indices.random()]
            mBinding.nameText.text = selectedProfile?.name
        }
        // Each backup profile becomes one PointItem appended to the model's list, which the
        // adapter is built from and onUserEvent later rebuilds.
        val backupProfiles = ProfileStore.profiles(true)
        backupProfiles?.forEach {
            model!!.points.add(PointItem().apply {
                itemProfile = it
            })
        }
        mAdapter = PointAdapter(model!!.points)
        val spacingInDp = 16f        // 间距（dp）
        val topMarginInDp = 0  // 顶部边距（dp）
        val bottomMarginInDp = 0
        val itemClickListener = PointItemClickListener(this)
        val holderViewIds = mutableListOf<Int>()
        setupRecyclerView(
            view = mBinding.recyclerView,
            type = LayoutManagerType.GRID,
            adapter = mAdapter,
            spaceInDp = spacingInDp,
            topMarginDp = topMarginInDp,
            bottomMarginDp = bottomMarginInDp,
            listener = itemClickListener,
            holderViewIds = holderViewIds,
        )
        // PointLoader runs as the coroutine body on the IO dispatcher, off the main thread.
        launch(Dispatchers.IO, block = PointLoader(this))
        mBinding.profileLayout.setOnClickListener(PointClickListener(this))
    }

    /**
     * Shares the back key's ad flow, so both exits close the screen the same way.
     */
    override fun finishActivity() {
        model?.let {
            showInsertAdSimple(
                activity = this,
                scope = this,
                location = AdLocation.INSERT_BACK,
                adDismissed = InsertAdClosedCallback(this),
                noExistAd = InsertAdFailedCallback(this)
            )
        }
    }


    /**
     * Back returns true, so the default handling never runs and only the ad callbacks close the
     * screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            model?.let {
                showInsertAdSimple(
                    activity = this,
                    scope = this,
                    location = AdLocation.INSERT_BACK,
                    adDismissed = InsertAdClosedCallback(this),
                    noExistAd = InsertAdFailedCallback(this)
                )
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onUserEvent(event: AppEvent) {
        super.onUserEvent(event)
        when(event){
            is PageEvent ->{
                // Refreshes only while focused; as above, nothing is drawn from an empty list, and
                // one random draw serves the profile and its name.
                if(hasWindowFocus()) {
                    val profiles = ProfileStore.profiles(false)
        profiles?.let {
                        selectedProfile = it[it.indices.random()]
                        mBinding.nameText.text = selectedProfile?.name
                    }
                    // Clearing before refilling keeps repeated events from duplicating entries;
                    // notifyDataSetChanged then asks the grid to redraw all of its rows.
                    model!!.points.clear()
                    val backupProfiles = ProfileStore.profiles(true)
        backupProfiles?.forEach {
                        model!!.points.add(PointItem().apply {
                            itemProfile = it
                        })
                    }
                    mBinding.recyclerView.adapter?.notifyDataSetChanged()

                }
            }
        }

    }




}
