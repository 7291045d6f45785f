/*
 * Asks the repository to change a user's payment method, then passes the response data to one
 * callback or a failure message to the other.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.utils.ToastUtil

class CardBindingViewModel(application: Application) : BaseViewModel(application) {



    /**
     *更新付款方式
     *
     */
    fun updatePayWay(userId: String, state: Int, observer: ((Any?) -> Unit)?, errorObserver: (String) -> Unit) {
        baseRepository?.updatePayWay(userId,state,RemoteCallback({
            // Status 1 means success. Any other status sends the server message to the error
            // callback.
            if (it.status==1){
                observer!!(it.data)
            }else{
                errorObserver(it.message)
            }
        },{
            ToastUtil.showShort(it)
            errorObserver(it)
        }))
    }

}
