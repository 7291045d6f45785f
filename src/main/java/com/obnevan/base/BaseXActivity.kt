package com.obnevan.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.obnevan.activity.LoginWithPhoneActivity
import com.obnevan.model.LoginInfo
import com.obnevan.utils.ToastUtil
import com.obnevan.widget.LoadIngDialog
import com.umeng.analytics.MobclickAgent

/**
 * Activity twin of BaseFragment. The layout comes from @Viewable; a subclass without it sets its
 * own content view in onCreate, and then initView/addListener wait until onPostCreate so they
 * find that view.
 *
 * The bound is nullable because some subclasses name their model as `XViewModel?`; viewModel is
 * non-null either way.
 */
abstract class BaseXActivity<VM : BaseViewModel?> constructor(private val viewModelClass: Class<out VM>) :
    AppCompatActivity() {

    companion object {
        /**
         * True when the activity is gone or on its way out, so late callbacks can skip UI work.
         */
        @JvmStatic
        fun isDestroy(activity: Activity?): Boolean {
            return activity == null || activity.isFinishing || activity.isDestroyed
        }
    }

    private var vm: VM? = null

    /**
     * Set in onCreate before initView; reading it earlier throws.
     */
    val viewModel: VM & Any
        get() = vm!!

    // Java-style accessor that subclasses call; @JvmName keeps it apart from the property getter
    @JvmName("viewModelOf")
    fun getViewModel(): VM & Any = viewModel

    private var isViewInitiated = false
    protected var loadIngDialog: LoadIngDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so the same instance comes back across configuration changes.
        @Suppress("UNCHECKED_CAST")
        vm = ViewModelProvider(this)[viewModelClass as Class<BaseViewModel>] as VM
        val viewable = javaClass.getAnnotation(Viewable::class.java)
        if (viewable != null) {
            if (viewable.fullScreen) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setContentView(viewable.layout)
            initViewAndListener()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // 没有 @Viewable 的页面在自己的 onCreate 里设置布局，到这里布局已就绪
        if (!isViewInitiated) initViewAndListener()
    }

    private fun initViewAndListener() {
        isViewInitiated = true
        initView()
        addListener()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    protected abstract fun initView()
    protected abstract fun addListener()

    fun shortToast(msg: String) {
        ToastUtil.showShort(msg)
    }

    fun longToast(msg: String) {
        ToastUtil.showLong(msg)
    }

    //显示加载框
    open fun showLoading() {
        //解决两个加载框
        loadIngDialog = if (supportFragmentManager.findFragmentByTag("LoadIngDialog") != null) {
            supportFragmentManager.findFragmentByTag("LoadIngDialog") as LoadIngDialog
        } else LoadIngDialog()
        loadIngDialog?.let {
            if (!it.isRemoving && !it.isVisible && !it.isAdded)
                it.showNow(supportFragmentManager, "LoadIngDialog")
        }
    }

    //加载完毕
    open fun loadingFinish() {
        loadIngDialog?.let {
            // Dismisses only a dialog that was actually added; one never shown is left alone.
            if (it.isRemoving || it.isVisible || it.isAdded)
                it.dismiss()
        }
    }

    protected open fun checkLogin(callback: () -> Unit) {
        // A stored login counts only with a non-empty token; otherwise the callback is skipped and
        // the login screen answers in onActivityResult with request code 0x99.
        if (LoginInfo.get() != null && !LoginInfo.get()?.token.isNullOrEmpty()) {
            callback()
        } else {
            startActivityForResult(Intent(this, LoginWithPhoneActivity::class.java), 0x99)
        }
    }
}
