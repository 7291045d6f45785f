/*
 * Backs the refund and after-sales screens: it loads a refund preview and an after-sales detail
 * into LiveData, submits a refund request, uploads one picked image as a multipart form, and
 * submits return shipping details. Each request goes through a repository from BaseViewModel with
 * a RemoteCallback whose first lambda gets the parsed response and whose second gets an error
 * string. A response counts as success only when its code is exactly 0; preview and detail results
 * go to LiveData, while upload and shipping results go to caller-supplied lambdas. The mall
 * repository calls use safe calls, so nothing is sent or reported when that repository is null.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AfterSalesInfoModel
import com.obnevan.model.ReturnFundModel
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.utils.StringUtils
import com.obnevan.utils.ToastUtil
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ReturnFundViewModel(application: Application):BaseViewModel(application) {
    /**
     * Receives the preview data only when code is 0 and data is non-null; every other outcome of
     * refundPreview goes to refundLiveErrorData instead.
     */
    val refundLiveData = MutableLiveData<ReturnFundModel>()
    val refundLiveErrorData = MutableLiveData<String>()
    val saveLiveData = MutableLiveData<String>()

    //获取退款金额信息
    fun refundPreview(orderDetailId: String) {
        getBaseNewMallRepository()?.refundPreview(orderDetailId, RemoteCallback({ response ->
            if (response.code != null && response.code == 0){
                if (response.data != null) {
                    refundLiveData.value = response.data
                }else{
                    refundLiveErrorData.value = response.msg ?: "服务器开小差了"
                }
            }else{
                refundLiveErrorData.value = response.msg ?: "服务器开小差了"
            }
        }, {
            refundLiveErrorData.value = it
        }))
    }

    /**
     * Fixes orderType to STORE; on success it both shows the server message as a toast and posts
     * it to saveLiveData, so observers of saveLiveData react only to successful submits.
     */
    fun refund(type: String, orderDetailId: String, desc: String, listPic: List<String>) {
        val paramMap = mutableMapOf<String, Any>()
        paramMap["type"] = type
        paramMap["order_detail_id"] = orderDetailId
        paramMap["desc"] = desc
        paramMap["orderType"] = "STORE"
        if (listPic.isNotEmpty()){
            // The list goes as its toString text, e.g. listOf("a.png", "b.png") becomes "[a.png,
            // b.png]"; with no pictures the key is left out.
            paramMap["pic_list"] = listPic.toString()
        }
        getBaseNewMallRepository()?.refund(paramMap, RemoteCallback({ response ->
            if (response.code != null && response.code == 0){
                ToastUtil.showShort(response.msg.orEmpty())
                saveLiveData.value = response.msg
            }else{
                ToastUtil.showShort(response.msg ?: "服务器开小差了")
            }
        }, {
            ToastUtil.showShort(it)
        }))
    }

    //获取退货详情
    val afterSalesModelLiveData = MutableLiveData<AfterSalesInfoModel?>()
    val afterSalesErrorLiveData = MutableLiveData<String>()

    fun refundDetail(order_refund_id: String) {
        getBaseNewMallRepository()?.refundDetail(order_refund_id, RemoteCallback({ response ->
            if (response.code != null && response.code == 0){
                if (response.data != null) {
                    afterSalesModelLiveData.value = response.data
                }else{
                    // Unlike refundPreview there is no fallback text here, so a null msg is posted
                    // as null.
                    afterSalesErrorLiveData.value = response.msg
                }
            }else{
                afterSalesErrorLiveData.value = response.msg
            }
        }, {
            afterSalesErrorLiveData.value = it
        }))
    }
    /**
     * 上传图片
     */
    fun upLoadPicture(
        selectList1: LocalMedia,
        observer: ((data: UpLoadeImagerModel) -> Unit)?,
        errorObserver: (error: String) -> Unit
    ) {
        val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("module", "/mhl")
            .addFormDataPart("appid", "YOUR_APP_ID")
            .addFormDataPart("appsecret", "YOUR_APP_SECRET")

        // Prefers the compressed copy and falls back to the original path when compressPath is
        // null.
        val file = File(selectList1.compressPath ?: selectList1.realPath)
        val requestBody: RequestBody =
            RequestBody.create("multipart/form-data; charset=utf-8".toMediaTypeOrNull(), file)
        val reqFile = file.name
        multipartBodyBuilder.addFormDataPart(
            "file",
            StringUtils.encodeHeadInfo(reqFile),
            requestBody
        )
        // Only the built parts, not the MultipartBody itself, are handed to upLoadPictures.
        val parts = multipartBodyBuilder.build().parts
        getBaseUploadRepository()!!.upLoadPictures(
            parts, RemoteCallback({ data ->
                if (data.data != null) {
                    observer!!.invoke(data.data!!)
                } else {
                    // A response with no data only shows a toast and calls neither observer nor
                    // errorObserver.
                    ToastUtil.showShort("上传失败")
                }
            }, {
                errorObserver.invoke(it)
            })
        )
    }

    fun refundSend(
        order_refund_id: String,
        express:String,
        express_no: String,
        observer: ((data: String?) -> Unit)?,
        errorObserver: (error: String) -> Unit
    ) {
        val paramMap = mutableMapOf<String, Any>()
        paramMap["order_refund_id"] = order_refund_id
        paramMap["express"] = express
        paramMap["express_no"] = express_no
        paramMap["orderType"] = "STORE"
        getBaseNewMallRepository()?.refundSend(paramMap, RemoteCallback({ response ->
            if (response.code != null && response.code == 0){
                observer?.invoke(response.msg)
            }else{
                // Failures both reach errorObserver and show a toast; a null msg becomes an empty
                // string.
                errorObserver.invoke(response.msg.orEmpty())
                ToastUtil.showShort(response.msg.orEmpty())
            }
        }, {
            errorObserver.invoke(it)
            ToastUtil.showShort(it)
        }))
    }
}
