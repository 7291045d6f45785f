/*
 * Runs a mall goods search with the caller's sort, price range, brand and keyword filters and
 * publishes the returned SearchData, or the server or network error text, through LiveData.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ReGroupListItem
import com.obnevan.model.SearchData

class FundOrderViewModel(application: Application) : BaseViewModel(application) {

    private val SearchHistory = "SearchHistory"

    val errorMessageLiveData = MutableLiveData<String>()
    val searchGoodsListLiveData = MutableLiveData<SearchData>()
    val searchGoodsChooseListLiveData = MutableLiveData<SearchData>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val addShopCarLiveData = MutableLiveData<String>()
    val reGroupListLiveData = MutableLiveData<List<ReGroupListItem>>()
    var total = "0"



    fun getFunOrderGoods(curPage:Int, sort: String, keyword: String, sort_type: String,
                         brand_id: List<String>, min_price: String, max_price: String){
        // The first three arguments are fixed for every request; each success replaces the
        // previous SearchData rather than appending pages.
        baseNewMallRepository?.getSearchGoods("1","android", Constants.MALL_VERSION,sort,sort_type,min_price,max_price,brand_id,curPage,keyword,"",RemoteCallback({

            // A null data payload is treated as failure and its msg field is posted as the error.
            if (it.data!=null){
                searchGoodsListLiveData.value = it.data
            }else{
                errorMessageLiveData.value=it.msg
            }
        },{
            errorMessageLiveData.value = it }))
    }
}
