/*
 * Fetches a paged list of type-1 recommendations from the mall repository and publishes it through
 * LiveData, replacing the list on refresh or appending a page on load more. likePage holds the
 * page for the next request, and likeTotal holds the server's total, which stops further paging.
 * Every response, success or failure, clears the loading flag, and failures post their message to
 * errorMsgLiveData.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.RecommendByTypeList

class PaymentSuccessViewModel(application: Application) : BaseViewModel(application) {
    private var likeTotal = 0
    /**
     * One-based page number; refreshLike resets it to 1 and loadMoreLike increments it before each
     * fetch.
     */
    private var likePage = 1
    private val likePageSize = 10
    val likeGoodLiveData = MutableLiveData<List<RecommendByTypeList>>()

    val errorMsgLiveData = MutableLiveData<String>()
    val isLoadingLiveData = MutableLiveData<Boolean>()

    private fun getGussYouLike(isLoadMore: Boolean) {
        getBaseMallRepository()?.getRecommendByType(1, likePage, likePageSize, RemoteCallback({
            if (it.status == 1) {
                isLoadingLiveData.value = false
                it.data?.rows?.let {
                    if (isLoadMore) {
                        // Builds and posts a new list, so 10 items shown plus 10 fetched posts a
                        // fresh list of 20.
                        val currentData: MutableList<RecommendByTypeList> = (likeGoodLiveData.value ?: mutableListOf<RecommendByTypeList>()).toMutableList()
                        currentData.addAll(it)
                        likeGoodLiveData.value = currentData
                    } else {
                        likeGoodLiveData.value = it
                    }
                }
                likeTotal = it.data!!.total!!
            } else {
                isLoadingLiveData.value = false
                errorMsgLiveData.value = it.message
            }
        }, {
            isLoadingLiveData.value = false
            errorMsgLiveData.value = it
        }))
    }

    fun refreshLike() {
        likePage = 1
        getGussYouLike(false)
    }

    private fun loadMoreLike() {
        if (likeGoodLiveData.value != null) {
            likeGoodLiveData.value?.let {
                // With 20 items shown and likeTotal 20, it posts the message and returns without
                // changing likePage; a null list skips this check and fetches.
                if (it.size >= likeTotal) {
                    errorMsgLiveData.value = "没有更多数据了"
                    isLoadingLiveData.value = false
                    return
                }
            }
        }
        likePage++
        getGussYouLike(true)
    }
}
