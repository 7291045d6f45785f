/*
 * Runs a paged topic search and publishes the outcome through three LiveData fields: the list, a
 * loading flag and a message. refresh() starts again at page 1 and replaces the list, while
 * loadMore() fetches the next page and appends it. Both go through getTopList, which builds the
 * request from the current query and type. Each non-empty response updates total and curPage, and
 * loadMore relies on those two values to decide whether another request is needed.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.NewsItemModel
import com.obnevan.model.TopicListRequestBody

class SearchAllTopicViewModel(application: Application) : BaseViewModel(application) {
    val topListLiveData = MutableLiveData<List<NewsItemModel>>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()
    private var total = 0
    var type = "1"
    var query = ""
    private var curPage = 1


    /**
     * loadmore decides whether rows are appended to the current list or replace it. An empty page
     * only replaces the list when not loading more, so existing items stay when an appended page
     * comes back empty.
     */
    private fun getTopList(pageNum: Int, loadmore: Boolean) {
        val model = TopicListRequestBody()
        model.pageNum = pageNum
        model.content = query
        model.type = type
        getBaseRepository()?.researchAll(model,
            RemoteCallback({
                it.data?.let { data ->
                    if (data.rows.isNullOrEmpty()) {
                        if (!loadmore) topListLiveData.value = arrayListOf()
                        errorMsgLiveData.value = "没有搜索到相关主题"
                        isLoadingLiveData.value = false
                    } else {
                        if (loadmore) {
                            val list = topListLiveData.value.orEmpty().toMutableList()
                            list.addAll(data.rows)
                            topListLiveData.value = list
                            total = data.total
                            curPage = data.page
                        } else {
                            // In replace mode the list is emptied first. Rows are only kept when
                            // query is non-empty, so a blank query always yields an empty list
                            // even if the server returns rows.
                            val list = topListLiveData.value.orEmpty().toMutableList()
                            list.clear()
                            if (query.isNotEmpty())
                                list.addAll(data.rows)
                            topListLiveData.value = list
                            total = data.total
                            curPage = data.page
                        }
                        isLoadingLiveData.value = false
                    }
                } ?: kotlin.run {
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                }
            },
                {
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                }))
    }

    fun refresh() {
        curPage = 1
        getTopList(curPage, false)
    }

    fun loadMore() {
        val size = topListLiveData.value?.size ?: 0
        // With total 25 and 20 items shown, page curPage + 1 is requested; with total 20 and 20
        // shown, no request is made. Because total starts at 0, calling loadMore before any
        // successful refresh never sends a request.
        if (total <= size) {
            errorMsgLiveData.value = "没有更多数据了"
            isLoadingLiveData.value = false
            return
        }
        getTopList(curPage + 1, true)
    }
}
