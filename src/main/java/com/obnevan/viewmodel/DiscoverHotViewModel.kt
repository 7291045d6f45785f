/*
 * Keeps a paged list of topics requested with type 3 and publishes the list, a loading flag and
 * error text through LiveData. refresh and loadMore both go through getTopList. getTopList updates
 * total and curPage from the server response, and only on success.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.NewsItemModel
import com.obnevan.model.TopicListRequestBody

class DiscoverHotViewModel(application: Application) : BaseViewModel(application){
    val topListLiveData = MutableLiveData<List<NewsItemModel>>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()

    var total = 0
    var curPage = 1

    private fun getTopList(pageNum : Int,isLoadMore:Boolean) {
        val requestBody = TopicListRequestBody()
        requestBody.pageNum = pageNum
        requestBody.type = "3"
        baseRepository?.getTopicList(requestBody, RemoteCallback({ response ->
            if (response.data != null && !response.data.rows.isNullOrEmpty()) {
                if(isLoadMore){
                    // A new list is built from a copy and assigned, so observers receive a fresh
                    // instance with the new rows appended.
                    val currentList = topListLiveData.value.orEmpty().toMutableList().apply { addAll(response.data.rows) }
                    topListLiveData.value = currentList
                    total = response.data.total
                    curPage = response.data.page
                }else{
                    // On refresh the copy is cleared first, so the result holds only the first
                    // page's rows.
                    val currentList = topListLiveData.value.orEmpty().toMutableList().apply {
                        clear()
                        addAll(response.data.rows)
                    }
                    topListLiveData.value = currentList
                    total = response.data.total
                    curPage = response.data.page
                }
                isLoadingLiveData.value = false
            } else {
                errorMsgLiveData.value = response.message
                isLoadingLiveData.value = false
            }
        },{ error->
            errorMsgLiveData.value = error
            isLoadingLiveData.value = false
        }))
    }


    //刷新
    fun refresh() {
        curPage = 1
        getTopList(1,false)
    }

    //加载更多
    fun loadMore() {
        // Stops once the loaded count reaches total. With total 45 and 40 items shown, the next
        // page is requested. At 45 items the no-more-data message is posted instead.
        if(total <= (topListLiveData.value?.size ?: 0)){
            errorMsgLiveData.value = "没有更多数据了"
            isLoadingLiveData.value = false
            return
        }
        // Requests the page after curPage; curPage itself only changes when a request succeeds.
        getTopList(curPage + 1,true)
    }


}
