/*
 * Coupon screens use this view model to query coupons through the base repositories. getCoupons
 * posts oneLevelId, twoLevelId, price and storeId, then hands the result to caller callbacks
 * instead of LiveData. getUsableCoupon and getCarWashCoupons both write into the one shared
 * couponListLiveData, so observers see whichever response arrived last.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CouponListModel
import com.obnevan.model.CouponListModelItem
import com.obnevan.utils.ToastUtil

class CouponViewModel(application: Application) : BaseViewModel(application){
    /**
     * Shared by getUsableCoupon and getCarWashCoupons; each successful response replaces the whole
     * list rather than merging.
     */
    val couponListLiveData = MutableLiveData<List<CouponListModelItem>>()


    fun getCoupons(oneLevelId:String, twoLevelId:String, price:String, storeId:String, observer: ((CouponListModel) -> Unit)? = null, error: ((String) -> Unit)? = null){
        getBaseRepository()?.let {
            val map = mutableMapOf<String,  Any>()

            map["oneLevelId"] = oneLevelId
            map["twoLevelId"] = twoLevelId
            map["price"] = price
            map["storeId"] = storeId

            // Status 1 with null data invokes neither observer nor error, so the caller hears
            // nothing.
            it.getCoupons(map,  RemoteCallback({ couponListResponse ->
                if(couponListResponse.status == 1){
                    couponListResponse.data?.let { data ->
                        observer?.invoke(data)
                    }
                }
                else{
                    // Server-side rejections reach error without a toast.
                    error?.invoke(couponListResponse.message)

                }
            }, { msg ->
                error?.invoke(msg)
                // Transport failures, unlike status failures, both reach error and show a toast.
                ToastUtil.showShort(msg)
            }))
        }
    }

    fun getUsableCoupon(categoryIds: List<String>, skuIds: List<Any>){
        val map = mutableMapOf<String, Any>()

        map["categoryIds"] =  categoryIds
        map["skuInfoList"] =  skuIds

        getBaseMallRepository()?.getUsableCoupon(map, RemoteCallback({
            // A status other than 1, or null data, leaves the previous list in place.
            if(it.status == 1){
                it.data?.let { data ->
                    couponListLiveData.value = data
                }

            }

        }, { error->
            ToastUtil.showShort(error)
        }))
    }



    fun getCarWashCoupons(spreeId: String){
        getBaseRepository()?.getCarWashCoupons(spreeId, RemoteCallback({
            if(it.status == 1){
                it.data?.let { data ->
                    couponListLiveData.value = data
                }

            }

        }, { error->
            ToastUtil.showShort(error)
        }))
    }

}
