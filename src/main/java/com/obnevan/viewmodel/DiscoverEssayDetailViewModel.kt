/*
 * Backs a topic detail screen: it loads one topic, then pages through its replies, and lets the
 * user reply, like the topic or a reply, block, or report. Results reach the UI only through the
 * LiveData fields, and on most paths isLoadingLiveData is set to false once a request ends.
 * topicId must be set before any topic call, because getDetail, the comment paging and sendReply
 * use it as the request id. curPage and totalComment are shared by refresh, loadMoreComment and
 * getTopicComment, and they only stay consistent if paging goes through those methods.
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

class DiscoverEssayDetailViewModel(application: Application) : BaseViewModel(application) {
    /**
     * While null, getDetail only clears the loading flag, and sendReply, the reply paging and the
     * topic like request send nothing.
     */
    var topicId: String? = null
    /**
     * Total reply count from the last successful reply-list response, compared against the loaded
     * list size in loadMoreComment.
     */
    private var totalComment = 0
    /**
     * One-based page index: refresh resets it, loadMoreComment raises it before the request, and a
     * failed load-more lowers it again.
     */
    private var curPage = 1

    val topicDetailLiveData = MutableLiveData<NewsDetailModel>()
    val replyListLiveData = MutableLiveData<List<CommentModelItem>>()
    val sendReplySuccessLiveData = MutableLiveData<Boolean>()
    val thumbSuccessLiveData = MutableLiveData<Boolean>()
    /**
     * Carries the requested new like state of a single reply, not a list.
     */
    val thumbListLiveData = MutableLiveData<Boolean>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorMsgLiveData = MutableLiveData<String>()

    /**
     * Loads the topic replies only after a successful detail response, because the success branch
     * calls refresh.
     */
    fun getDetail() {
        if (topicId != null) {
            baseRepository?.getTopicDetail(topicId!!,
                RemoteCallback({
                    if (it.data != null) {
                        topicDetailLiveData.postValue(it.data)
                        refresh()
                    } else {
                        errorMsgLiveData.value = it.message
                        isLoadingLiveData.value=false
                    }
                }, {
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value=false
                })
            )
        }
        // No callback runs when there is no id, so the loading flag has to be cleared here.
        if (topicId==null)
            isLoadingLiveData.value=false
    }

    /**
     * Requests page curPage with ten rows per page. A load-more appends the rows to the current
     * list, and any other call replaces the list.
     */
    private fun getTopicComment(isLoadMore: Boolean) {
        if (topicId != null) {
            val body = ReplyListRequestBody()
            body.id = topicId
            body.pageNum = curPage
            body.pageSize = 10
            baseRepository?.getReplyList(body,
                RemoteCallback({
                    if (it.data != null) {
                        totalComment = it.data.total
                        if (isLoadMore) {
                            // Builds a new list from the current value, so observers get a fresh
                            // instance holding the old rows plus the new page.
                            val list =
                                (replyListLiveData.value ?: arrayListOf()).toMutableList()
                            it.data.rows?.let { newList -> list.addAll(newList) }
                            replyListLiveData.value = list
                            isLoadingLiveData.value = false
                        } else {
                            replyListLiveData.value = it.data.rows
                            isLoadingLiveData.value=false
                        }
                    } else {
                        // Rolls back the increment from loadMoreComment, so a retry asks for the
                        // same page. For example, page 2 goes to 3, the request fails, and the
                        // page returns to 2.
                        if (isLoadMore) curPage--
                        errorMsgLiveData.value = it.message
                        isLoadingLiveData.value=false
                    }
                }, {
                    if (isLoadMore) curPage--
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value=false
                })
            )
        }
    }
    fun refresh(){
        curPage=1
        getTopicComment(false)
    }
    fun loadMoreComment(){
        // With a total of 25 and 20 rows loaded, page 3 is requested. With 20 of 20 loaded, the
        // fixed message is shown instead. A null or empty list always takes the request branch.
        if (replyListLiveData.value.isNullOrEmpty() || totalComment > replyListLiveData.value!!.size) {
            curPage++
            getTopicComment(true)
        } else {
            errorMsgLiveData.value = "没有更多评论了"
            isLoadingLiveData.value=false
        }
    }

    /**
     * Posts the reply against topicId with source "1". Any successful response sets the success
     * flag and a fixed message.
     */
    fun sendReply(reply: String) {
        topicId?.let {
            val replyBody = ReplyRequestBody()
            replyBody.replyContent = reply
            replyBody.source = "1"
            replyBody.topicId = it
            isLoadingLiveData.value=true
            baseRepository?.sendReply(replyBody,
                RemoteCallback({
                    if (it.data != null) {
                        sendReplySuccessLiveData.value = true
                        errorMsgLiveData.value="回复成功"
                    }else{
                        sendReplySuccessLiveData.value = true
                        errorMsgLiveData.value="回复成功"
                    }
                    isLoadingLiveData.value=false
                },{
                    errorMsgLiveData.value=it
                    isLoadingLiveData.value=false
                })
            )
        }
    }

    /**
     * Treats isClickZan "1" as already liked and sends the opposite action. The stored detail is
     * not changed; only the new state is posted.
     */
    fun doThumb() {
        topicDetailLiveData.value?.let {
            // Toggle: like when not yet liked, otherwise cancel the like
            val isThumb = !(it.isClickZan == "1")
            val thumbBody = ThumbRequestBody()
            if (isThumb) {
                thumbBody.thumb()
            } else {
                thumbBody.cancel()
            }
            thumbBody.source = "1"
            thumbBody.sourceId = topicId
            isLoadingLiveData.value=true
            baseRepository?.saveThumb(thumbBody,
                RemoteCallback({
                    if (it.data != null) {
                        thumbSuccessLiveData.postValue(isThumb)
                        isLoadingLiveData.value=false
                    }else{
                        thumbSuccessLiveData.postValue(isThumb)
                        isLoadingLiveData.value=false
                    }

                },{
                    errorMsgLiveData.value=it
                    isLoadingLiveData.value=false
                })
            )
        }
    }
    /**
     * Same toggle as the topic version, but for a reply: source "2" and the reply id. The item
     * itself is left unchanged.
     */
    fun doThumb(item:CommentModelItem) {
        val isThumb = item.isClickZan != "1"
        val thumbBody = ThumbRequestBody()
        if (isThumb) {
            thumbBody.thumb()
        } else {
            thumbBody.cancel()
        }
        thumbBody.source = "2"
        thumbBody.sourceId = item.id
        isLoadingLiveData.value=true
        baseRepository?.saveThumb(thumbBody,
            RemoteCallback({
                if (it.data != null) {
                    thumbListLiveData.postValue(isThumb)
                }else{
                    thumbListLiveData.postValue(isThumb)
                }
                isLoadingLiveData.value=false

            },{
                errorMsgLiveData.value=it
                isLoadingLiveData.value=false
            })
        )
    }

    /**
     * The observer receives "1" only when the response status is 1. Failures are shown as a toast,
     * and no loading flag is touched.
     */
    fun pullBlack(source: String,sourceId:String,observer: ((String) -> Unit)?=null){
        val body= mutableMapOf<String,Any>()
        body["operateType"]="1"
        body["source"]=source
        body["sourceId"]=sourceId
        baseRepository?.pullBlack(body,
            RemoteCallback({
                if (it.status == 1) {
                    ToastUtil.showShort(it.message!!)
                    observer?.invoke("1")
                }
            },{
                ToastUtil.showShort(it)
            })
        )

    }
    /**
     * Builds the same request body as pullBlack but only shows toasts, with no callback to the
     * caller.
     */
    fun tipOff(source: String,sourceId:String){
        val body= mutableMapOf<String,Any>()
        body["operateType"]="1"
        body["source"]=source
        body["sourceId"]=sourceId
        baseRepository?.tipOff(body,
            RemoteCallback({
                if (it.status == 1) {
                    ToastUtil.showShort(it.message!!)
                }
            },{
                ToastUtil.showShort(it)
            })
        )
    }
}
