/*
 * Loads topic items of type "2", sorted by gmt_create, page by page from the repository and
 * publishes the list, a loading flag and error text through LiveData. refresh replaces the list
 * with page 1, while loadMore appends the next page until the list size reaches the server's
 * total. pullBlack and tipOff post a moderation request for one source and show the server's
 * message as a toast.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.NewsItemModel
import com.obnevan.model.TopicListRequestBody
import com.obnevan.utils.ToastUtil

class DiscoverAnswerViewModel(application: Application) : BaseViewModel(application) {

    //头条列表
    val topListLiveData = MutableLiveData<List<NewsItemModel>>()
    //正在加载
    val isLoadingLiveData = MutableLiveData<Boolean>()
    //加载失败
    val errorMsgLiveData = MutableLiveData<String>()
    /**
     * curPage and total change only when a request returns rows, and then take the server's page
     * and total values.
     */
    var curPage = 1
    var total: Int = 0
    //拉黑成功的 sourceId
    val pullBlackLiveData = MutableLiveData<String>()

    /**
     * If baseRepository is null, no request goes out and no LiveData changes. Otherwise every
     * outcome, whether success, empty rows or failure, sets isLoadingLiveData to false.
     */
    private fun getTopList(pageNum: Int, isMore: Boolean) {
        val body = TopicListRequestBody()
        body.pageNum = pageNum
        body.type = "2"
        body.sort = "gmt_create"
        baseRepository?.getTopicList(body,
            RemoteCallback(
                { response ->
                    val data = response.data
                    // A response with no rows counts as an error: its message goes to
                    // errorMsgLiveData and the current list stays as it is.
                    if (data != null && data.rows != null && data.rows.isNotEmpty()) {
                        if (isMore) {
                            val lists = (topListLiveData.value ?: emptyList()).toMutableList()
                            lists.addAll(data.rows)
                            topListLiveData.value = lists

                            total = data.total
                            curPage = data.page
                        } else {
                            // Clearing the copied list leaves only the new rows, so a refresh
                            // drops all earlier pages.
                            val lists = (topListLiveData.value ?: emptyList()).toMutableList()
                            lists.clear()
                            lists.addAll(data.rows)
                            topListLiveData.value = lists

                            total = data.total
                            curPage = data.page
                        }
                        isLoadingLiveData.value = false
                    } else {
                        errorMsgLiveData.value = response.message
                        isLoadingLiveData.value = false
                    }
                },
                { errorMsg ->
                    errorMsgLiveData.value = errorMsg
                    isLoadingLiveData.value = false
                }
            )
        )
    }

    fun refresh() {
        // curPage is reset before the request, so it stays 1 even if the request fails.
        curPage = 1
        getTopList(1, false)
    }

    fun loadMore() {
        val offset = if (topListLiveData.value == null) {
            0
        } else topListLiveData.value!!.size
        // For example, with total 25 and 20 items shown, page curPage + 1 is requested. With 25
        // items shown, the no-more-data message is posted and no request is made.
        if (total <= offset) {
            errorMsgLiveData.value = "没有更多数据了"
            isLoadingLiveData.value = false
        } else {
            // Requests the page after curPage; curPage itself only changes when a request succeeds,
            // to the page the server reports, as DiscoverHotViewModel does.
            getTopList(curPage + 1, true)
        }
    }

    /**
     * pullBlackLiveData gets sourceId and a toast is shown only when the status is 1. Any other
     * status does nothing.
     */
    fun pullBlack(source: String, sourceId: String) {
        val map = mutableMapOf<String, Any>()
        map.put("operateType", "1")
        map.put("source", source)
        map.put("sourceId", sourceId)
        baseRepository?.pullBlack(map, RemoteCallback(
            { response ->
                if (response.status == 1) {
                    pullBlackLiveData.value = sourceId
                    ToastUtil.showShort(response.message!!)
                }
            },
            { errorMsg ->
                ToastUtil.showShort(errorMsg)
            }
        ))
    }

    /**
     * Sends the same map as pullBlack, with operateType "1", but only shows a toast on status 1
     * and posts no LiveData.
     */
    fun tipOff(source: String, sourceId: String) {
        val map = mutableMapOf<String, Any>()
        map.put("operateType", "1")
        map.put("source", source)
        map.put("sourceId", sourceId)
        baseRepository?.tipOff(map, RemoteCallback(
            { response ->
                if (response.status == 1) {
                    ToastUtil.showShort(response.message!!)
                }
            },
            { errorMsg ->
                ToastUtil.showShort(errorMsg)
            }
        ))
    }


}
