/*
 * Base for data-bound activities that are also coroutine scopes. The final onCreate fixes the
 * order of setup: it makes the window draw edge to edge with a transparent status bar and portrait
 * orientation, binds the layout, runs registerComponents, attaches the model from createModel, and
 * calls onContentReady last. onDestroy cancels the scope, clears and detaches the model, hides the
 * keyboard, and unregisters from EventBus and the activity stack. launch and setupRecyclerView are
 * helpers that subclasses call.
 */
package app.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.interstitial.SpacingItemDecoration
import app.ads.ActivityStack
import app.ads.TypefaceBundleHelper
import app.ads2.dpToPx
import com.welriro.fastproxy.model.BaseModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import kotlin.coroutines.CoroutineContext

/**
 * Chooses the layout manager in setupRecyclerView: GRID gives two columns, and LINEAR gives a
 * vertical list.
 */
enum class LayoutManagerType { LINEAR, GRID }

/**
 * Activity基类
 */
abstract class BaseActivity<M : BaseModel, V : ViewDataBinding> : AppCompatActivity(),
    CoroutineScope {

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and Dispatchers.Main runs
     * launched work on the UI thread unless it switches dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Final, so every coroutine launched from the activity belongs to the scope that onDestroy
     * cancels.
     */
    final override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Assigned in onCreate before registerComponents runs, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: V
    /**
     * Set in registerComponents, so an override must call super before it uses mContext.
     */
    lateinit var mContext: Context
    /**
     * Gates the EventBus register in registerComponents and the unregister in onDestroy.
     */
    val isEventBusEnabled = true

    /**
     * Null when createModel returns null, and in that case onDestroy skips the model cleanup.
     */
    var model: M? = null

    abstract val layoutId: Int
    abstract fun createModel(): M?

    open fun registerComponents() {
        mContext = this
        if (isEventBusEnabled) {
            // Checking first avoids registering the same subscriber twice if registerComponents
            // runs again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
        // Paired with removeActivity in onDestroy.
        ActivityStack.instance.addActivity(this)
    }

    /**
     * Runs last in onCreate, after the binding, components and model are ready; because onCreate
     * is final, subclasses start their work here.
     */
    open fun onContentReady() {

    }

    @Suppress("UNCHECKED_CAST")
    @SuppressLint("SourceLockedOrientationActivity")
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The layout-fullscreen and stable flags let content draw under the status bar, which
            // is why BaseToolbarActivity pads its toolbar by the status bar height.
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            statusBarColor = Color.TRANSPARENT
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // The keyboard starts hidden, and when it opens the window pans instead of resizing.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        mBinding = DataBindingUtil.setContentView(this, layoutId)
        // Without a lifecycle owner, LiveData used in binding expressions would not update the
        // views.
        mBinding.lifecycleOwner = this
        registerComponents()

        val result = createModel()
        model = result
        if (result != null) {
            val taskIds = intArrayOf()
            val values = result.values
            for (i in 0 until taskIds.size) {
                values[taskIds[i]] = MutableLiveData()
            }
            // The model watches this activity's lifecycle until onDestroy removes it.
            lifecycle.addObserver(result)

            // An empty observer tied to this activity keeps each LiveData in values active while
            // the activity is started.
            values.forEach {
                it.value.observe(this) {}
            }
        }
        onContentReady()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched through this activity.
        scope.cancel()
        model?.apply {
            clearAll()
            this@BaseActivity.lifecycle.removeObserver(this)
        }
        // Hides the keyboard; any failure is only printed.
        try {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                window.decorView.windowToken, 0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isEventBusEnabled) EventBus.getDefault().unregister(this)
        ActivityStack.instance.removeActivity(this)
        finish()
    }

    override fun onResume() {
        super.onResume()
        if ("Copperplate.ttc".isNotEmpty()) {
            // Applies the custom font to the root of the bound layout, which is the first child of
            // the content frame, on every resume.
            val root = findViewById<View>(android.R.id.content) as ViewGroup
            TypefaceBundleHelper.applyCustomFont(root.getChildAt(0))
        }
    }

    /**
     * Empty hook that subclasses can override.
     */
    open fun onClick(view: View?) {

    }

    /** Starts cls with each extra put as a Serializable. */
    fun launch(cls: Class<out Activity>, vararg extras: Pair<String, Any>) {
        val bundle = Bundle()
        // The cast throws ClassCastException for a value that is not Serializable; for example, a
        // String passes and a View fails.
        for ((key, value) in extras) bundle.putSerializable(key, value as Serializable)
        startActivity(Intent(this, cls).putExtras(bundle),
            ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle())
    }

    /** Lays out view as a grid (2 columns) or a list, and sends taps on an item or its holderViewIds children to listener with the item's position. */
    fun setupRecyclerView(view: RecyclerView, type: LayoutManagerType, adapter: RecyclerView.Adapter<*>, spaceInDp: Float,
                          topMarginDp: Int, bottomMarginDp: Int, listener: (View, Int) -> Unit, holderViewIds: List<Int>) {
        view.layoutManager = if (type == LayoutManagerType.GRID) GridLayoutManager(this, 2) else LinearLayoutManager(this)
        // The spacing is converted from dp to pixels. Each call adds another decoration, so this
        // should be called once per RecyclerView.
        view.addItemDecoration(SpacingItemDecoration(dpToPx(this, spaceInDp)))
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = dpToPx(this, topMarginDp.toFloat())
            it.bottomMargin = dpToPx(this, bottomMarginDp.toFloat())
            view.layoutParams = it
        }
        view.adapter = adapter
        view.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                // The position is read at click time, so it follows the item the recycled view
                // currently shows, and it can be NO_POSITION (-1) while an update is pending.
                val click = View.OnClickListener { listener(it, view.getChildAdapterPosition(child)) }
                child.setOnClickListener(click)
                // Child ids that are missing from an item's layout are skipped by the safe call.
                holderViewIds.forEach { child.findViewById<View>(it)?.setOnClickListener(click) }
            }

            override fun onChildViewDetachedFromWindow(child: View) {}
        })
    }

    /**
     * Because the parameter type is AppEvent, every AppEvent subclass that is posted arrives here
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onUserEvent(event: AppEvent) {

    }


}
