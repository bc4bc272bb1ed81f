package app.core

import android.graphics.Rect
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
abstract class BaseToolbarActivity<T : BaseModel, G : ViewDataBinding> : BaseActivity<T, G>() {

    lateinit var mBackIcon: AppCompatImageView
    lateinit var mToolbar: FrameLayout

    /**
     * mBackIcon and mToolbar must be assigned before this call, or the lateinit access throws.
     */
    fun setupToolbar(statusBarHeight : Int) {
        // 12 dp of padding on all sides enlarges the back icon's touch area.
        val padding = dpToPx(12f)
        val defaultRect = Rect(padding, padding, padding, padding)
        mBackIcon.setPadding(defaultRect.left, defaultRect.top, defaultRect.right, defaultRect.bottom)
        mBackIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_back))
        // Top padding equal to the status bar height keeps toolbar content below the status bar in
        // the full-screen layout.
        mToolbar.setPadding(0, statusBarHeight, 0, 0)
        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
        mBackIcon.setOnClickListener(BackClickListener(this))
    }

    final override fun registerComponents() {
        super.registerComponents()
    }


    open fun finishActivity() {
        finishAfterTransition()
    }
}
