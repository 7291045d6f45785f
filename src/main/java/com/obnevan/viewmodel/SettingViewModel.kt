/*
 * Settings-screen view model that calls the base repository asynchronously through RemoteCallback
 * success and failure lambdas. GPS changes, toasts and version data are published through
 * LiveData, while user info and "my info" go to callbacks the caller supplies. Version lookups
 * always post something to versionLiveData, even when the server returns no data or the call
 * fails.
 */
package com.obnevan.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.GetInfoResponse
import com.obnevan.model.MyInfoResponse
import com.obnevan.model.VersionResponse
import uni.dcloud.io.uniplugin_dvrunning.ui.MainApplication

class SettingViewModel(application: Application) : BaseViewModel(application) {
  val toastMsgLiveData = MutableLiveData<String>()

  val gpsStatus = MutableLiveData<Boolean>()

  val versionLiveData = MutableLiveData<VersionResponse>()

  fun changeGpsStatus() {
    // The !! throws if baseRepository is null, whereas the other methods skip the call. The empty
    // failure lambda and the status check mean errors and any status other than 1 post nothing.
    baseRepository!!.changeGpsStatus(RemoteCallback({
      if (it.status == 1) {
        Log.e("-->", "---$it")
        gpsStatus.postValue(true)
        toastMsgLiveData.postValue("变更成功")
      }
    }, {}))
  }

  fun getUserInfo(observer: ((GetInfoResponse) -> Unit), errorObserver: ((String) -> Unit)) {
    baseRepository?.getUserInfo(RemoteCallback({
      if (it.status == 1) {
        // A status other than 1 reaches neither callback; only the failure lambda calls
        // errorObserver.
        observer.invoke(it.data!!)
      }
    }, { errorObserver.invoke(it) }))
  }

  fun getMyInfo(observer: ((MyInfoResponse) -> Unit), errorObserver: ((String) -> Unit)) {
    baseRepository?.myInfo(RemoteCallback({
      if (it.status == 1) {
        observer.invoke(it.data!!)
      }
    }, { errorObserver.invoke(it) }))
  }

  fun getVersionInfo() {
    baseRepository?.apply {
      val versionName = MainApplication.getApplication().appVersionName
      getVersioInfo(versionName, RemoteCallback({
        if (it.data != null) {
          versionLiveData.postValue(it.data!!)
        } else {
          // No version data: post a placeholder response so observers still get notified
          toastMsgLiveData.value = it.message
          versionLiveData.postValue(VersionResponse(null,null,null,null,"1",null,null))
        }
      }, {
        toastMsgLiveData.value = it
        versionLiveData.postValue(VersionResponse(null,null,null,null,"1",null,null))
      }))
    }
  }
}
