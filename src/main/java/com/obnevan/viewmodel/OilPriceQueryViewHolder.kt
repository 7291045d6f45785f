/*
 * Requests the oil price for an area and passes the result to optional success and error
 * callbacks.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.OilPriceModel
import com.obnevan.utils.ToastUtil

class OilPriceQueryViewHolder(application: Application) : BaseViewModel(application) {
    /**
     * 获取当前城市使用油卡的油价
     */
    fun oilPrice(
        area: String,
        observer: ((OilPriceModel) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        getBaseRepository()?.oilPrice(
            area,
            RemoteCallback({ data ->
                if (data.status == 1) {
                    val oilPriceModel = data.data
                    if (oilPriceModel != null) {
                        observer?.invoke(oilPriceModel)
                    }
                }else{
                    // A non-success status reports a fixed message and shows no toast.
                    error?.let { it("失败") }
                }
            }, {
                // Request errors go to the callback and are also shown as a short toast.
                error?.invoke(it)
                ToastUtil.showShort(it)
            })
        )
    }
}
