/*
 * Wraps four product requests from the base repository and hands each result to optional
 * caller-supplied callbacks instead of LiveData. For the detail, same-item and by-type requests,
 * status 1 with non-null data is converted with Gson into the target model and passed to observer.
 * A non-1 status passes the server message to error. A request failure passes its message to error
 * and also shows it as a short toast. getPddShare has only a success path and gives the data
 * straight to observer. A callback left null silently drops that outcome.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.PddInfoModel
import com.obnevan.model.PddLikeModel
import com.obnevan.model.PddListModel
import com.obnevan.utils.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PddInfoViewModel(application: Application) : BaseViewModel(application) {

    /*
      获取拼多多详情信息
    */
    fun pddProductDetail(goodId: String,
                         observer: ((PddInfoModel?) -> Unit)? = null,
                         error: ((String) -> Unit)? = null){
        getBaseRepository()?.pddProductDetail(
            goodId,
            RemoteCallback({
                // Only status 1 with non-null data reaches observer. Any other status goes to
                // error.
                if (it.status ==1){
                    it.data?.let {
                        // The fromJson result is cast with as?, so a value of any other type
                        // reaches observer as null instead of throwing.
                        val likeModel = Gson().fromJson<Any>(it, object :
                            TypeToken<PddInfoModel>() {}.type) as? PddInfoModel
                        observer?.invoke(likeModel)

                    }
                } else {
                    error?.invoke(it.message)
                }
            },{
                error?.invoke(it)
                ToastUtil.showShort(it)
            }))
    }

    /*
           获取拼多多猜你喜欢列表
         */
    fun pddSame(goodId: String,
                observer: ((PddLikeModel?) -> Unit)? = null,
                error: ((String) -> Unit)? = null){
        // Only goodId varies between calls; the two leading arguments are fixed strings.
        getBaseRepository()?.pddSame(
            "1",
            "10",
            goodId,
            RemoteCallback({
                if (it.status ==1){
                    it.data?.let {
                        val likeModel = Gson().fromJson<Any>(it, object : TypeToken<PddLikeModel>() {}.type) as? PddLikeModel
                        observer?.invoke(likeModel)

                    }
                } else {
                    error?.invoke(it.message)
                }
            },{
                error?.invoke(it)
                ToastUtil.showShort(it)
            }))
    }

    /*
        获取拼多多分享链接
    */
    fun getPddShare(goodId: String, observer: ((String) -> Unit)? = null){
        // No failure lambda is given and non-1 statuses are ignored, so observer is called only on
        // success with non-null data.
        getBaseRepository()?.getPddShare(
            goodId,
            RemoteCallback({
                if (it.status ==1){
                    it.data?.let {
                        observer?.invoke(it)
                    }
                }

            }))
    }

    /*
        按活动类型分页获取拼多多商品列表
    */
    fun pddProductsByType(curPage: Int,
                          actType:Int,
                          observer: ((PddListModel?) -> Unit)? = null,
                          error: ((String?) -> Unit)? = null){
        // Only curPage and actType vary per call; the other arguments are fixed.
        getBaseRepository()?.pddProductsByType(
            curPage,
            10,
            2048,
            actType,
            0,
            RemoteCallback({
                if (it.status ==1){
                    it.data?.let {
                        val likeModel = Gson().fromJson<Any>(it, object : TypeToken<PddListModel>() {}.type) as? PddListModel
                        observer?.invoke(likeModel)

                    }
                }else{
                    error?.invoke(it.message)
                }
            },{
                error?.invoke(it)
                ToastUtil.showShort(it)
            }))
    }
}
