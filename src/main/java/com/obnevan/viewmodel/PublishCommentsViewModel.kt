/*
 * Wraps three remote calls for the comment-publishing screen: uploading picked images as a
 * multipart form, submitting an appraisal, and fetching appraisal keywords for an item. Each
 * method builds its request and hands it to a repository from BaseViewModel with a RemoteCallback.
 * The outcome goes back through caller-supplied lambdas, often with a toast as well. No state is
 * kept between calls, so they can be made in any order.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AddAppraiseRequestBody
import com.obnevan.model.CommentsSortItem
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.utils.StringUtils
import com.obnevan.utils.ToastUtil
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class PublishCommentsViewModel(application: Application) : BaseViewModel(application){
    fun upLoadPicture(
        selectList1: MutableList<LocalMedia>,
        observer :((data: UpLoadeImagerModel) -> Unit)?,
        errorObserver:((String) ->Unit),
    ){
        // The form starts with three fixed text fields, then gets one "file" part per selected
        // image, all under the same field name.
        val requestmultipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestmultipartBodyBuilder.addFormDataPart("module", "/mhl")
            .addFormDataPart("appid", "YOUR_APP_ID")
            .addFormDataPart("appsecret", "YOUR_APP_SECRET")
        // The compressed file is preferred; path is used only when compressPath is null.
        selectList1.forEach{ selectedImg ->
            val file = File(selectedImg.compressPath ?: selectedImg.path)
            //数据是使用Form表单方式
            val body = RequestBody.create("multipart/form-data; charset=utf-8".toMediaTypeOrNull(), file)
            //对文件名编码后再放入表单
            val fileName = file.name
            // The file name goes through StringUtils.encodeHeadInfo before it is placed in the
            // part header.
            val filename = StringUtils.encodeHeadInfo(fileName)
            requestmultipartBodyBuilder.addFormDataPart("file", filename, body)
        }
        // Only the list of parts is passed on, not the built body; a null baseUploadRepository
        // throws here.
        baseUploadRepository!!.upLoadPictures(
            requestmultipartBodyBuilder.build().parts,
            RemoteCallback(
                {
                    data->
                    val upLoadeImagerModel = data.data
                    // A success response with no data only shows a toast, and neither observer nor
                    // errorObserver runs, so the caller hears nothing back.
                    if (upLoadeImagerModel != null) {
                        observer!!(upLoadeImagerModel)
                    }else{
                        ToastUtil.showShort("上传失败")
                    }
                },
                {
                    ToastUtil.showShort(it)
                    errorObserver(it)
                }
            )
        )
    }
    /**
     * On status 1 the observer, if given, receives a fixed string rather than the server message;
     * other statuses and transport failures only show a toast. A null repository skips the call
     * silently.
     */
    fun addAppraise(requestBody: AddAppraiseRequestBody,observer:((String) -> Unit)? = null){
        baseMallRepository?.addAppraise(
            requestBody.toRequestBody(),
            RemoteCallback(
                {   response ->
                    if (response.status == 1) {
                        observer?.let { it  ("成功")}
                    }else{
                        ToastUtil.showShort(response.message!!)
                    }

                },
                {   errorMsg ->
                    ToastUtil.showShort(errorMsg)
                }
            )
        )
    }
    /**
     * Unlike addAppraise, both non-1 statuses and transport failures reach errorObserver as well
     * as a toast, and status 1 is expected to carry non-null data.
     */
    fun getAppraiseKeywords(spuId: String,
                            observer:((List<CommentsSortItem>) -> Unit),
                            errorObserver:((String) -> Unit)){
        baseMallRepository?.getAppraiseKeywords(
            spuId,
            RemoteCallback(
                {   response ->
                    if (response.status == 1) {
                        observer(response.data!!)
                    }else{
                        ToastUtil.showShort(response.message!!)
                        errorObserver(response.message!!)
                    }

                },
                {   errorMsg ->
                    ToastUtil.showShort(errorMsg)
                    errorObserver(errorMsg)
                }
            )
        )
    }
}
