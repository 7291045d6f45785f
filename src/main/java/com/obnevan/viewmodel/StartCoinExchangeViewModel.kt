/*
 * Wraps two repository calls for a coin exchange screen, turning each RemoteCallback result into
 * plain success and error lambdas that the caller supplies.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CurrentModel

import java.math.BigDecimal

class StartCoinExchangeViewModel(application: Application) : BaseViewModel(application) {

    fun getCurrent(observer: (CurrentModel) -> Unit, errorObserver: (String) -> Unit) {
        // The safe call means that with no repository neither observer runs; a status other than
        // 1, or null data, is dropped silently instead of reaching errorObserver.
        getBaseRepository()?.getCurrent(RemoteCallback({
            if (it.status == 1)
                it.data?.let { observer(it) }
        }, {
            errorObserver(it)
        }))
    }

    fun exchangeCxbs(amount: BigDecimal,
                     custType: String,
                     money: BigDecimal,
                     observer: (Any) -> Unit,
                     errorObserver: (String) -> Unit) {
        // The map keys become the request fields handed to exchangeCxb.
        val map = mutableMapOf<String, Any>()
        map["amount"] = amount
        map["custType"] = custType
        map["money"] = money
        // Throws NullPointerException when the repository is null; a status other than 1 goes to
        // errorObserver.
        getBaseRepository()!!.exchangeCxb(map, RemoteCallback({
            if (it.status == 1)
                it.data?.let { observer(it) }
            else
                errorObserver(it.message)
        },{errorObserver(it)}))
    }
}
