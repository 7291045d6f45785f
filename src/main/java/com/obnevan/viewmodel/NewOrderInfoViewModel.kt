/*
 * The order detail screen's data layer. Each method sends one request through the repository that
 * getBaseNewMallRepository returns, and sends nothing if that is null. Reads publish into LiveData
 * fields with value, so the screen observes the order, its express info and the recommendation
 * list. Cart actions have no LiveData: success reaches an optional callback and errors become
 * toasts.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ExpressModel
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.model.GoodsRecommendListModel
import com.obnevan.model.MallResponse
import com.obnevan.model.NewOrderInfoModel
import com.obnevan.utils.ToastUtil

class NewOrderInfoViewModel(application: Application) : BaseViewModel(application) {

    //猜你喜欢列表
    val goodsRecommendLiveData = MutableLiveData<List<GoodsRecommendItem>>()
    /**
     * Gets the server msg when a recommendation response has no data, or the failure text.
     */
    val errorMessageLiveData = MutableLiveData<String?>()

    //订单详情
    val orderInfoLiveData = MutableLiveData<NewOrderInfoModel?>()
    /**
     * Gets the server msg for a non-zero code or a missing payload, or the failure text;
     * orderInfoLiveData stays as it was in those cases.
     */
    val orderInfoErrorLiveData = MutableLiveData<String?>()

    //物流信息
    val expressListLiveData = MutableLiveData<ExpressModel?>()


    fun getRecommendList(){
        // The positional string arguments go to the repository as given: "1", the platform, the
        // mall version and "1".
        getBaseNewMallRepository()?.getgoodsRecommendList("1",
            "android", Constants.MALL_VERSION,"1", RemoteCallback<MallResponse<GoodsRecommendListModel>>(
                {
                    // Only the payload is checked here, not the response code.
                    if (it.data != null) {
                        goodsRecommendLiveData.value = it.data!!.list
                    } else {
                        errorMessageLiveData.value = it.msg
                    }
                },
                {
                    // The failure text goes to the observer and is also shown as a short toast.
                    errorMessageLiveData.value = it
                    ToastUtil.showShort(it)
                }
            ))
    }

    fun orderDetail(orderId:String){
        getBaseNewMallRepository()?.orderDetail(orderId,RemoteCallback<MallResponse<NewOrderInfoModel>>(
            {
                // Only code 0 with a non-null payload counts as success.
                when (it.code) {
                    0 -> if (it.data != null) {
                        orderInfoLiveData.value = it.data!!
                    } else {
                        orderInfoErrorLiveData.value = it.msg
                    }
                    else -> {
                        orderInfoErrorLiveData.value = it.msg
                    }
                }
            },
            {
                orderInfoErrorLiveData.value = it
                ToastUtil.showShort(it)
            }
        ))
    }


    /**
     * 获取快递信息
     */
    fun expressDetail(orderId: String) {
        getBaseNewMallRepository()?.expressDetail(orderId,RemoteCallback<MallResponse<ExpressModel>>(
            {
                // Only code 0 updates the field, and a null payload clears it. Other codes leave
                // the last value, and no failure handler is passed.
                when (it.code) {
                    0 -> {
                        expressListLiveData.value = it.data
                    }
                }
            }
        ))
    }

    //订单再次购物
    fun againAddCard(order_id: String, observer: ((String?) -> Unit)? =null) {
        // LinkedHashMap keeps the keys in insertion order for the request body.
        val map: MutableMap<String,Any?> = LinkedHashMap()
        map["order_id"]=(order_id)
        // The observer receives the server msg only on code 0; failures are shown as a toast.
        getBaseNewMallRepository()?.againAddCard(map, RemoteCallback<MallResponse<Any>>(
            {
                when (it.code) {
                    0 -> {
                        observer?.invoke(it.msg)
                    }
                    else -> {
                        // A null msg becomes an empty toast text.
                        ToastUtil.showShort(it.msg ?: "")
                    }
                }
            },
            {
                ToastUtil.showShort(it)
            }
        ))
    }


    /**
     * All three values go to the server as strings under goods_id, num and attr, in that order.
     */
    fun addShopCar(goodsId:String,num:String,attr:String, observer: ((String?) -> Unit)? =null){
        val map: MutableMap<String,Any?> = LinkedHashMap()
        map["goods_id"]=(goodsId)
        map["num"]=(num)
        map["attr"]=(attr)
        // Handled the same way as againAddCard: code 0 calls observer with the msg, other codes
        // and failures show a toast.
        getBaseNewMallRepository()?.addShopCar(map,RemoteCallback<MallResponse<Any>>(
            {
                when (it.code) {
                    0 -> {
                        observer?.invoke(it.msg)
                    }
                    else -> {
                        ToastUtil.showShort(it.msg ?: "")
                    }
                }
            },
            {
                ToastUtil.showShort(it)
            }
        ))
    }
}
