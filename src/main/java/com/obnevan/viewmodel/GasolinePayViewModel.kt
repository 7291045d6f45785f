/*
 * Forwards refuelling requests (station oil detail, member info, payment QR code, today's refuel
 * list) to baseRepository and hands the results to optional caller callbacks instead of LiveData.
 * A response counts as successful when its status is 1. Transport failures reach the error
 * callback and a toast. If baseRepository is null, each call does nothing and no callback fires.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.OilDetailModel
import com.obnevan.model.OilMemberInfoBean
import com.obnevan.model.QrcodeModel
import com.obnevan.utils.ToastUtil
import java.text.SimpleDateFormat
import java.util.Date

class GasolinePayViewModel(application: Application) : BaseViewModel(application) {

    fun queryOilDetail(
        stationId:String,
        observer: ((OilDetailModel) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ){
        // A status of 1 with null data fires neither observer nor error, so a caller waiting on
        // either gets no answer.
        baseRepository?.queryOilDetail(stationId,RemoteCallback(onSuccess = {
            if(it.status==1){
                it?.data?.let { t-> observer?.invoke(t) }
            }else{
                error?.invoke("失败")
            }
        }, onFailed = {
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

    //加油用户信息
    fun queryOilUserInfo(
        observer: ((OilMemberInfoBean) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ){
        baseRepository?.queryOilUserInfo(RemoteCallback(onSuccess = {
            if(it.data!=null) {
                // The member info is stored through OilMemberInfoBean.save before the observer is
                // invoked.
                OilMemberInfoBean.save(it.data)
                observer?.invoke(it.data)
            }else{
                ToastUtil.showShort("失败")
            }
        }, onFailed = {
            ToastUtil.showShort(it)
        }))
    }

    //创建加油码
    fun createPayQrcode(
        memberId:String,
        observer: ((QrcodeModel?) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ){
        baseRepository?.createPayQrcode(memberId,RemoteCallback(onSuccess = {
            if(it.status==1) {
                it?.data?.let { t-> observer?.invoke(t) }
            }else{
                error?.invoke("失败")
            }
        }, onFailed = {
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

    fun queryRefuelList(
        memberId: String
    ){
        val datas = mutableMapOf<String, Any>()
        // Both dates are today's, so the query covers the current day only, and only the first
        // page of up to 100 records.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        datas["startDate"] = simpleDateFormat.format(Date())
        datas["endDate"] = simpleDateFormat.format(Date())
        datas["memberId"] = memberId
        datas["page"] = 1
        datas["pageSize"] = 100
        datas["payWay"] = "ali_pay,wechat_pay,tonglian_pay"
        baseRepository?.queryRefuelList(datas,RemoteCallback(onSuccess = {
        }))
    }

}
