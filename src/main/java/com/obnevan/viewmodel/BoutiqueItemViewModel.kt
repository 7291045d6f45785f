/*
 * Loads one page of goods for a category with optional sort and price filters. It sends a single
 * request through the mall repository and publishes the whole page, or an error message, with
 * .value.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CatGoodsModel
import com.obnevan.model.MallResponse

class BoutiqueItemViewModel(application: Application) : BaseViewModel(application) {

    var boutiqueItemListLiveData : MutableLiveData<CatGoodsModel> = MutableLiveData<CatGoodsModel>()
    var errorMessageLiveData : MutableLiveData<String> = MutableLiveData<String>()

    fun getCatGoods(catId : String ,page: Int,sort : String = "" , sort_type: String = "" , min_price  : String = "" , max_price :  String = ""){
        // Passes fixed values before and after the caller's filters, so the arguments must stay in
        // the order the repository method declares them.
        getBaseNewMallRepository()?.getCatGoods("1", "android", Constants.MALL_VERSION,
            sort,sort_type,min_price, max_price ,"",page,catId,
            RemoteCallback<MallResponse<CatGoodsModel>>({
                // Non-null data counts as success whatever code the response carries.
                if (it.data!=null){
                    boutiqueItemListLiveData.value = it.data
                }else{
                    errorMessageLiveData.value = it.msg
                }
            },{
                errorMessageLiveData.value = it
            })
        )
    }
}
