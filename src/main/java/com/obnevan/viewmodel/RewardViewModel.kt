/*
 * Pages through a reward list sorted by mSort and mSortMethod: toRefresh restarts at page 1 and
 * replaces the list, while toLoadMore fetches the next page and appends it. mTotal, set from each
 * response, tells toLoadMore when every row has been loaded, and isLoadingLiveData is set false
 * after each request ends.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.RewardDetailModel
import com.obnevan.model.RewardQuest

class RewardViewModel(app: Application) :
    BaseViewModel(app) {

    val rewardLiveData = MutableLiveData<List<RewardDetailModel>?>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<String>()

    var mTotal = 0
    var mPageNum = 1
    var mPageSize = 10
    var mSort = ""
    var mSortMethod = "desc"

    fun toRefresh() {
        mPageNum = 1
        getRewards(false)
    }

    fun toLoadMore() {
        // Before the first successful load the value is null and nothing happens, not even
        // clearing the loading flag.
        val value = rewardLiveData.value
        if (value != null) {
            // With mTotal 25 and 20 rows shown, the page goes from 2 to 3; at 25 rows it only
            // stops the loading indicator.
            if (value.size < mTotal) {
                mPageNum++
                getRewards(true)
            }else{
                isLoadingLiveData.postValue(false)
            }
        }
    }

    private fun getRewards(isLoadMore: Boolean) {

        val rewardQuest = RewardQuest()
        rewardQuest.pageNum = mPageNum
        rewardQuest.pageSize = mPageSize
        rewardQuest.sort = mSort
        rewardQuest.sortMethod = mSortMethod
        getBaseRepository()?.reward(rewardQuest, RemoteCallback({ response ->

            response.data?.apply {
                mTotal = total ?: 0
                if (isLoadMore) {
                    rows?.let {
                        val mutableList = rewardLiveData.value ?: mutableListOf()
                        val dataList = mutableList.toMutableList()
                        dataList.addAll(it)
                        rewardLiveData.postValue(dataList)
                    }
                } else {
                    // An empty refresh leaves the previously posted list in place.
                    if (rows?.isNotEmpty() == true) {
                        rewardLiveData.postValue(rows)
                    }
                }
            }
            isLoadingLiveData.postValue(false)

        }, {
            // Rolling the page back lets the next load-more request the same page again.
            if (isLoadMore) mPageNum--
            errorLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }
}
