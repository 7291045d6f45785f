/*
 * Backs a comment-detail screen. It loads one comment, pages through that comment's child replies,
 * sends replies, toggles likes on the comment or on a list item, and blocks or reports content.
 * Every result goes out through the LiveData fields, and every failure callback clears
 * isLoadingLiveData. The `comment` field must be set before any call that reads it. getDetail
 * replaces it with the server copy and then calls refresh, so the detail arrives before the first
 * page of replies.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CommentModelItem
import com.obnevan.model.PageResponse
import com.obnevan.model.ReplyListRequestBody
import com.obnevan.model.ReplyRequestBody
import com.obnevan.model.ThumbRequestBody
import com.obnevan.utils.ToastUtil

class CommentDetailViewModel(application: Application) : BaseViewModel(application) {

    //请求错误
    val errorMsgLiveData = MutableLiveData<String>()

    //是否正在加载中
    val isLoadingLiveData = MutableLiveData<Boolean>()

    //评论集合
    val childCommentListLiveData = MutableLiveData<List<CommentModelItem>>()

    /**
     * The caller must set this first. getDetail, the list request and sendReply read its id, and
     * doThumb() changes its like fields in place.
     */
    var comment: CommentModelItem? = null

    val commentLiveData: MutableLiveData<CommentModelItem> = MutableLiveData<CommentModelItem>()

    val sendReplySuccessLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * Holds the new liked state of a list item: true after a like and false after a cancel.
     */
    val thumbListLiveData = MutableLiveData<Boolean>()

    //当前页
    private var curPage: Int = 0

    //总共多少个
    private var total = 0

    /**
     * If the comment has no id, this only clears the loading flag and sends no request. Null data
     * or a failure shows the server's message.
     */
    fun getDetail() {
        val id = comment?.id
        if (id == null) {
            isLoadingLiveData.value = false
            return
        }
        baseRepository?.getReplyDetail(
            id,
            RemoteCallback<BaseResponse<CommentModelItem>>({
                if (it.data != null) {
                    comment = it.data
                    commentLiveData.value = it.data
                    // Chains straight into the first page of replies, and that request's callback
                    // is what clears the loading flag.
                    refresh()
                } else {
                    errorMsgLiveData.value = it.message
                    isLoadingLiveData.value = false
                }
            }, {
                errorMsgLiveData.value = it
                isLoadingLiveData.value = false
            })
        )
    }

    /**
     * 获取评论列表
     */
    private fun getCommentChildList(loadMore: Boolean) {
        // When comment is null nothing happens, and the loading flag is not cleared here.
        comment?.let {
            val body = ReplyListRequestBody()
            body.id = it.id
            body.pageNum = curPage
            // The page size is fixed at 10. loadMore decides whether more pages exist by comparing
            // total with the number of items held, not by counting pages.
            body.pageSize = 10
            baseRepository?.getChildReplyList(
                body,
                RemoteCallback<BaseResponse<PageResponse<CommentModelItem>>>({
                    if (it.data != null) {
                        if (it.data.rows != null) {
                            if (loadMore) {
                                // Copies the current list (empty if there is none) before
                                // appending, so observers receive a new list instead of a mutated
                                // one.
                                val list =
                                    (childCommentListLiveData.value ?: mutableListOf()).toMutableList()
                                list.addAll(it.data.rows)
                                childCommentListLiveData.value = list
                                isLoadingLiveData.value = false
                            } else {
                                childCommentListLiveData.value = it.data.rows
                                isLoadingLiveData.value = false
                            }
                            // The server's page and total overwrite the local counters, so the
                            // next loadMore steps on from the page the server reports.
                            this.curPage = it.data.page
                            this.total = it.data.total
                        } else {
                            this.curPage = it.data.page
                            this.total = it.data.total
                            childCommentListLiveData.value = mutableListOf()
                            isLoadingLiveData.value = false
                        }
                    } else {
                        // Undoes the increment from loadMore so that a retry asks for the same
                        // page again.
                        if (loadMore) curPage--
                        errorMsgLiveData.value = it.message
                        isLoadingLiveData.value = false
                    }
                }, {
                    if (loadMore) curPage--
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                })
            )
        }
    }

    /**
     * 刷新
     */
    fun refresh() {
        // Pages are numbered from 1. A refresh always replaces the list rather than appending to
        // it.
        curPage = 1
        getCommentChildList(false)
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        //当前总内容大于页数的内容，就代表有更多
        if (childCommentListLiveData.value.isNullOrEmpty() || total > childCommentListLiveData.value!!.size) {
            // For example, with total 25 and 20 items held, 25 > 20, so curPage goes from 2 to 3
            // and page 3 is appended. With 25 items held, the message "no more comments" is shown
            // instead. A null or empty list always triggers a request.
            curPage++
            getCommentChildList(true)
        } else {
            errorMsgLiveData.value = "没有更多评论了"
            isLoadingLiveData.value = false
        }
    }

    /**
     * 发送评论
     */
    fun sendReply(reply: String, replyId: String?) {
        // Does nothing while comment is null.
        comment?.let {
            val body = ReplyRequestBody()
            body.replyContent = reply
            body.source = "2"
            body.topicId = it.id
            // Without a replyId, the reply targets the top comment itself.
            body.replyId = replyId ?: it.id
            isLoadingLiveData.value = true
            baseRepository?.sendReply(
                body,
                RemoteCallback<BaseResponse<Any>>({
                    isLoadingLiveData.value = false
                    if (it.data != null) {
                        // Both branches report success the same way, so any successful callback
                        // counts as sent.
                        sendReplySuccessLiveData.value = true
                        errorMsgLiveData.value = "回复成功"
                    }else{
                        sendReplySuccessLiveData.value = true
                        errorMsgLiveData.value = "回复成功"
                    }
                },{
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                })
            )
        }
    }

    fun doThumb() {
        // A value of "1" means the comment is already liked, so the request cancels the like. Any
        // other value, or a null comment, sends a like.
        val isCancel = (comment?.isClickZan == "1")

        val body = ThumbRequestBody()
        if (isCancel) {
            body.cancel()
        } else {
            body.thumb()
        }
        body.source = "2"
        body.sourceId = comment?.id
        isLoadingLiveData.value = true
        baseRepository?.saveThumb(
            body, RemoteCallback(
                { result ->
                    if (result.data != null) {
                        isLoadingLiveData.value = false
                        // Local state changes only after the server answers. The count never goes
                        // below zero: "3" becomes "2" on cancel, "0" stays "0", and "3" becomes
                        // "4" on a like.
                        comment?.isClickZan = if (isCancel) "0" else "1"
                        try {
                            // A null or non-numeric zanNum throws here and is caught. In that case
                            // isClickZan has already flipped, but commentLiveData is not
                            // republished.
                            var num = comment!!.zanNum!!.toInt()
                            if (isCancel) {
                                comment!!.zanNum = if (num > 0) "${--num}" else "0"
                            } else {
                                comment!!.zanNum = (++num).toString()
                            }
                            commentLiveData.value = comment
                        } catch (e: Exception) {
                            //点赞数无法解析时不更新
                        }
                    }else{
                        // Same handling as the non-null branch, so a response with null data still
                        // counts as success.
                        isLoadingLiveData.value = false
                        comment?.isClickZan = if (isCancel) "0" else "1"
                        try {
                            var num = comment!!.zanNum!!.toInt()
                            if (isCancel) {
                                comment!!.zanNum = if (num > 0) "${--num}" else "0"
                            } else {
                                comment!!.zanNum = (++num).toString()
                            }
                            commentLiveData.value = comment
                        } catch (e: Exception) {
                            //点赞数无法解析时不更新
                        }
                    }
                },{
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                }
            )
        )
    }

    /**
     * Uses the same toggle rule for a list item, but leaves the item unchanged and only emits the
     * new state.
     */
    fun doThumb(item: CommentModelItem) {
        val isCancel = item?.isClickZan == "1"
        val body = ThumbRequestBody()
        if (isCancel) {
            body.cancel()
        } else {
            body.thumb()
        }
        body.source = "2"
        body.sourceId = item?.id
        isLoadingLiveData.value = true
        baseRepository?.saveThumb(
            body, RemoteCallback(
                { result ->
                    isLoadingLiveData.value = false
                    if (result.data != null) {
                        // postValue hands the value to the main thread asynchronously, unlike the
                        // direct value assignments elsewhere.
                        thumbListLiveData.postValue(!isCancel)
                    }else{
                        thumbListLiveData.postValue(!isCancel)
                    }
                },{
                    errorMsgLiveData.value = it
                    isLoadingLiveData.value = false
                }
            )
        )
    }

    /**
     * operateType is always "1". The server message is toasted and observer is invoked with "1"
     * only when status is 1. On failure, the error text is toasted.
     */
    fun pullBlack(source: String, sourceId: String, observer: ((String) -> Unit)? = null) {
        val body = mutableMapOf<String, Any>()
        body["operateType"] = "1"
        body["source"] = source
        body["sourceId"] = sourceId
        baseRepository?.pullBlack(body, RemoteCallback({
            if (it.status == 1) {
                ToastUtil.showShort(it.message!!)
                observer?.invoke("1")
            }
        }, {
            ToastUtil.showShort(it)
        }))
    }

    /**
     * Sends the same body shape as pullBlack to a different endpoint and reports the result only
     * through toasts.
     */
    fun tipOff(source: String, sourceId: String) {
        val body = mutableMapOf<String, Any>()
        body["operateType"] = "1"
        body["source"] = source
        body["sourceId"] = sourceId
        baseRepository?.tipOff(body, RemoteCallback({
            if (it.status == 1) {
                ToastUtil.showShort(it.message!!)
            }
        }, {
            ToastUtil.showShort(it)
        }))
    }

}
