package com.welriro.fastproxy.selectPoint

import android.annotation.SuppressLint
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import ads.AdLocation
import app.ads2.InsertAds
import ads.getStatusBarHeight
import app.core.AppEvent
import app.core.BaseToolbarActivity
import app.core.PageEvent
import app.ui.binding.ProfileBinding
import com.github.shadowsocks.database.Profile
import com.google.android.gms.internal.ads.f_2
import com.welriro.fastproxy.R
import kotlinx.coroutines.o0_2
import point.InsertAdClosedCallback
import point.InsertAdFailedCallback
import point.PointAdapter
import point.PointClickListener
import point.PointItem
import point.PointItemClickListener
import point.PointLoader

class SelectPointAct : BaseToolbarActivity<ProfileBinding>(){
    companion object{
        const val DEFAULT_INDEX = 0
    }
    override val layoutId = R.layout.act_select_point
    override fun createModel() = ViewModelProvider(this)[SelectPointModel::class.java]

    var selectedProfile: Profile?= null
    lateinit var mAdapter : PointAdapter

    override fun onContentReady() {
        backIcon = mBinding.mPointBar.backIcon
        toolbar = mBinding.mPointBar.tbToolbarF
        mBinding.mPointBar.mCenterImg.setImageResource(R.mipmap.icon_title_location)
        initStatusBar(getStatusBarHeight())


        // When the list is non-null but empty, indices.random() throws NoSuchElementException.
        val profiles = f_2.g(false)
        profiles?.let {
            // Two separate random draws, so the shown name can differ from selectedProfile.
            selectedProfile = it[it.indices.random()]
            mBinding.pointName.text = it[it.indices.random()].name
        }
        val picProfiles = f_2.g(true)
        picProfiles?.forEach {
            (model as SelectPointModel).points.add(PointItem().apply {
                itemProfile = it
            })
        }
        // The adapter holds the model's own list, so later clear and add calls change its data in
        // place before notifyDataSetChanged.
        mAdapter = PointAdapter((model as SelectPointModel).points)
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
        f_2.h(this, o0_2.c, PointLoader(this, null), 2)
        mBinding.profileLayout.setOnClickListener(PointClickListener(this))
    }

    override fun finishActivity() {
        (model as SelectPointModel?)?.let {
            InsertAds.showInsertAdSimple(
                activity = this,
                act = this,
                adLocation = AdLocation.INSERT_BACK,
                onAdClosed = InsertAdClosedCallback(this),
                onFallback = InsertAdFailedCallback(this)
            )
        }
    }


    /**
     * Back is consumed; leaving depends on the insert ad callbacks.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            (model as SelectPointModel?)?.let {
                InsertAds.showInsertAdSimple(
                    activity = this,
                    act = this,
                    adLocation = AdLocation.INSERT_BACK,
                    onAdClosed = InsertAdClosedCallback(this),
                    onFallback = InsertAdFailedCallback(this)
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
                // Refreshes only while focused; the same empty-list rule and the two independent
                // random draws apply here.
                if(hasWindowFocus()) {
                    val profiles = f_2.g(false)
                    profiles?.let {
                        selectedProfile = it[it.indices.random()]
                        mBinding.pointName.text = it[it.indices.random()].name
                    }
                    (model as SelectPointModel).points.clear()
                    val picProfiles = f_2.g(true)
                    picProfiles?.forEach {
                        (model as SelectPointModel).points.add(PointItem().apply {
                            itemProfile = it
                        })
                    }
                    // The whole list is rebuilt, so a full data-set refresh is used instead of
                    // item-level notifications.
                    mBinding.recyclerView.adapter?.notifyDataSetChanged()

                }
            }
        }

    }




}
