/*
 * Wraps three backend calls (a gas station list, automatic member registration and a balance
 * lookup) by sending each request through baseRepository and turning its RemoteCallback into the
 * optional observer and error lambdas. If baseRepository is null, nothing is sent and neither
 * lambda runs.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.GasolineStationModel
import com.obnevan.model.GasolineStationRequestBody
import com.obnevan.model.OilMemberBalanceInfo
import com.obnevan.model.OilMemberInfoBean
import com.obnevan.utils.ToastUtil

class GasolineBenefitViewModel(application: Application) : BaseViewModel(application) {

    fun queryOilList(
        latitude: String, longitude: String,  oilCode: String,
        sort: String,
        observer: ((GasolineStationModel) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        val body = GasolineStationRequestBody()
        body.latitude = latitude
        body.longitude = longitude
        body.oilCode = oilCode
        body.sort = sort
        // Success needs status 1. With status 1 but null data, neither callback runs, and any
        // other status passes a fixed error text.
        baseRepository?.gasolineStationList(body,RemoteCallback(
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
                // Transport failures pass their own message to error and also show it as a toast.
                error?.invoke(it)
                ToastUtil.showShort(it)
            }
        ))
    }

    /**
     * 自动注册
     */
    fun gasolineRegister(userId: String, mobile: String, observer: ((OilMemberInfoBean) -> Unit)? = null,
                         error: ((String) -> Unit)? = null){
        val map = mutableMapOf<String, Any>()
        map["userId"] = userId
        map["mobile"] = mobile

        // There is no status check here, so any response with non-null data counts as success, and
        // the member info is saved before observer runs.
        baseRepository?.gasolineRegister(map,RemoteCallback(
            {
                val data = it.data
                if (data != null) {
                    OilMemberInfoBean.save(it.data)
                    observer?.invoke(it.data)
                }else
                    error?.invoke("失败")
            }, {
                error?.invoke("失败")
                ToastUtil.showShort(it)
            }
        ))
    }

    /**
     * 查询余额
     */
    fun queryMemberAccount(memberId: String, observer: ((OilMemberBalanceInfo) -> Unit)? = null,
                         error: ((String) -> Unit)? = null){

        baseRepository?.queryMemberAccount(memberId,RemoteCallback(
            {
                val data = it.data
                if (it.status == 1){
                    if (data != null) {
                        observer?.invoke(data)
                    }
                }else
                    error?.invoke("失败")
            }, {
                // Both failure paths give error the fixed text, and only the transport failure
                // shows a toast.
                error?.invoke("失败")
                ToastUtil.showShort(it)
            }
        ))
    }


}
