/*
 * Keeps the cash account screen's state in three LiveData streams: a loading flag, the account
 * items and error messages. Setting a default account or deleting one starts a new list load on
 * success, so the new list reaches observers through the same stream.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ItemType

class CashAccountViewModel(app: Application) : BaseViewModel(app) {
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val accountsLiveData = MutableLiveData<List<ItemType>>()
    val errorMsgLiveData = MutableLiveData<String>()

    fun cashAccountList(cutType: String) {
        // postValue allows these updates from any thread. The flag is cleared in both callbacks,
        // so loading ends on success or failure.
        isLoadingLiveData.postValue(true)
        baseRepository?.cashAccountList(cutType, RemoteCallback({
            if (it.status == 1) {
                // If status is 1 but data is null, the list keeps its previous value.
                it.data?.let { data -> accountsLiveData.postValue(data) }
            } else {
                errorMsgLiveData.postValue(it.message)
            }
            isLoadingLiveData.postValue(false)
        }, {
            errorMsgLiveData.postValue(it)
            isLoadingLiveData.postValue(false)
        }))
    }


    fun setDefault(id: String) {
        baseRepository?.setDefaultCashAccount(id, RemoteCallback({
            if (it.status == 1) {
                // Reloads with cut type "1", whatever type the earlier load used.
                cashAccountList("1")
            } else {
                errorMsgLiveData.postValue(it.message)
            }
        }, {
            errorMsgLiveData.postValue(it)
        }))
    }


    fun deleteAccount(id: String) {
        baseRepository?.deleteCashAccount(id, RemoteCallback({
            if (it.status == 1) {
                cashAccountList("1")
            } else {
                errorMsgLiveData.postValue(it.message)
            }
        }, {
            errorMsgLiveData.postValue(it)
        }))
    }
}
