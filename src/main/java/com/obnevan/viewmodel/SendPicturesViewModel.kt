/*
 * Uploads one selected picture and posts a question, reporting results through caller-supplied
 * callbacks. upLoadPicture builds a multipart form from fixed module and app fields plus the image
 * file, then hands only its parts list to the upload repository. askQuestion sends content, image
 * URLs and type as a plain map through the base repository, and treats status 1 as success.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.utils.StringUtils
import com.obnevan.utils.ToastUtil
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SendPicturesViewModel(application: Application) :BaseViewModel(application){
    fun upLoadPicture(
        selectList1: LocalMedia,
        observer: ((UpLoadeImagerModel) -> Unit)?,
        errorObserver: (String) -> Unit
    ) {
        val builder: MultipartBody.Builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        builder.addFormDataPart("module", "/mhl")
            .addFormDataPart("appid", "YOUR_APP_ID")
            .addFormDataPart("appsecret", "YOUR_APP_SECRET")
        // Uses the compressed file when the media has one, and falls back to the real path
        // otherwise.
        val fromData = File(if (selectList1.compressPath == null) selectList1.realPath else selectList1.compressPath)
        val requestBody: RequestBody = RequestBody.create("multipart/form-data; charset=utf-8".toMediaTypeOrNull(), fromData)
        // The file name goes through StringUtils.encodeHeadInfo before it is placed in the part
        // header.
        builder.addFormDataPart("file", StringUtils.encodeHeadInfo(fromData.name), requestBody)
        val requestBody1: MultipartBody = builder.build()
        val parts = requestBody1.parts
        // When the response has no data, a short toast is shown and neither observer nor
        // errorObserver is called.
        getBaseUploadRepository()!!.upLoadPictures(parts, RemoteCallback({ model ->
            model.data?.let { observer!!(it) }?: ToastUtil.showShort("上传失败")
        }, {
            errorObserver(it)
        }))
    }

    fun askQuestion(
        content: String,
        imageUrl: List<String>,
        type: String,
        observer: ((String) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        val params = mutableMapOf<String, Any>()
        params["content"] = content
        params["imageUrl"] = imageUrl
        params["type"] = type
        getBaseRepository()?.askQuestion(params, RemoteCallback({
            // Only status 1 counts as success, and the observer then receives the string "1"; any
            // other status passes the server message to error.
            if (it.status == 1){
               observer?.invoke("1")
            }else{
                error?.invoke(it.message)
            }
        }, {
            // A request failure both reaches the error callback and shows a toast.
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }
}
