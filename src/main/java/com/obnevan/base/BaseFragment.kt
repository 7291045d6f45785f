/*
 * Base for fragments that inflate a layout named by a @Viewable annotation, hold a fragment-scoped
 * view model of the class passed in, and load data lazily. Three flags gate loading: the view
 * counts as ready after onActivityCreated, visibility comes from setUserVisibleHint, and loadData
 * runs once both are true unless a forced reload asks again. The class also reports page start and
 * end to analytics, shows a single shared loading dialog, and sends users without a login token to
 * the phone login screen.
 */
package com.obnevan.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.obnevan.activity.LoginWithPhoneActivity
import com.obnevan.model.LoginInfo
import com.obnevan.utils.ToastUtil
import com.obnevan.widget.LoadIngDialog
import com.umeng.analytics.MobclickAgent

abstract class BaseFragment<VM : BaseViewModel> constructor(private val modelClass: Class<VM>) : Fragment() {

    protected lateinit var mView: View
    lateinit var viewModel: VM
        protected set

    @JvmName("viewModelOf")
    fun getViewModel(): VM = viewModel
    /**
     * Starts false and changes only through setUserVisibleHint or setVisibleToUser, so without
     * either of these loadData never runs.
     */
    private var isVisibleToUser = false
    private var isViewInitiated = false
    private var isDataInitiated = false

    fun shortToast(msg: String) {
        ToastUtil.showShort(msg)
    }

    fun longToast(msg: String) {
        ToastUtil.showLong(msg)
    }

    protected fun isViewInitiated(): Boolean {
        return isViewInitiated
    }

    protected fun setViewInitiated(isViewInitiated: Boolean) {
        this.isViewInitiated = isViewInitiated
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewInitiated = true
        // Whichever of this call and a true visibility hint comes second triggers the load; a hint
        // that arrives first loads nothing until this point.
        prepareFetchData()
    }

    protected fun isVisibleToUser(): Boolean {
        return isVisibleToUser
    }

    protected fun setVisibleToUser(visibleToUser: Boolean) {
        isVisibleToUser = visibleToUser
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            prepareFetchData()
        }
    }

    private fun prepareFetchData() {
        prepareFetchData(false)
    }

    protected fun isDataInitiated(): Boolean {
        return isDataInitiated
    }

    protected fun setDataInitiated(dataInitiated: Boolean) {
        isDataInitiated = dataInitiated
    }

    /**
     * forceUpdate only skips the already-loaded check; a forced call still does nothing while the
     * fragment is hidden or its view is not ready.
     */
    fun prepareFetchData(forceUpdate: Boolean) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            loadData()
            isDataInitiated = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout id comes from the subclass's @Viewable annotation, so a subclass without the
        // annotation fails here.
        if (this.javaClass.getAnnotation(Viewable::class.java) == null) throw RuntimeException("请使用Viewable注解布局id")
        mView = inflater.inflate(this.javaClass.getAnnotation(Viewable::class.java)!!.layout, container, false)
        // The view model is scoped to this fragment, so the same instance comes back when the
        // fragment's view is recreated.
        viewModel = ViewModelProvider(this)[modelClass]
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        addListener()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    protected abstract fun addListener()
    protected abstract fun initView()
    protected open fun loadData() {}

    private var loadIngDialog: LoadIngDialog? = null

    protected open fun showLoading() {
        // Reusing a dialog already registered under the tag keeps repeated calls from stacking
        // several dialogs.
        loadIngDialog = if (childFragmentManager.findFragmentByTag("LoadIngDialog") != null) {
            childFragmentManager.findFragmentByTag("LoadIngDialog") as LoadIngDialog
        } else {
            LoadIngDialog()
        }
        if (loadIngDialog != null && !loadIngDialog!!.isRemoving) {
            if (!loadIngDialog!!.isVisible) {
                if (!loadIngDialog!!.isAdded) {
                    loadIngDialog!!.showNow(childFragmentManager, "LoadIngDialog")
                }
            }
        }
    }

    open fun loadingFinish() {
        loadIngDialog?.run {
            // Only the dialog from the latest showLoading call is dismissed.
            if (isRemoving || isVisible || isAdded) dismiss()
        }
    }

    protected open fun checkLogin(callback: () -> Unit) {
        if (LoginInfo.get() != null && !LoginInfo.get()?.token.isNullOrEmpty()) {
            callback()
        } else {
            activity?.run {
                // The callback is not run in this branch; the login result comes back under
                // request code 0x99.
                startActivityForResult(Intent(activity, LoginWithPhoneActivity::class.java), 0x99)
            }
        }
    }
}
