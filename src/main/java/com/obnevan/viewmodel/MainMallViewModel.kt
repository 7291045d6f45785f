/*
 * Fetches the mall category list through the base repository and passes the parsed model or an
 * error message to the caller's callbacks.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CategoryListModel

class MainMallViewModel(application: Application) : BaseViewModel(application) {


    fun categoryList(observer: (CategoryListModel) -> Unit,  errorObserver: (msg: String) -> Unit) {
        // When baseMallRepository is null no request is made and neither callback runs; a status
        // other than 1 also reaches neither callback.
        baseMallRepository?.categoryList(RemoteCallback<BaseResponse<CategoryListModel>>({ data ->
            // Only a status of 1 is delivered to the observer
            if (data.status == 1) {
                observer(data.data!!)
            }
        }, { errorObserver(it) }))
    }
}
