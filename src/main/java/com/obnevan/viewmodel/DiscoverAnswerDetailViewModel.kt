/*
 * Backs an answer detail screen: it loads a topic's detail, then pages through its replies, and
 * also sends replies, toggles thumbs on comments, and blocks or reports content through
 * baseRepository callbacks. Results reach the UI through the LiveData fields, and messages,
 * including success notices, go through errorMsgLiveData. The detail, comment, reply and thumb
 * requests clear isLoadingLiveData when they finish. topicId must be set before getDetail or
 * sendReply. getDetail starts the first comment page, and loadMoreComment relies on curPage and
 * totalComment from the last page response.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CommentModelItem
import com.obnevan.model.NewsDetailModel
import com.obnevan.model.ReplyListRequestBody
import com.obnevan.model.ReplyRequestBody
import com.obnevan.model.ThumbRequestBody
import com.obnevan.utils.ToastUtil

/**
 * 发现-答案详情界面数据处理
 */
class DiscoverAnswerDetailViewModel(application: Application) : BaseViewModel(application) {

    /**
     * While this is null, getDetail only clears the loading flag and sendReply does nothing.
     */
    var topicId: String? = null

    /**
     * Total reply count from the last page response. loadMoreComment compares it with the loaded
     * list size to decide whether to stop paging.
     */
    private var totalComment = 0

    val isLoadingLiveData = MutableLiveData<Boolean>()

    val errorMsgLiveData = MutableLiveData<String>()

    val topicDetailLiveData = MutableLiveData<NewsDetailModel?>()

    val replyListLiveData = MutableLiveData<List<CommentModelItem>?>()

    val sendReplySuccessLiveData = MutableLiveData<Boolean>()

    val thumbListLiveData = MutableLiveData<Boolean>()

    /**
     * Page number sent with the next reply-list request. It is overwritten by the server's page on
     * success and stepped back after a failed load-more.
     */
    private var curPage = 1

    fun getDetail(){
        // Replies are requested only after the detail arrives with data, so a failed detail never
        // shows comments.
        topicId?.let { baseRepository?.getTopicDetail(it, RemoteCallback(onSuccess = {
            when {
                it.data != null -> {
                    topicDetailLiveData.value = it.data
                    // Passing false replaces the list instead of appending. curPage is not reset
                    // here, so a reload after paging asks for the last page reached.
                    getTopicComment(false)
                }
                else -> {
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                }
            }
        }, onFailed = {
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))}
        if(topicId == null) {
            isLoadingLiveData.value = false
        }
    }

    private fun getTopicComment(isLoadMore: Boolean) {
        if(topicId != null) {
            val reqBody = ReplyListRequestBody()
            reqBody.id = topicId
            reqBody.pageNum = curPage
            // The page size is fixed at 10, which ties the page count to totalComment. For
            // example, a total of 25 means three pages.
            reqBody.pageSize = 10
            baseRepository?.getReplyList(reqBody, RemoteCallback(onSuccess = { response ->
                when {
                    response.data != null -> {
                        if(isLoadMore) {
                            // Append the new page to a copy of the current list
                            val list = (replyListLiveData.value ?: ArrayList<CommentModelItem>()).toMutableList()
                            response.data?.rows?.let { it1 -> list.addAll(it1) }
                            // The page echoed by the server replaces the local counter. After
                            // loadMoreComment moves it from 1 to 2, a reply for page 2 keeps it at
                            // 2.
                            curPage = response.data!!.page
                            totalComment = response.data!!.total
                            replyListLiveData.value = list
                            isLoadingLiveData.value = false
                        } else {
                            curPage = response.data!!.page
                            totalComment = response.data!!.total
                            replyListLiveData.value = response.data?.rows
                            isLoadingLiveData.value = false
                        }
                    }
                    else -> {
                        errorMsgLiveData.value = response.message
                        isLoadingLiveData.value = false
                    }
                }
            }, onFailed = {
                if(isLoadMore) {
                    // This undoes the increment from loadMoreComment, so the next attempt retries
                    // the same page.
                    curPage --
                }
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
        }

    }

    fun loadMoreComment() {
        // The end-of-list check runs only when items are already loaded. A null or empty list
        // always goes on to request the next page.
        if(replyListLiveData.value?.isNotEmpty() == true) {
            // With 20 loaded and a total of 20, paging stops with a notice. With 20 loaded and a
            // total of 25, page 3 is requested.
            if(totalComment <= replyListLiveData.value!!.size) {
                errorMsgLiveData.value = "没有更多评论了"
                isLoadingLiveData.value = false
                return
            }
        }

        curPage ++
        getTopicComment(true)
    }

    fun sendReply(reply: String) {
        if(topicId != null) {
            val reqBody = ReplyRequestBody()
            reqBody.replyContent = reply
            reqBody.source = "1"
            reqBody.topicId = topicId!!
            isLoadingLiveData.value = true
            baseRepository?.sendReply(reqBody, RemoteCallback(onSuccess = { response ->
                when {
                    response.data != null -> {
                        sendReplySuccessLiveData.value = true
                        errorMsgLiveData.value = "回复成功"
                    }
                    else -> {
                        sendReplySuccessLiveData.value = true
                        errorMsgLiveData.value = "回复成功"
                    }
                }
                isLoadingLiveData.value = false
            }, onFailed = {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            }))
        }
    }

    fun doThumb(item: CommentModelItem){
        // An isClickZan value of "1" means the comment is already thumbed, so the request cancels
        // it. Any other value, including null, sends a thumb.
        val isUnlike  =  item.isClickZan != "1"
        val reqBody = ThumbRequestBody()
        if (isUnlike) {
            reqBody.thumb()
        }else {
            reqBody.cancel()
        }
        reqBody.source = "2"
        reqBody.sourceId = item.id
        isLoadingLiveData.value = true
        baseRepository?.saveThumb(reqBody, RemoteCallback(onSuccess = { response ->
            when {
                response.data != null -> {
                    // This emits the action taken, true for a thumb and false for a cancel, rather
                    // than the item. The observer must track which comment was tapped.
                    thumbListLiveData.postValue(isUnlike)
                }
                else -> {
                    thumbListLiveData.postValue(isUnlike)
                }
            }
            isLoadingLiveData.value = false
        }, onFailed = {
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }

    /**
     * On success the observer always receives "1", not a user id, and it is called only when
     * status is 1.
     */
    fun pullBlack(source: String, sourceId: String, observer: ((userId: String) -> Unit)? = null) {
        val params = mutableMapOf<String, Any>()
        params["operateType"] = "1"
        params["source"] = source
        params["sourceId"] = sourceId
        baseRepository?.pullBlack(params, RemoteCallback(onSuccess = {
            if (it.status == 1){
                ToastUtil.showShort(it.message!!)
                observer?.invoke("1")
            }
        }, onFailed = {
            ToastUtil.showShort(it)
        }))
    }

    /**
     * This sends the same parameters as pullBlack but has no callback, so the outcome is shown
     * only as a toast.
     */
    fun tipOff(source: String, sourceId: String){
        val params = mutableMapOf<String, Any>()
        params["operateType"] = "1"
        params["source"] = source
        params["sourceId"] = sourceId
        baseRepository?.tipOff(params, RemoteCallback(onSuccess = {
            if (it.status == 1){
                ToastUtil.showShort(it.message!!)
            }
        }, onFailed = {
            ToastUtil.showShort(it)
        }))
    }
}
