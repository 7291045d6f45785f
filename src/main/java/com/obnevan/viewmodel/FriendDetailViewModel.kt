/*
 * Loads a user's forum profile and that user's paged topic list into LiveData, and sends block and
 * report requests. getBbsInfo starts the flow: once the profile arrives it calls refresh, which
 * resets the page and hands off to getList, while loadMore advances pages. curPage and total are
 * shared across these calls, and custId must be set first.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.BbsInfo
import com.obnevan.model.NewsItemModel
import com.obnevan.utils.ToastUtil

class FriendDetailViewModel(application: Application) : BaseViewModel(application) {


    var custId: String? = null
    /**
     * Row count the server reports for the whole list; loadMore compares it with the rows already
     * shown.
     */
    private var total = 0
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()
    val bbsInfoLiveData = MutableLiveData<BbsInfo>()
    val topicListLiveData = MutableLiveData<List<NewsItemModel>>()
    val pullBlackLiveData = MutableLiveData<String>()

    /*列表当前页码*/
    private var curPage = 1;


    /**
     * Only a non-null payload starts the topic load; otherwise the loading flag is cleared here,
     * since getList will not run.
     */
    fun getBbsInfo() {
        baseRepository?.getBBSInfo(custId, RemoteCallback(
                {
                    if (it.data != null) {
                        bbsInfoLiveData.value = it.data
                        refresh()
                    } else {
                        errorMsgLiveData.value = it.message
                        isLoadingLiveData.value = false
                    }
                },
                {
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                }
        ))
    }

    /**
     * Requests ten rows per page; both branches build a new list so observers get a fresh value,
     * not a mutated one.
     */
    private fun getList(isLoadMore: Boolean) {
        baseRepository?.getMyTopicList(10, curPage, custId, RemoteCallback({
            // An empty or missing page only stops the spinner, leaving the current list and
            // curPage as they are.
            if (it.data == null || it.data!!.rows.isNullOrEmpty()) {
                isLoadingLiveData.value = false
            } else {
                if (isLoadMore) {
                    val temList = topicListLiveData.value ?: arrayListOf()
                    val items = temList.toMutableList()
                    items.addAll(it.data!!.rows)
                    topicListLiveData.value = items
                    total = it.data!!.total
                    curPage = it.data!!.page
                } else {
                    val temList = topicListLiveData.value ?: arrayListOf()
                    val items = temList.toMutableList()
                    items.clear()
                    items.addAll(it.data!!.rows)
                    topicListLiveData.value = items
                    total = it.data!!.total
                    curPage = it.data!!.page
                }
                isLoadingLiveData.value = false
            }

        }, {
            // Undoes loadMore's increment so a retry asks for the same page; a failed page 3
            // leaves curPage at 2.
            if (isLoadMore) curPage -= 1
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))

    }

    /**
     * 刷新数据
     */
    private fun refresh() {
        curPage = 1
        getList(isLoadMore = false)
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        val length = topicListLiveData.value?.size ?: 0
        // With total 25 and 20 rows shown the next page is requested; with 20 of 20 the message is
        // posted instead.
        if (total <= length) {
            errorMsgLiveData.value = "没有更多数据了"
            isLoadingLiveData.value = false
        } else {
            curPage += 1
            getList(isLoadMore = true)
        }
    }

    /**
     * 拉黑
     */
    fun pullBlack(source: String, sourceId: String) {
        val params = mutableMapOf<String, Any>()
        params["operateType"] = "1"
        params["source"] = source
        params["sourceId"] = sourceId
        baseRepository?.pullBlack(params, RemoteCallback({
            if (it.status == 1) {
                // Only status 1 publishes the sourceId, letting observers drop that item; other
                // statuses show nothing.
                pullBlackLiveData.value = sourceId
                ToastUtil.showShort(it.message!!)
            }
        }, {
            ToastUtil.showShort(it)
        }))
    }


    /**
     * 举报
     */
    fun tipOff(source: String, sourceId: String) {
        val params = mutableMapOf<String, Any>()
        params["operateType"] = "1"
        params["source"] = source
        params["sourceId"] = sourceId
        baseRepository?.tipOff(params, RemoteCallback({
            if (it.status == 1) ToastUtil.showShort(it.message!!)
        }, {
            ToastUtil.showShort(it)
        }))
    }


}
