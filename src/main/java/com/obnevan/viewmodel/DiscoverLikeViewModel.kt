/*
 * Manages a paged topic list sorted by creation time, with the same refresh and loadMore flow as
 * the hot list, plus block and report actions on single items. A successful block posts the
 * blocked sourceId to pullBlackLiveData. Both actions show the server message or the error text as
 * a short toast.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.NewsItemModel
import com.obnevan.model.TopicListRequestBody
import com.obnevan.utils.ToastUtil

class DiscoverLikeViewModel(application: Application) : BaseViewModel(application){
    val topListLiveData = MutableLiveData<List<NewsItemModel>>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()

    var total = 0
    var curPage = 1

    //拉黑成功后发布被拉黑的 sourceId
    val pullBlackLiveData = MutableLiveData<String>()

    private fun getTopList(pageNum : Int,isLoadMore:Boolean) {
        val requestBody = TopicListRequestBody()
        requestBody.pageNum = pageNum
        // This request differs from the hot list only in the empty type and this sort field.
        requestBody.type = ""
        requestBody.sort = "gmt_create" //时间排序类型(gmt_create 创建时间)
        baseRepository?.getTopicList(requestBody, RemoteCallback({ response ->
            if (response.data != null && !response.data.rows.isNullOrEmpty()) {
                if(isLoadMore){
                    // Appending builds a new list from a copy, so each update is a fresh instance
                    // for observers.
                    val currentList = topListLiveData.value.orEmpty().toMutableList().apply { addAll(response.data.rows) }
                    topListLiveData.value = currentList
                    total = response.data.total
                    curPage = response.data.page
                }else{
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
        // With total 30 and 30 items loaded, no request is sent; the no-more-data message is
        // posted and the loading flag is cleared.
        if(total <= (topListLiveData.value?.size ?: 0)){
            errorMsgLiveData.value = "没有更多数据了"
            isLoadingLiveData.value = false
            return
        }
        // Advanced only when a successful result reports its page.
        getTopList(curPage + 1,true)
    }

    fun pullBlack(position:Int,source: String,sourceId:String){
        val params = mutableMapOf<String, Any>()
        params["operateType"] = "1"
        params["source"] = source
        params["sourceId"] = sourceId
        baseRepository?.pullBlack(params,RemoteCallback({
            // Only status 1 counts as success; any other status posts nothing and shows no toast.
            if(it.status == 1){
                // The sourceId comes from the caller, not the response, so observers receive
                // exactly the id that was blocked.
                pullBlackLiveData.value = sourceId
                // The message is asserted non-null, so a success reply without a message throws
                // here.
                ToastUtil.showShort(it.message!!)
            }
        },{ error->
            ToastUtil.showShort(error)
        }))
    }

    fun tipOff(source: String,sourceId:String){
        val params = mutableMapOf<String, Any>()
        params["operateType"] = "1"
        params["source"] = source
        params["sourceId"] = sourceId
        // Reporting publishes no LiveData; only a toast shows the result.
        baseRepository?.tipOff(params,RemoteCallback({
            if(it.status == 1){
                ToastUtil.showShort(it.message!!)
            }
        },{ error->
            ToastUtil.showShort(error)
        }))
    }

}
