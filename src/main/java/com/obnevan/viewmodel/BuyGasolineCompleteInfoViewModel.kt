/*
 * Wraps two member-account requests, an application and an info lookup, converting each body with
 * toRequestBody and handing results to lambdas supplied by the caller instead of LiveData. A
 * response with data goes to observer, and a response without data sends its message to
 * errorObserver. A failed call sends its error text to errorObserver, and only memberAccountApplay
 * also shows that text as a short toast first.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.MemberAccountApplayModel
import com.obnevan.model.MemberAccountApplayRequestBody
import com.obnevan.model.MemberAccountInfoModel
import com.obnevan.model.MemberAccountInfoRequestBody
import com.obnevan.utils.ToastUtil

class BuyGasolineCompleteInfoViewModel(application: Application) : BaseViewModel(application) {

    fun memberAccountApplay(
        requestBody:MemberAccountApplayRequestBody,
        observer:((data : MemberAccountApplayModel) -> Unit)?,
        errorObserver:(errorMessage : String) -> Unit){
        getBaseRepository()?.memberAccountApplay (
            requestBody = requestBody.toRequestBody(),
            callback = RemoteCallback(
                { data : BaseResponse<MemberAccountApplayModel> ->
                    if (data.data != null) {
                        // observer is nullable but force-invoked here, so callers must pass a
                        // non-null observer whenever data can arrive, or a NullPointerException is
                        // thrown.
                        observer!!(data.data)
                    } else {
                        errorObserver(data.message)
                    }
                },
                {
                    ToastUtil.showShort(it)
                    errorObserver(it)
                }
            ))
    }

    fun memberAccountInfo(
        requestBody:MemberAccountInfoRequestBody,
        observer:((data : MemberAccountInfoModel) -> Unit)?,
        errorObserver:(errorMessage : String) -> Unit){
        getBaseRepository()?.memberAccountInfo (
            requestBody = requestBody.toRequestBody(),
            callback = RemoteCallback(
                { data : BaseResponse<MemberAccountInfoModel> ->
                    if (data.data != null) {
                        // Same precondition as in memberAccountApplay: a null observer throws once
                        // data is present.
                        observer!!(data.data)
                    } else {
                        errorObserver(data.message)
                    }
                },
                {
                    errorObserver(it)
                }
            ))
    }
}
