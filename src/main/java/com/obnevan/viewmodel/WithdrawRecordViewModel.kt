/*
 * Loads paged bill records for a year-month string and exposes them through LiveData. toRefresh
 * resets to page 1 and replaces the list. toLoadMore advances pageNum and appends rows, but only
 * while the server total exceeds the rows already held. pageNum is shared between the two, and a
 * failed load-more steps it back so the next attempt asks for the same page again.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.BillExchangeRequestBody
import com.obnevan.model.BillList
import java.text.SimpleDateFormat
import java.util.Date

class WithdrawRecordViewModel(application: Application) : BaseViewModel(application) {
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()
    val records = MutableLiveData<List<BillList>?>()
    private var pageNum = 1
    /**
     * Server-reported record count, read by toLoadMore to decide whether more pages exist; set to
     * 0 when the reply omits it.
     */
    internal var total: Int = 0

    private fun records(isRefresh: Boolean, gmtCreateTime: String) {
        val body = BillExchangeRequestBody()
        body.custType = "1"
        body.pageNum = pageNum
        body.pageSize = 10
        body.gmtCreate = gmtCreateTime
        body.recordType = "1"
        baseRepository?.billExchange(body.toRequestBody(), RemoteCallback({
            if (it.status == 1) {
                it.data?.let { data -> total = data.total ?: 0 }
                if (isRefresh) {
                    it.data?.let { data -> records.postValue(data.rows) }
                } else {
                    it.data?.let { list ->
                        val value = records.value ?: ArrayList()
                        // Appends to a copy of the current list, so a new list is posted instead
                        // of changing the one observers already hold.
                        val rows = value.toMutableList()
                        list.rows?.let { addList ->
                            rows.addAll(addList)
                            records.postValue(rows)
                        }
                    }
                }
            } else {
                // Undoes the increment from toLoadMore so pageNum again points at the last page
                // that loaded.
                if (!isRefresh) pageNum--
                errorMsgLiveData.postValue(it.message)
            }
            isLoadingLiveData.postValue(false)
        }, {
            if (!isRefresh) pageNum--
            isLoadingLiveData.postValue(false)
            errorMsgLiveData.postValue(it)
        }))
    }

    fun toRefresh(time: String? = getTime(Date())) {
        time?.run {
            pageNum = 1
            records(true, this)
        }
    }

    fun toLoadMore(time: String? = getTime(Date())) {
        records.value?.run {
            // Example: total 25 with 20 rows held loads page 3, while 25 rows held loads nothing.
            // If no refresh has posted a list yet, the outer run is skipped.
            if (total > size) {
                pageNum++
                time?.run { records(false, this) }
            }
        }
    }

    fun getTime(date: Date): String {
        // Keeps only year and month, formatted with the device's default locale.
        return SimpleDateFormat("yyyy-MM").format(date)
    }
}
