/*
 * Supports the startup screen by fetching version info, app credentials, the start page and a
 * theme menu flag, then publishing results through LiveData or saving them to preferences.
 * getVersionInfo posts a VersionResponse when the server returns data, when it returns none, and
 * when the call fails, so its observers are not left waiting once the request completes. initApp
 * stores app_key and app_secret in SharedPreferencesManager, and getProductMotifConfig stores a
 * boolean under "ProductMotifConfig". getStartPage sets its LiveData directly and reports each
 * failure through an optional lambda.
 */
package com.obnevan.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.StartPageModel
import com.obnevan.model.VersionResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication
import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper

class FlashingViewModel(application: Application) : BaseViewModel(application) {

    val versionLiveData = MutableLiveData<VersionResponse>()// 版本信息
    val ifShowPrivateLiveData = MutableLiveData<Boolean>()// 隐私弹框
    val cutDownSecondLiveData = MutableLiveData<Int>()// 倒计时秒数
    val startPageModelLiveData = MutableLiveData<StartPageModel>()



    /**
     * 检查版本
     */
    fun getVersionInfo() {
        getBaseRepository()?.getVersioInfo(
            MainApplication.getApplication().appVersionName,
            RemoteCallback({
                // postValue may be called from any thread; a null payload is replaced by the same
                // default object as the error branch.
                if (it.data != null) versionLiveData.postValue(it.data)
                else versionLiveData.postValue(VersionResponse(null, null, null, null, "1", null, null))
            }, {
                // 初始化版本信息失败的
                versionLiveData.postValue(VersionResponse(null, null, null, null, "1", null, null))
            })
        )
    }


    /**
     * * 初始化app参数，appkey，appsecret
     */
    fun initApp() {
        // The body content is an empty string.
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), "")
        getBaseMYCCarRepository()?.initApp(requestBody, RemoteCallback({
            // This endpoint marks success with code rather than status; each credential is written
            // only when present, so a missing one leaves any stored value untouched, and failures
            // are not handled.
            if (it.code == 1) {
                it.data?.let { data ->
                    data.appkey?.let {
                        SharedPreferencesManager.getInstance().putValue("app_key", it)
                    }
                    data.appSecret?.let {
                        SharedPreferencesManager.getInstance().putValue("app_secret", it)
                    }
                }
            }
        }))
    }



    /**
     * 获取启动页
     */
    fun getStartPage(regionCode: String, error: ((String) -> Unit)? = null) {
        getBaseRepository()?.getStartPage("2", regionCode, RemoteCallback({
            val data = it.data
            if (it.status ==1) {
                if (data != null) {
                    // Uses value rather than postValue, which LiveData allows only on the main
                    // thread.
                    startPageModelLiveData.value = data
                } else {
                    // Null data, a status other than 1 and a failed call all report the same
                    // message.
                    error?.invoke("失败")
                }
            } else {
                error?.invoke("失败")
            }
        }, {
            error?.invoke("失败")
        }))
    }


    /**
     * 获取主题底部栏菜单接口
     */
    fun getProductMotifConfig(context: Context) {
        getBaseRepository()?.getProductMotifConfig(RemoteCallback({
            if (it.status == 1) {
                // Stores true only when the nested status string equals "1"; an outer status of 1
                // is assumed to carry non-null data.
                PreferencesHelper.putBooleanValue(context, "ProductMotifConfig", it.data!!.status == "1")
            }
        }, {
            // A failed call resets the flag to false, whereas a status other than 1 leaves the
            // stored value unchanged.
            PreferencesHelper.putBooleanValue(context, "ProductMotifConfig", false)
        }))
    }



}
