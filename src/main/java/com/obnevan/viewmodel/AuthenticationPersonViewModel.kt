/*
 * Backs personal verification: images are uploaded as one multipart form, the backend reads the
 * front of an ID card from an image URL, and the person's name, ID number and card image values
 * are submitted. Recognition and submission publish to the LiveData fields, and every one of their
 * callbacks leaves the loading flag false. Upload results go to lambdas the caller passes in. The
 * class also builds its own Retrofit client and Repository when it is constructed.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.Api
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.base.http.Repository
import com.obnevan.model.OrcIdcardFrontModel
import com.obnevan.model.PersonOrFirmAuthRequestBody
import com.obnevan.model.UpLoadeImagerModel
import com.obnevan.utils.StringUtils
import com.obnevan.utils.ToastUtil
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 **个人认证
 */
class AuthenticationPersonViewModel(application: Application) : BaseViewModel(application) {
    val idcardFrontLiveData = MutableLiveData<OrcIdcardFrontModel>()
    val errorMessageLiveData = MutableLiveData<String>()
    val personOrFirmAuthLiveData=MutableLiveData<String>()
    var isLoadingLiveData =MutableLiveData<Boolean>()



    /**
     * The client retries on connection failure and allows 30 seconds each to connect and to read;
     * responses are parsed with Gson, and calls can be adapted to RxJava 2 types.
     */
    private var retrofit: Retrofit? = Retrofit.Builder()
        .client(
            OkHttpClient.Builder()
                //失败后尝试重新请求
                .retryOnConnectionFailure(true)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build()
        )
        .baseUrl("https://api.example")
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    private var repository: Repository

    /**
     * This runs after the retrofit initializer because Kotlin runs property initializers and init
     * blocks in declaration order; api!! throws if retrofit were null.
     */
    init {
        val api = retrofit?.create(Api::class.java)
        repository = Repository(api!!)
    }

    fun upLoadPicture(
        selectList1: List<LocalMedia>,
        observer: ((UpLoadeImagerModel) -> Unit)?,
        errorObserver: (String) -> Unit
    ) {
        // The form layout is the same as in the enterprise upload: three fixed text fields, then
        // one "file" part per selected item.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("module", "/mhl")
            .addFormDataPart("appid", "YOUR_APP_ID")
            .addFormDataPart("appsecret", "YOUR_APP_SECRET")
        for (i in selectList1.indices) {
            val file = selectList1[i]
            // The compressed path is preferred, with the original as the fallback.
            val imgFile =
                File(if (file.compressPath != null) file.compressPath else file.realPath)
            val requestBody = RequestBody.create(
                "multipart/form-data; charset=utf-8".toMediaTypeOrNull(),
                imgFile
            )
            builder.addFormDataPart(
                "file",
                StringUtils.encodeHeadInfo(imgFile.name),
                requestBody
            )
        }
        val requestBodyList = builder.build().parts
        baseUploadRepository!!.upLoadPictures(
            requestBodyList, RemoteCallback<BaseResponse<UpLoadeImagerModel>>({
                if (it.data != null) {
                    observer!!(it.data!!)
                } else {
                    // A reply without data just shows a toast and calls neither lambda.
                    ToastUtil.showShort("上传失败")
                }
            }, {
                // Failures are toasted and also forwarded to errorObserver.
                ToastUtil.showShort(it)
                errorObserver(it)
            })
        )
    }

    //身份证正面的识别
    fun authenPerson(url:String) {
        // Unlike the license call, the URL is passed straight through rather than wrapped in a
        // map.
        baseRepository?. orcIdcardFront(
            url,
            RemoteCallback<BaseResponse<OrcIdcardFrontModel>>({
                if (it.data != null) {
                    idcardFrontLiveData.value = it.data
                } else {
                    errorMessageLiveData.value = it.message
                    isLoadingLiveData.value=false
                }
                // This runs after both branches, so the loading flag ends false whether or not
                // data arrived.
                isLoadingLiveData.value=false
            }, {
                errorMessageLiveData.value =it
                isLoadingLiveData.value=false
            })
        )
    }

    //认证提交接口
    fun personOrFirmAuth(name:String,idCard:String,idCardBack:String,idCardFront:String,type:Int,authType:String ) {
        // Only the personal fields are filled here; the firm fields are left unset.
        val registerBody= PersonOrFirmAuthRequestBody()
        registerBody.name=name
        registerBody.idCard=idCard
        registerBody.idCardBack=idCardBack
        registerBody.idCardFront=idCardFront
        registerBody.type=type
        registerBody.authType=authType
        baseRepository?.personOrFirmAuth(
            registerBody,
            RemoteCallback<BaseResponse<Any>>({
                // Status 1 means success and publishes the server message; any other status, for
                // example 2, sends that message to errorMessageLiveData.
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
