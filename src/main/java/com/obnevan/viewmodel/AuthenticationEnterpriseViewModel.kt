/*
 * Backs enterprise verification: images are uploaded as one multipart form, the backend reads a
 * business license from an image URL, and the firm's details are submitted. Recognition and
 * submission report through the LiveData fields, and every one of their callbacks clears the
 * loading flag; nothing here sets it to true. Upload results go to lambdas the caller passes in,
 * not to LiveData.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.BusinessLicenseModel
import com.obnevan.model.PersonOrFirmAuthRequestBody
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.utils.StringUtils
import com.obnevan.utils.ToastUtil
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 **企业认证
 */
class AuthenticationEnterpriseViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Parsed license result, set only when recognition returns non-null data.
     */
    val businessLicenseLiveData = MutableLiveData<BusinessLicenseModel>()
    /**
     * Shared error channel: the server message for a failed recognition or a submission whose
     * status is not 1, or the failure text from either call.
     */
    val errorMessageLiveData = MutableLiveData<String>()
    val personOrFirmAuthLiveData=MutableLiveData<String>()
    val isLoadingLiveData =MutableLiveData<Boolean>()
    //上传图片
    fun upLoadPicture(
        selectList1: List<LocalMedia>,
        observer: ((UpLoadeImagerModel) -> Unit)?,
        errorObserver: (String) -> Unit
    ) {
        // The three fixed text fields are added first, so they come before every file part in the
        // form.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("module", "/mhl")
            .addFormDataPart("appid", "YOUR_APP_ID")
            .addFormDataPart("appsecret", "YOUR_APP_SECRET")
        // Each selected item becomes its own part, all under the same field name "file", in list
        // order; an empty list sends only the text fields.
        for (i in selectList1.indices) {
            val file = selectList1[i]
            // The compressed copy is used when one exists, otherwise the original path.
            val imgFile =
                File(if (file.compressPath != null) file.compressPath else file.realPath)
            val requestBody = RequestBody.create(
                "multipart/form-data; charset=utf-8".toMediaTypeOrNull(),
                imgFile
            )
            builder.addFormDataPart("file", StringUtils.encodeHeadInfo(imgFile.name), requestBody)
        }
        val requestBodyList = builder.build().parts
        baseUploadRepository!!.upLoadPictures(
            requestBodyList, RemoteCallback<BaseResponse<UpLoadeImagerModel>>({data ->
                if (data.data != null) {
                    observer!!(data.data!!)
                } else {
                    // A reply without data only shows a toast; neither observer nor errorObserver
                    // runs, so the caller gets nothing back.
                    ToastUtil.showShort("上传失败")
                }
            }, {
                ToastUtil.showShort(it)
                errorObserver(it)
            })
        )
    }

    //营业执照识别
    fun businessLicense(url:String) {
        val updateMap = mutableMapOf<String, Any?>()
        updateMap["url"] = url
        // With a null baseRepository the safe call sends nothing and no LiveData changes.
        baseRepository?. businessLicense(
            updateMap,
            RemoteCallback<BaseResponse<BusinessLicenseModel>>({
                if (it.data != null) {
                    businessLicenseLiveData.value = it.data
                    isLoadingLiveData.value=false
                } else {
                    errorMessageLiveData.value = it.message
                    isLoadingLiveData.value=false
                }
            }, {
                isLoadingLiveData.value=false
                errorMessageLiveData.value =it
            })
        )
    }
    //认证提交接口
    fun personOrFirmAuth(firmName:String,registerNumber:String,businessLicense:String?,type:Int,authType:String ) {
        val registerBody= PersonOrFirmAuthRequestBody()
        registerBody.firmName=firmName
        registerBody.registerNumber=registerNumber
        registerBody.type=type
        registerBody.businessLicense=businessLicense
        registerBody.authType=authType

        baseRepository?.personOrFirmAuth(
            registerBody,
            RemoteCallback<BaseResponse<Any>>({
                // Only status 1 counts as success; any other value, such as 0, sends the server
                // message to errorMessageLiveData instead. Both branches clear the loading flag.
                when(it.status){
                    1->{
                        isLoadingLiveData.value=false
                        personOrFirmAuthLiveData.value = it.message
                    } else->{
                    isLoadingLiveData.value=false
                        errorMessageLiveData.value =it.message
                    }
                }
            }, {
                isLoadingLiveData.value=false
                errorMessageLiveData.value =it
            })
        )
    }
}
