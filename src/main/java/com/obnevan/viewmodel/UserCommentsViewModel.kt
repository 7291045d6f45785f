/*
 * Wraps two mall-repository calls for comments: fetching one page of comments for an appraisal,
 * and posting a comment or question. Each method builds a parameter map, sends it, and turns the
 * reply status into observer or error callbacks. No results are kept in the view model.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.UserCommentsModel
import com.obnevan.utils.ToastUtil

class UserCommentsViewModel(application: Application) : BaseViewModel(application) {
    fun getUserComments(
        appraiseId: String, pageNum: Int,
        observer: ((UserCommentsModel) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        val map = mutableMapOf<String, Any>().apply {
            put("appraiseId", appraiseId)
            put("pageNum", pageNum)
            // Page size is fixed at 10 and is sent as a string, while pageNum is sent as an Int.
            put("pageSize", "10")
        }
        baseMallRepository?.getUserComments(
            map, RemoteCallback({
                val data = it.data
                // Status 1 with null data calls neither callback, so the caller gets no signal.
                if (it.status == 1) {
                    if (data != null) {
                        observer?.invoke(data)
                    }
                } else {
                    error?.invoke("失败")
                }
            }, {
                // A transport failure both shows a toast and hands the message to the error
                // callback.
                ToastUtil.showShort(it)
                error?.invoke(it)
            })
        )
    }

    /**
     * 用户评论/问题咨询接口
     * */
    fun addComment(
        content: String,
        levelFlag: String, pid: String,
        observer: ((String) -> Unit)? = null
    ) {
        val map = mutableMapOf<String, Any>().apply {
            put("content", content)
            put("levelFlag", levelFlag)
            put("pid", pid)
        }
        baseMallRepository?.addComment(
            map, RemoteCallback({
                if (it.status == 1) {
                    // The observer gets the fixed string "1" as a success marker, not server data.
                    observer?.invoke("1")
                }
            }, {
                ToastUtil.showShort(it)
            })
        )
    }
}
