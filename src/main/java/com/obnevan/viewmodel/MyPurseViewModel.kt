/*
 * Wraps three wallet repository calls: a current summary, a paged bill list and one bill's
 * details. Each reports its result through caller lambdas. Status 1 marks success. billExchange
 * and billDetail then pass data on only when it is non-null, so a successful empty reply reaches
 * no callback, and they send other statuses to error. Their transport failures also show a short
 * toast after error runs.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.BillDetailsResponse
import com.obnevan.model.BillExchangeRequestBody
import com.obnevan.model.BillExchangeResponse
import com.obnevan.model.MyPurseTopModel
import com.obnevan.utils.ToastUtil

class MyPurseViewModel(application: Application) : BaseViewModel(application) {

    fun current(observer: ((data: MyPurseTopModel?) -> Unit)? = null) {

        // There is no separate failure callback, so errors and non-1 statuses reach observer as
        // null data.
        baseRepository?.current(RemoteCallback({
            if (it.status == 1) {
                observer?.invoke(it.data)
            } else {
                observer?.invoke(null)
            }
        }, {
            observer?.invoke(null)
        }))
    }

    fun billExchange(
        gmtCreate: String,
        pageNum: Int,
        recordType: String,
        observer: ((data: BillExchangeResponse) -> Unit)? = null,
        error: (msg: String) -> Unit
    ) {
        val mAr = BillExchangeRequestBody().also {
            it.custType = "1"
            it.pageNum = pageNum
            // Page size is fixed at 10, and only pageNum, gmtCreate and recordType come from the
            // caller.
            it.pageSize = 10
            it.gmtCreate = gmtCreate
            it.recordType = recordType
        }

        baseRepository?.billExchange(mAr.toRequestBody(), RemoteCallback({
            if (it.status == 1) {
                it.data?.let { data -> observer?.invoke(data) }
            } else {
                error(it.message)
            }
        }, {
            error(it)
            ToastUtil.showShort(it)
        }))
    }

    fun billDetail(
        id: Int,
        observer: ((data: BillDetailsResponse) -> Unit)? = null,
        error: (msg: String) -> Unit
    ) {
        // The !! throws a NullPointerException when baseRepository is null, where the other
        // methods skip the call instead.
        baseRepository!!.billDetail(id, RemoteCallback({
            if (it.status == 1) {
                it.data?.let { data -> observer?.invoke(data) }
            } else {
                error(it.message)
            }
        }, {
            error(it)
            ToastUtil.showShort(it)
        }))
    }
}
