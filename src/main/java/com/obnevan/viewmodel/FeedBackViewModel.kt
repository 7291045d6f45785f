/*
 * Sends user feedback and uploads picked images through repositories obtained from BaseViewModel,
 * handing results to lambdas supplied by the caller. addFeedBack forwards the given map unchanged
 * to getBaseRepository. upLoadPicture builds one multipart form with fixed fields plus a "file"
 * part per selected item and passes its parts to getBaseUploadRepository. Both methods dereference
 * their repository with !!, so it must be non-null when they are called.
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

class FeedBackViewModel(application: Application) : BaseViewModel(application) {


    /**
     * 反馈
     */
    fun addFeedBack(map: Map<String, Any>, observer: (Any?) -> Unit, errorObserver: (String) -> Unit) {
        getBaseRepository()!!.addFeedBack(
            map,
            RemoteCallback({
                when (it.status) {
                    // Only status 1 counts as success; the payload, which may itself be null, goes
                    // to observer.
                    1 -> observer.invoke(it.data)
                }
            }, {
                errorObserver.invoke(it)
            })
        )
    }



    /**
     * 上传图片
     */
    fun upLoadPicture(selectList1: MutableList<LocalMedia>, observer: ((UpLoadeImagerModel) -> Unit)?, errorObserver: (String) -> Unit) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("module", "/mhl")
        builder.addFormDataPart("appid", "YOUR_APP_ID")
        builder.addFormDataPart("appsecret", "YOUR_APP_SECRET")
        selectList1.forEach {
            // Uses the compressed copy when the picker produced one, otherwise the original path.
            val file = File(it.compressPath ?: it.path)
            val body =
                RequestBody.create("multipart/form-data; charset=utf-8".toMediaTypeOrNull(), file)
            // Every file shares the part name "file", so several images become repeated parts; the
            // header filename passes through StringUtils.encodeHeadInfo first.
            builder.addFormDataPart(
                "file",
                StringUtils.encodeHeadInfo(file.name),
                body
            )
        }
        val requestBody = builder.build()

        getBaseUploadRepository()!!.upLoadPictures(requestBody.parts, RemoteCallback({
            // When data is null, observer is not called and only a toast is shown.
            it.data?.let {
                observer!!.invoke(it)
            } ?: let {
                ToastUtil.showShort("上传失败")
            }
        }, {
            // An error is both shown as a toast and forwarded, so callers receive a message that
            // is already on screen.
            ToastUtil.showShort(it)
            errorObserver.invoke(it)
        }))
    }





}
