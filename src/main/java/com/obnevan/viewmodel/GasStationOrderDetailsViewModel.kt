/*
 * Holds the observable state for an oil order details screen: the pending oil order, the payment
 * result, a button-loading error message and the member balance info, each in its own
 * MutableLiveData.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.bean.OilPayResult
import com.obnevan.model.OilMemberBalanceInfo
import com.obnevan.model.WaitPayOilOrder

/**
 * This class only declares state and never sets these holders, so each starts with no value until
 * something sets it.
 */
class GasStationOrderDetailsViewModel(application: Application):
    BaseViewModel(application) {

    //待支付加油订单
    val waitPayOrderLiveData = MutableLiveData<WaitPayOilOrder>()

    //支付结果
    val oilPayResultLiveData = MutableLiveData<OilPayResult>()

    //按钮加载失败信息
    val btnIsLoadingErrorMsg = MutableLiveData<String>()

    // 获取账户信息
    val accountInfoLiveData = MutableLiveData<OilMemberBalanceInfo>()

}
