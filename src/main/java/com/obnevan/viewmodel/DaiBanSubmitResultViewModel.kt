/*
 * Policy details for editing are loaded by policy id and exposed as LiveData, with a separate
 * stream for error text.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CompilePolicyModel

class DaiBanSubmitResultViewModel(application: Application) : BaseViewModel(application) {
    val compilePolicyLiveData = MutableLiveData<CompilePolicyModel>()
    val errorMsgLiveData = MutableLiveData<String>()
    val isLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * 编辑保单详情
     */
    fun getCompilePolicy(policyId: String) {
        getBaseRepository()?.getCompilePolicy(policyId, RemoteCallback({
            // Success is decided by non-null data, not by status.
            if (it.data != null) {
                compilePolicyLiveData.value = it.data
            } else {
                errorMsgLiveData.value = it.message
            }
        }, {
            // Transport failures share errorMsgLiveData with server messages, so observers cannot
            // tell the two apart.
            errorMsgLiveData.value = it
        }))
    }
}
