/*
 * Wraps two reward and bill lookups on the inherited baseRepository and turns each reply into
 * caller callbacks through RemoteCallback. rewardDetail passes its four strings through unchanged
 * and always forwards the reply's data, even when it is null.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.BillDetailsResponse
import com.obnevan.model.RewardDetailResponse

class EnvironmentDetailsViewModel(application: Application) : BaseViewModel(application) {

    //获取奖励详情（生态保护版本）
    fun rewardDetail(
        rewardId: String,
        amount: String,
        gmtCreate: String,
        insureType: String,
        observer: ((RewardDetailResponse?) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        // The safe call skips the request when baseRepository is null, so neither observer nor
        // error runs.
        baseRepository?.rewardDetail(
            rewardId,
            amount,
            gmtCreate,
            insureType,
            RemoteCallback({
                // 成功时回调 observer
                observer?.invoke(it.data)
            }, {
                error?.let { action -> action(it) }
            })
        )
    }

    /**
     * 订单详情
     */
    fun billDetail(
        id: Int,
        observer: (data: BillDetailsResponse) -> Unit,
        errorObserver: (it: String) -> Unit
    ) = baseRepository!!.billDetail(
        id,
        RemoteCallback({
            // A status other than 1 reaches neither observer nor errorObserver, and status 1 with
            // null data throws at the !!.
            if (it.status == 1) {
                observer(it.data!!)
            }
        }, {
            errorObserver(it)
        })
    )
}
