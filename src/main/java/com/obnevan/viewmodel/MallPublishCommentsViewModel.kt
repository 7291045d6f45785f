/*
 * Backs a publish-comment screen with three remote operations: uploading picked images as a
 * multipart form, posting a mall order comment, and loading order details. Upload results go
 * straight to caller-supplied lambdas, while the comment and detail calls report through LiveData.
 * publishComments raises isLoadingLiveData before its request and lowers it on every outcome. Mall
 * responses count as successful only when code is 0, and any other code routes msg to the matching
 * error LiveData.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.MallResponse
import com.obnevan.model.NewOrderInfoModel
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.utils.StringUtils
import com.obnevan.utils.ToastUtil
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MallPublishCommentsViewModel(application: Application) :
    BaseViewModel(application) {

    val mallPublishCommentLiveData = MutableLiveData<String>()
    val errorMsgLiveData = MutableLiveData<String>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val orderInfoLiveData = MutableLiveData<NewOrderInfoModel>()
    val orderInfoErrorLiveData = MutableLiveData<String>()

    fun upLoadPicture(
        selectList1: MutableList<LocalMedia>,
        observer: ((UpLoadeImagerModel) -> Unit)?,
        errorObserver: (String) -> Unit
    ) {
        // Target module and upload service credentials
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("module", "/testcxingji")
        builder.addFormDataPart("appid", "YOUR_APP_ID")
        builder.addFormDataPart("appsecret", "YOUR_APP_SECRET")
        // Each selected item becomes one part named "file", using the compressed copy when one
        // exists and the original path otherwise. An empty list still sends the three form fields.
        selectList1.forEach {
            val file =
                File(if (it.compressPath != null) it.compressPath else it.path)
            val requestFile: RequestBody =
                RequestBody.create("multipart/form-data; charset=utf-8".toMediaTypeOrNull(), file)
            builder.addFormDataPart("file", StringUtils.encodeHeadInfo(file.name), requestFile)
        }
        // Building the body and then taking its parts hands the repository the form fields and
        // files as one list, in the order they were added.
        val parts: MutableList<MultipartBody.Part> = builder.build().parts.toMutableList()
        getBaseUploadRepository()!!.upLoadPictures(parts,
            RemoteCallback<BaseResponse<UpLoadeImagerModel>>(
                { data ->
                    if (data.data != null)
                        // Only a response with data reaches observer. Null data shows a toast, and
                        // errorObserver is not called.
                        observer!!(data.data!!)
                    else
                        ToastUtil.showShort("上传失败")
                },
                {
                    // On failure, the message is both toasted and passed to errorObserver.
                    ToastUtil.showShort(it)
                    errorObserver(it)
                }
            )
        )
    }

    fun publishComments(
        order_id: String,
        goods_list: String
    ) {
        isLoadingLiveData.value = true
        // goods_list is sent as given, while the three merchant ratings are always 5 and type is
        // always mall.
        val parm = mutableMapOf<String, Any>()
        parm["order_id"] = order_id
        parm["goods_list"] = goods_list
        parm["type"] = "mall"
        parm["mch_describe"] = "5"
        parm["mch_logistics"] = "5"
        parm["mch_service"] = "5"
        getBaseNewMallRepository()?.orderComment(
            parm,
            RemoteCallback<MallResponse<Any>>(
                { result ->
                    if (result.code == 0) {
                        mallPublishCommentLiveData.value = result.msg
                        isLoadingLiveData.value = false
                    } else {
                        errorMsgLiveData.value = result.msg
                        isLoadingLiveData.value = false
                    }
                },
                { errorMessage ->
                    errorMsgLiveData.value = errorMessage
                    isLoadingLiveData.value = false
                }
            )
        )
    }

    fun orderDetail(orderId: String) {
        getBaseNewMallRepository()?.orderDetail(
            orderId,
            RemoteCallback<MallResponse<NewOrderInfoModel>>(
                { result ->
                    if (result?.code == 0) {
                        // A code of 0 with null data is still treated as an error and reports msg.
                        if (result.data != null) {
                            orderInfoLiveData.value = result.data!!
                        } else orderInfoErrorLiveData.value =
                            result.msg
                    } else {
                        orderInfoErrorLiveData.value = result?.msg
                    }
                },
                { errorMessage ->
                    orderInfoErrorLiveData.value = errorMessage
                    // Only the failure callback shows a toast here; error codes in a response are
                    // posted without one.
                    ToastUtil.showShort(errorMessage)
                }
            )
        )
    }

}
