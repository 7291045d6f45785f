/*
 * Runs four repository lookups for account, cars, records and a dictionary. Each one maps the
 * reply's status onto an observer/errorObserver pair, and the class keeps no state of its own.
 * acountNew, getRecord and dataDictList send a non-1 status's message to errorObserver. getCarList
 * drops such replies.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AccountModel
import com.obnevan.model.CarListResponse
import com.obnevan.model.DictListModel
import com.obnevan.model.RecordListResponse
import com.obnevan.model.RecordRequestBody

class EnvironmentProtectedViewModel(application: Application) : BaseViewModel(application) {

    /**
     * 获取账户信息
     */
    fun acountNew(observer: (data: AccountModel) -> Unit, errorObserver: (it: String) -> Unit) {
        // A null baseRepository skips the request silently and invokes no callback.
        baseRepository?.acountNew(
            RemoteCallback({
                // Status 1 is the only success case; other statuses go to errorObserver.
                if (it.status == 1) {
                    observer(it.data!!)
                } else {
                    errorObserver(it.message)
                }
            }, {
                // The String from RemoteCallback's second lambda is passed on unchanged, so
                // errorObserver cannot tell it apart from a status message.
                errorObserver(it)
            })
        )
    }

    /**
     * 获取汽车列表(生态版本)
     */
    fun getCarList(
        observer: (data: CarListResponse) -> Unit,
        errorObserver: (it: String) -> Unit
    ) {
        baseRepository?.getCarList(
            RemoteCallback({
                // A non-1 status here reaches neither callback.
                if (it.status == 1) {
                    observer(it.data!!)
                }
            }, {
                errorObserver(it)
            })
        )
    }

    //获取记录（生态保护版本）
    fun getRecord(
        requestBody: RecordRequestBody,
        observer: (data: RecordListResponse) -> Unit,
        errorObserver: (it: String) -> Unit
    ) = baseRepository!!.getRecord(
        requestBody.toRequestBody(),
        RemoteCallback({
            // Because getRecord calls baseRepository with !!, a null repository throws
            // NullPointerException instead of being skipped. The body is sent after conversion
            // with toRequestBody.
            if (it.status == 1) {
                observer(it.data!!)
            } else {
                errorObserver(it.message)
            }
        }, {
            errorObserver(it)
        })
    )

    /**
     * 字典
     */
    fun dataDictList(
        keyNo: String,
        observer: (data: DictListModel) -> Unit,
        errorObserver: (it: String) -> Unit
    ) {
        // keyNo is passed unchanged to dictList.
        baseRepository?.dictList(
            keyNo,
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
}
