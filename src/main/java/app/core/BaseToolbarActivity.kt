/*
 * Adds a status-bar-aware toolbar with a back icon on top of BaseActivity; subclasses assign
 * backIcon and toolbar, then call initStatusBar.
 */
package app.core

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import app.ads2.dpToPx
import com.welriro.fastproxy.R
import com.welriro.fastproxy.model.BaseModel

/**
 * 带有标题栏的Activity基类
 */
abstract class BaseToolbarActivity<M : BaseModel, V : ViewDataBinding> : BaseActivity<M, V>() {

    lateinit var backIcon: AppCompatImageView
    lateinit var toolbar: FrameLayout

    /**
     * backIcon and toolbar must be assigned before this call, or the lateinit access throws.
     */
    fun initStatusBar(statusBarHeight : Int) {
        // 12 dp in pixels, for example 36 px at density 3.
        val padding = dpToPx(mContext, 12f)
        backIcon.setPadding(padding, padding, padding, padding)
        backIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_back))
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar that BaseActivity lets the layout draw under.
        toolbar.setPadding(0, statusBarHeight, 0, 0)
        toolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
        backIcon.setOnClickListener { finishActivity() }
    }

    /**
     * Final, so subclasses cannot change the EventBus and activity-stack registration.
     */
    final override fun registerComponents() {
        super.registerComponents()
    }


    open fun finishActivity() {
        // Plays a shared-element exit transition, if there is one, before the activity finishes.
        finishAfterTransition()
    }
}
