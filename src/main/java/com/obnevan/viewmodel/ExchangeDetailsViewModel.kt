/*
 * Sends an exchange by converting BillExchangeRequestBody with toRequestBody and posting it
 * through baseRepository, which throws if null. Status 1 data goes to observer, while another
 * status's message or RemoteCallback's error String goes to errorObserver.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.BillExchangeRequestBody
import com.obnevan.model.BillExchangeResponse

class ExchangeDetailsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * 兑换（生态保护版本）
     */
    fun billExchange(
        requestBody: BillExchangeRequestBody,
        observer: (data: BillExchangeResponse) -> Unit,
        errorObserver: (it: String) -> Unit
    ) = baseRepository!!.billExchange(
        requestBody.toRequestBody(),
        RemoteCallback({
            if (it.status == 1) {
                observer(it.data!!)
            } else {
                errorObserver(it.message)
            }
        }, {
            errorObserver(it)
        })
    )
}
