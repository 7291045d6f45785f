/*
 * Wraps three address calls on the base repository (delete, set default and fetch the list) and
 * turns each callback into a LiveData update. Delete and set-default signal success only by
 * posting "1" when the response status is 1; any other status posts nothing. Every failure
 * callback writes to errorMessageLiveData, which the list fetch also uses when a response carries
 * no data.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AddressModel
import com.obnevan.utils.ToastUtil

class MallAddressViewModel(application: Application) : BaseViewModel(application) {

    var addressListLiveData: MutableLiveData<AddressModel?> = MutableLiveData()
    var errorMessageLiveData : MutableLiveData<String> = MutableLiveData()
    var defaultDataLiveData: MutableLiveData<String> = MutableLiveData()
    var delDataLiveData: MutableLiveData<String> = MutableLiveData()

    fun deleteAddr (id : Int) {
        // If getBaseRepository() returns null, the call is skipped and no LiveData changes.
        getBaseRepository()?.deleteAddr(
            id,
            RemoteCallback<BaseResponse<Any>>(
                { result ->
                    if (result?.status == 1) {
                        // The string is only a marker, and each success posts the same value.
                        delDataLiveData.value = "1"
                        ToastUtil.showShort("删除成功")
                    }
                },
                { errorMessage ->
                    errorMessageLiveData.value = errorMessage
                }
            )
        )
    }

    fun setDefault (id : Int) {
        getBaseRepository()?.setDefault(
            id,
            RemoteCallback<BaseResponse<Any>>(
                { result ->
                    if (result?.status == 1) {
                        defaultDataLiveData.value = "1"
                        ToastUtil.showShort("修改成功")
                    }
                },
                { errorMessage ->
                    errorMessageLiveData.value = errorMessage
                }
            )
        )
    }

    fun getAddressList() {
        // Always requests page 1 with 20 items, so addresses beyond the first 20 are never loaded
        // here.
        getBaseRepository()?.addressList(
            1,
            20,
            RemoteCallback<BaseResponse<AddressModel>>(
                { result ->
                    if (result.data != null) {
                        addressListLiveData.value = result.data
                    } else {
                        errorMessageLiveData.value = result.message
                    }
                },
                { errorMessage ->
                    errorMessageLiveData.value = errorMessage
                }
            )
        )
    }

}
