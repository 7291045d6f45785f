/*
 * Wraps the user-profile requests of the base repository and the picture upload of the upload
 * repository, turning each RemoteCallback result into calls on the caller's lambdas. getUserInfo
 * and modifyUserInfo do nothing when getBaseRepository() returns null, while upLoadPicture asserts
 * that its repository is present. In modifyUserInfo a failure only shows a toast; the other two
 * methods also pass the error text to errorObserver.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.GetInfoResponse
import com.obnevan.model.LoginInfo
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.utils.StringUtils
import com.obnevan.utils.ToastUtil
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class PersonalMessageViewModel(application: Application) :
    BaseViewModel(application) {

    fun getUserInfo(
                    observer: (info: GetInfoResponse) -> Unit,
                    errorObserver: (String) -> Unit) {
        getBaseRepository()?.run {
            getUserInfo(RemoteCallback({
                // Only status 1 reaches observer; any other status passes its message to errorObserver.
                if (it.status==1){
                    // The payload is asserted non-null on success, so a status-1 response without
                    // data throws here instead of reaching either lambda.
                    observer.invoke(it.data!!)
                } else {
                    errorObserver.invoke(it.message)
                }
            }, { errorObserver.invoke(it) }))
        }
    }

    /**
     * Builds a partial update: sex, birthday and headImg are each sent only when non-null and
     * non-empty, so modifyUserInfo(birthday = "x") sends just birthday and id. observer fires only
     * on status 1, and no lambda reports failure to the caller.
     */
    fun modifyUserInfo(sex: String? = null, birthday: String? = null, headImg: String? = null,
                    observer: ((Any) -> Unit)? = null ) {
        var map = mutableMapOf<String, Any>()
        when {
            !sex.isNullOrEmpty() -> map.put("sex", sex!!)
        }

        when {
            !birthday.isNullOrEmpty() -> map.put("birthday", birthday!!)
        }

        when {
            !headImg.isNullOrEmpty() -> map.put("headImg", headImg!!)
        }

        // id is always added, taken from the stored login info and sent as a string.
        map.put("id", LoginInfo.get()?.id.toString())


        getBaseRepository()?.run {
            modifyUserInfo(map,RemoteCallback({
                if (it.status==1){
                    observer?.invoke(it.data!!)
                }
            }, { uni.dcloud.io.uniplugin_dvrunning.util.ToastUtil.showToastShort(it) })

        )
        }
    }

    /**
     * Sends all selected media in one multipart form, as repeated "file" parts that follow the
     * fixed module and app fields.
     */
    fun upLoadPicture(selectList1: List<LocalMedia>, observer: ((UpLoadeImagerModel) -> Unit)?, errorObserver: (String) -> Unit) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("module", "/mhl")
        builder.addFormDataPart("appid", "YOUR_APP_ID")
        builder.addFormDataPart("appsecret", "YOUR_APP_SECRET")
        for (i in selectList1.indices) {
            val localMedia = selectList1[i]
            // Prefers the compressed copy when one exists and falls back to the original path
            // otherwise.
            var compressPath: String = localMedia.compressPath ?: localMedia.path
            var realFile: File? = File(compressPath)
            var requestFile: RequestBody = RequestBody.create("multipart/form-data; charset=utf-8".toMediaTypeOrNull(), realFile!!)
            // The file name goes through StringUtils.encodeHeadInfo before it is placed in the
            // part header.
            builder.addFormDataPart("file", StringUtils.encodeHeadInfo(realFile!!.name), requestFile)
        }
        // Only the built parts are passed to the repository.
        var parts: List<MultipartBody.Part> = builder.build().parts
        getBaseUploadRepository()!!.upLoadPictures(parts, RemoteCallback({
            // Success here depends on a non-null data field, not on status; null data shows a
            // failure toast, and errorObserver is not called.
            if (it.data != null) {
                observer!!.invoke(it.data!!)
            }else{
                ToastUtil.showShort("上传失败")
            }
        }, {
            ToastUtil.showShort(it)
            errorObserver.invoke(it)
        }))
    }
}
