/*
 * Fetches product details, favourite status, review pages, review counts and review keywords
 * through the mall repository, and publishes the results into LiveData fields that a screen
 * observes. Each method hands the repository a RemoteCallback: the first lambda reads a response
 * whose status 1 means success, and the optional second lambda receives a failure message string.
 * When getBaseMallRepository() returns null, the safe call skips the request, so no LiveData
 * changes and no callback runs. Favourite state is carried as the strings "true" and "false".
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AssessNumModel
import com.obnevan.model.CommentsSortItem
import com.obnevan.model.GoodsDetailAssessModel
import com.obnevan.model.GoodsDetailModel
import com.obnevan.utils.ToastUtil

class GoodsDetailsViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Set only on status 1 with non-null data; otherwise the previous value stays.
     */
    val goodsDetailModelLiveData: MutableLiveData<GoodsDetailModel> = MutableLiveData<GoodsDetailModel>()
    val goodsDetailAssessModel1LiveData = MutableLiveData<GoodsDetailAssessModel>()
    val goodsDetailAssessModel2LiveData = MutableLiveData<GoodsDetailAssessModel>()
    val commentsSortItemLiveData = MutableLiveData<List<CommentsSortItem>>()
    val assessNumModelLiveData = MutableLiveData<AssessNumModel>()
    val collectLiveData = MutableLiveData<String>()
    val ifCollectLiveData = MutableLiveData<String>()

    /**
     * A non-1 status passes the server message to error without a toast, while a transport failure
     * both passes the message to error and shows it as a toast.
     */
    fun getGoodsInfo(spuId: String, groupShopId: String, error: ((String) -> Unit)? = null) {
        getBaseMallRepository()?.getGoodsInfo(spuId, groupShopId, RemoteCallback({
            val goodsDetailModel = it.data
            if (it.status == 1) {
                if (goodsDetailModel != null) {
                    goodsDetailModelLiveData.value = goodsDetailModel
                }
            } else {
                error?.invoke(it.message)
            }
        }, {
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

    /**
     * Only the response lambda is given, so a failed request leaves collectLiveData unchanged.
     * addCollect writes "true" and deleteCollect writes "false" into this same field.
     */
    fun addCollect(spuId: String) {
        getBaseMallRepository()?.addCollect(spuId, RemoteCallback({
            if (it.status == 1) {
                collectLiveData.value = "true"
            }
        }))
    }

    fun deleteCollect(spuId: String) {
        getBaseMallRepository()?.deleteCollect(spuId, RemoteCallback({
            if (it.status == 1) {
                collectLiveData.value = "false"
            }
        }))
    }

    /**
     * The result appears only as a toast: fixed success text on status 1, otherwise the server
     * message, or an empty string when it is null.
     */
    fun addCart(num: String, skuId: String, observer: ((String) -> Unit)? = null) {
        getBaseMallRepository()?.addCart(num, skuId, RemoteCallback({
            when (it.status) {
                1 -> ToastUtil.showShort("添加购物车成功")
                else -> {
                    ToastUtil.showShort(it.message?.let { it } ?: "")
                }
            }
        }, {
            ToastUtil.showShort(it)
        }))
    }

    /**
     * Once the request completes, ifCollectLiveData always receives a value: the server data on
     * status 1, which may be null, and "false" on any other status or on failure.
     */
    fun getCollectBySpuId(spuId: String) {
        getBaseMallRepository()?.getCollectBySpuId(spuId, RemoteCallback({
            if (it.status == 1) {
                val isCollect = it.data
                ifCollectLiveData.value = isCollect
            } else {
                ifCollectLiveData.value = "false"
            }
        }, {
            ifCollectLiveData.value = "false"
        }))
    }

    /**
     * Every argument goes into a map keyed by the server's parameter names, and keyIds is sent as
     * the list itself.
     */
    fun getGoodsAppraise(isPreferred: String, spuId: String, pageNum: Int, pageSize: Int,
                         isAdd: String, isImg: String, isNew: String, keyIds: List<Int>, error: ((String) -> Unit)? = null) {
        val params: MutableMap<String, Any> = mutableMapOf<String, Any>()
        params["isPreferred"] = isPreferred
        params["pageNum"] = pageNum
        params["pageSize"] = pageSize
        params["spuId"] = spuId
        params["isAdd"] = isAdd
        params["isImg"] = isImg
        params["isNew"] = isNew
        params["keyIds"] = keyIds
        getBaseMallRepository()?.getGoodsAppraise(params, RemoteCallback({
            if (it.status == 1) {
                val goodsDetailAssessModel = it.data
                if (goodsDetailAssessModel != null) {
                    // The result goes to a separate LiveData depending on isPreferred
                    if (isPreferred.equals("1")) {
                        goodsDetailAssessModel1LiveData.value = goodsDetailAssessModel
                    } else if (isPreferred.equals("0")) {
                        goodsDetailAssessModel2LiveData.value = goodsDetailAssessModel
                    }
                }
            } else {
                // Reports fixed text rather than the server message.
                error?.invoke("失败")
            }
        }, {
            error?.invoke(it)
        }))
    }

    /**
     * LinkedHashMap keeps postId before type in insertion order. The observer runs only on status
     * 1; other statuses are ignored, and failures are only toasted.
     */
    fun addStar(postId: String, type: String, observer: ((String) -> Unit)? = null) {
        val map: MutableMap<String, Any> = LinkedHashMap()
        map.put("postId", postId)
        map.put("type", type)
        getBaseMallRepository()?.addStar(map, RemoteCallback({
            when (it.status) {
                1 -> {
                    observer?.invoke("成功")
                }
            }
        }, {
            ToastUtil.showShort(it)
        }))
    }

    /**
     * There is no failure lambda, so a failure, a non-1 status or null data leaves the previous
     * count in place.
     */
    fun getAppraiseNum(spuId: String) {
        getBaseMallRepository()?.getAppraiseNum(spuId, RemoteCallback({
            if (it.status == 1) {
                val assessNumModel = it.data
                if (assessNumModel != null) {
                    assessNumModelLiveData.value = assessNumModel
                }
            }
        }))
    }

    /**
     * Status 1 publishes the data as is, even when it is null. Every other status, and every
     * failure, both toasts the message and hands it to errorObserver.
     */
    fun getAppraiseKeywords(spuId: String, errorObserver: ((String) -> Unit)) {
        getBaseMallRepository()?.getAppraiseKeywords(spuId, RemoteCallback({
            when (it.status) {
                1 -> {
                    val commentsSortItems = it.data
                    commentsSortItemLiveData.value = commentsSortItems
                }
                else -> {
                    ToastUtil.showShort(it.message!!)
                    errorObserver.invoke(it.message!!)
                }
            }
        }, {
            ToastUtil.showShort(it)
            errorObserver.invoke(it)
        }))
    }
}
