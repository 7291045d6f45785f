/*
 * Forwards three requests (a station list from a caller-built body, a dictionary list by key and
 * an energy link query) to baseRepository and adapts each RemoteCallback to plain lambdas. If
 * baseRepository is null, nothing is sent and no lambda runs.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.fragment.GasolineStationModel2
import com.obnevan.model.DictListModel
import com.obnevan.model.GasolineStationRequestBody2
import com.obnevan.model.QueryEnergyUrlRequest
import com.obnevan.utils.ToastUtil

class GasolineBenefitViewModel2(application: Application) : BaseViewModel(application) {

    fun queryOilList(
       requestBody :GasolineStationRequestBody2,
        observer: ((GasolineStationModel2) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        // Status 1 with data reaches observer, and status 1 with null data is dropped. Other
        // statuses give a fixed error text, while transport failures pass their message to error
        // and to a toast.
        baseRepository?.postGasolineStationList(requestBody,RemoteCallback(
            {
                val data = it.data
                if (it.status == 1){
                    if (data != null) {
                        observer?.invoke(data)
                    }
                }else{
                    error?.invoke("请求失败")
                }
            }, {
                error?.invoke(it)
                ToastUtil.showShort(it)
            }
        ))
    }

    /**
     * 查询字典列表
     */
    fun getDictList(keyNo: String, observer: (DictListModel) -> Unit, error: ((String) -> Unit)? = null) {
        baseRepository?.dictList(keyNo,RemoteCallback({
                if (it.status ==1 ) {
                    it.data?.let { bannerData ->
                        observer.invoke(bannerData)
                    }
                } else {
                    // Unlike queryOilList, a status other than 1 forwards the server's message,
                    // and failures show no toast.
                    error?.invoke(it.message)
                }
            }, {
                error?.invoke(it)
            }))
    }

    /**
     * 查询能源链接
     */
    fun postQueryEnergyUrl(requestBody: QueryEnergyUrlRequest, observer:(BaseResponse<String>)->Unit, complete:()->Unit){
        // observer gets the whole response whatever its status. complete runs after observer on
        // success, or alone on failure, so it marks the end of the call either way.
        baseRepository?.postQueryEnergyUrl(requestBody,RemoteCallback({
            observer.invoke(it)
            complete.invoke()
        },{
            complete.invoke()
        }))
    }

}
