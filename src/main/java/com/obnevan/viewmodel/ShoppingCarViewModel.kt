/*
 * Supplies the shopping cart screen with the cart contents and recommended goods through LiveData.
 * Each public method sends one repository request, and that request's success or failure callback
 * sets the LiveData values. Loading the cart merges the top-level items and each merchant's items
 * into the shared carList, which is then published. Deleting and editing wrap their string input
 * into request bodies and report little back.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.http.RemoteCallback
import com.obnevan.items
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.utils.ToastUtil
import com.google.gson.Gson

import java.util.ArrayList
import java.util.LinkedHashMap

class ShoppingCarViewModel(application: Application) : BaseViewModel(application) {
    /**
     * 推荐商品接口
     */
    val goodsRecommendLiveData = MutableLiveData<List<GoodsRecommendItem>>()//推荐列表数据
    /**
     * Only recommendation failures land here; cart loading errors go to shopCarListErrorData
     * instead.
     */
    val errorMessageLiveData = MutableLiveData<String>() //提示信息

    /**
     * 购物车列表
     */

    val shopCarListData = MutableLiveData<List<items>?>()
    val shopCarListErrorData = MutableLiveData<String>() //购物车列表错误信息

    /**
     * Set to the server message only after a delete whose code is 0; any other code posts nothing
     * here.
     */
    val deleteListData = MutableLiveData<String>()

    /**
     * Reused across loads, and shopCarListData is given this same instance, so clearing or
     * refilling it also changes the list observers already received.
     */
    var carList:ArrayList<items> = ArrayList();


    /**
     * If getBaseNewMallRepository() returns null, no request is made and no LiveData changes.
     */
    fun shopCarList() {
        getBaseNewMallRepository()?.shopCarList(
            RemoteCallback({
                if (it.data != null) {
                    var shopData = it.data!!
                    // Cleared before merging so that repeated loads do not pile up duplicate
                    // items.
                    carList.clear()
                    var list = shopData.list;
                    if (null != list && list.size > 0) {
                        carList.addAll(list)
                    }

                    val mch_list = shopData.mch_list;

                    if (null != mch_list && mch_list.isNotEmpty()) {
                        for (i in 0 until mch_list.size) {
                            // Null merchants and empty merchant lists are skipped; top-level items
                            // come first, then each merchant's in index order, e.g. 2 top-level
                            // plus merchants with 1 and 3 items gives 6.
                            if (mch_list[i]?.list?.isNotEmpty() == true) {
                                carList.addAll(mch_list[i]?.list!!)
                            }
                        }
                    }


                    // An empty merged cart is reported as an error carrying the server message,
                    // not as an empty list.
                    if (carList.isNotEmpty()) {
                        shopCarListData.value = carList
                    } else {
                        shopCarListErrorData.value = (it.msg)
                    }

                } else {
                    shopCarListErrorData.value = (it.msg)
                }

            }, {
                // Request failures are both posted to the error LiveData and shown as a toast.
                shopCarListErrorData.value = (it)
                ToastUtil.showShort(it)
            })
        )
    }

    fun getRecommendList() {
        getBaseNewMallRepository()?.getgoodsRecommendList("1",
            "android",
            Constants.MALL_VERSION,
            "1",
            RemoteCallback({
                if (it.data != null) {
                    val data = it.data
                    // data.list may be null, so observers can receive a null list.
                    goodsRecommendLiveData.value = (data?.list)
                } else {
                    //错误提示
                    errorMessageLiveData.value = (it.msg)
                }

            }, {
                //错误提示
                errorMessageLiveData.value = (it)
                ToastUtil.showShort(it)
            })
        )
    }


    fun shopCarDelete(cart_id_list: String) {
        var mList = ArrayList<Int>()//初始化一个集合
        // cart_id_list must hold a single integer; parseInt throws before any request otherwise,
        // and "15" becomes the JSON body "[15]".
        mList.add(Integer.parseInt(cart_id_list))
        getBaseNewMallRepository()?.shopCarDelete(
            Gson().toJson(mList),
            RemoteCallback({
                var code = it.code
                // A null code counts as failure, and nothing is posted for it.
                if (null != code && code == 0) {
                    deleteListData.value = it.msg
                }

            }, {
                ToastUtil.showShort(it)
            })
        )
    }

    /**
     * models is sent unchanged under "list" with an empty "mch_list"; success is ignored and
     * failures only toast.
     */
    fun cartEdit(models: String) {
        var map = LinkedHashMap<String, Any>()
        map["list"] = models
        map["mch_list"] = ""
        getBaseNewMallRepository()?.cartEdit(
            map,
            RemoteCallback({
            }, {
                ToastUtil.showShort(it)
            })
        )
    }
}
