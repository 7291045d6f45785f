/*
 * Loads a paged policy list and a single policy's details into LiveData. refreshData resets
 * curPage to 1 and replaces the list. loadMoreData first compares total with the loaded count,
 * then requests curPage + 1 and appends. Each successful response overwrites curPage and total
 * with the server's values. isLoadingLiveData is set false whenever a list request finishes or is
 * skipped, and errors go to errorMsgLiveData.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CompilePolicyModel
import com.obnevan.model.PolicyListItem

class MyDaiBanViewModel(application: Application): BaseViewModel(application) {

    val errorMsgLiveData: MutableLiveData<String> = MutableLiveData()
    val isLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val policyListLiveData: MutableLiveData<List<PolicyListItem>> = MutableLiveData()
    val compilePolicyLiveData: MutableLiveData<CompilePolicyModel> = MutableLiveData()
    var curPage = 1
    var total = 0
    fun getList(isLoadMore: Boolean){
        val map = mutableMapOf<String,Any>()
        // Example: with curPage 2, load-more asks for page 3, while refresh asks for curPage
        // itself, which is 1 after refreshData.
        val page = if (isLoadMore) curPage + 1 else curPage
        map["curPage"] = page
        // curPage and pageNum are both sent with the requested page. The page size is always 10.
        map["pageNum"] = page
        map["pageSize"] = 10
        baseRepository?.proxyPolicyList(map, RemoteCallback({
            if (it.data!=null){
                if (it.data!!.rows !=null){
                    if (isLoadMore){
                        //加载更多
                        val addAll = policyListLiveData.value.orEmpty().toMutableList()
                        addAll.addAll(it.data!!.rows!!)
                        policyListLiveData.value = addAll
                        // curPage advances only here, after a successful load; a failed load-more
                        // leaves it unchanged, so a retry requests the same page.
                        curPage = it.data!!.page
                        total = it.data!!.total
                        isLoadingLiveData.value = false
                    }else{
                        //刷新
                        val addAll = policyListLiveData.value.orEmpty().toMutableList()
                        // The copy is cleared before adding, so a refresh holds only the new rows,
                        // and observers get a new list instance.
                        addAll.clear()
                        addAll.addAll(it.data!!.rows!!)
                        policyListLiveData.value = addAll
                        curPage = it.data!!.page
                        total = it.data!!.total
                        isLoadingLiveData.value = false
                    }
                }else{
                    // A null data or rows leaves the list, curPage and total unchanged.
                    isLoadingLiveData.value = false
                }
            }else{
                isLoadingLiveData.value = false
            }
        },{
            errorMsgLiveData.value = it
            isLoadingLiveData.value = false
        }))
    }
    fun refreshData(){
        curPage=1
        getList(false)
    }

    fun loadMoreData(){
        val size = policyListLiveData.value?.size ?: 0
        // Example: with total 25 and 20 loaded, a request is made; with total 20 and 20 loaded, it
        // stops here. Before any response, total is 0, so load-more also stops.
        if (total<=size){
            //没有更多数据
            isLoadingLiveData.value = false
            errorMsgLiveData.value = "没有更多数据了"
            return
        }
        getList(true)
    }

    fun getCompilePolicy(policyId:String){
        baseRepository?.getCompilePolicy(policyId, RemoteCallback({
            if (it.data!=null){
                compilePolicyLiveData.value = it.data!!
            }else{
                // With no data, the server's own message is reported instead of a fixed text.
                errorMsgLiveData.value = it.message
            }
        },{
            errorMsgLiveData.value = it

        }))
    }
}
