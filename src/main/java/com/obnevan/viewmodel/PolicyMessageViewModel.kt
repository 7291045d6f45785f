/*
 * Holds the policy screen's network calls: a single-image upload through the upload repository,
 * and the upInsure and insureInfo requests through the base repository, whose bodies come from
 * toRequestBody() on the given request objects. On the error path, each call shows a toast and
 * passes the message to errorObserver. Success is judged by a non-null data field rather than by a
 * status code.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.InsureInfoRequestBody
import com.obnevan.model.InsureInfoResponse
import com.obnevan.model.UpInsureRequestBody
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.utils.StringUtils
import com.obnevan.utils.ToastUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class PolicyMessageViewModel(application: Application) :
    BaseViewModel(application) {
    /*
       上传图片
    */
    fun upLoadPicture(
                      path: String,
                      observer: ((UpLoadeImagerModel) -> Unit)?, errorObserver: (String) -> Unit) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("module", "/mhl")
        builder.addFormDataPart("appid", "YOUR_APP_ID")
        builder.addFormDataPart("appsecret", "YOUR_APP_SECRET")
        var realFile: File? = File(path)
        var requestFile: RequestBody =
            RequestBody.create("multipart/form-data; charset=utf-8".toMediaTypeOrNull(), realFile!!)
        builder.addFormDataPart(
            "file",
            StringUtils.encodeHeadInfo(realFile!!.name),
            requestFile
        )
        var parts: List<MultipartBody.Part> = builder.build().parts
        getBaseUploadRepository()!!.upLoadPictures(parts, RemoteCallback({
            if (it.data != null) {
                observer!!.invoke(it.data!!)
            } else {
                ToastUtil.showShort("上传失败")
            }
        }, {
            ToastUtil.showShort(it)
            errorObserver.invoke(it)
        }))
    }

    /**
     * observer runs on every successful response, with data when it is present and otherwise with
     * the server message. Callers therefore receive Any? and must tell the two cases apart by
     * type.
     */
    fun upInsure(requestBody: UpInsureRequestBody,observer: ((Any?) -> Unit)?, errorObserver: (String) -> Unit){
        // If getBaseRepository() returns null, no request is sent and neither lambda runs.
        getBaseRepository()?.run {
            upInsure(requestBody.toRequestBody(), RemoteCallback({
                if (it.data != null) {
                    observer!!.invoke(it.data)
                } else {
                    observer!!.invoke(it.message)
                }
            },  {
                ToastUtil.showShort(it)
               errorObserver.invoke(it)
            }))
        }
    }
    /**
     * Only a response that carries data reaches observer. A response with null data calls neither
     * observer nor errorObserver, so the caller gets no signal.
     */
    fun insureInfo(requestBody: InsureInfoRequestBody,observer: ((InsureInfoResponse) -> Unit)?, errorObserver: (String) -> Unit){
        getBaseRepository()?.run {
            insureInfo(requestBody.toRequestBody(), RemoteCallback({
                if (it.data != null) {
                    observer!!.invoke(it.data!!)
                }
            },  {
                ToastUtil.showShort(it)
                errorObserver.invoke(it)
            }))
        }
    }
}
