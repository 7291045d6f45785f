/*
 * Runs the server calls of car authentication. upLoadPicture sends the selected images as one
 * multipart form through baseUploadRepository. licenseOCR and carFaceOCR each send an image URL
 * for recognition, and carAuth submits the final request body. Results go back through the
 * caller's lambdas rather than LiveData. Failures of the call itself also show a toast.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.Api
import com.obnevan.base.http.RemoteCallback
import com.obnevan.base.http.Repository
import com.obnevan.model.CarAuthRequestBody
import com.obnevan.model.OCRDataModel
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

class AuthenticationCarViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The client retries on connection failure and allows 30 seconds each for connecting and for
     * reading.
     */
    private var retrofit: Retrofit? = Retrofit.Builder()
        .client(
            OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .build()
        )
        .baseUrl("https://api.example")
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private var repository: Repository = Repository(retrofit?.create(Api::class.java)!!)

    /**
     * 上传照片
     */
    fun upLoadPicture(
        selectList1: List<LocalMedia>,
        observer: ((data: UpLoadeImagerModel) -> Unit)?,
        errorObserver: (error: String) -> Unit,
    ) {

        // The FORM type makes each part a form-data field; the three fixed fields come first, then
        // one "file" part per selected image, all under the same field name.
        val option = MultipartBody.Builder().setType(MultipartBody.FORM)
        option.addFormDataPart("module", "/mhl")
        option.addFormDataPart("appid", "YOUR_APP_ID")
        option.addFormDataPart("appsecret", "YOUR_APP_SECRET")
        selectList1.forEach {
            // The compressed copy is used when the picker produced one, otherwise the original
            // path.
            val file = File(if (it.compressPath == null) it.realPath else it.compressPath)
            val media = RequestBody.create(
                "multipart/form-data; charset=utf-8".toMediaTypeOrNull(),
                file
            )
            val filename = file.name
            // The name is passed through encodeHeadInfo before it goes into the part's header.
            val value = StringUtils.encodeHeadInfo(filename)
            option.addFormDataPart("file", value, media)
        }

        // Only the parts list is handed on, so the repository receives the separate parts rather
        // than a built body; with an empty selection it holds just the three fixed fields.
        val upList = option.build().parts

        baseUploadRepository!!.upLoadPictures(
            upList,
            RemoteCallback(
                {
                    // A response with null data only shows a toast and calls neither observer nor
                    // errorObserver.
                    if (it.data != null) {
                        observer?.invoke(it.data!!)
                    } else {
                        ToastUtil.showShort("上传失败")
                    }
                },
                {
                    // The second callback receives a message string, which is both shown and
                    // passed to the caller.
                    ToastUtil.showShort(it)
                    errorObserver.invoke(it)
                })
        )
    }

    fun licenseOCR(
        url: String,
        observer: ((data: OCRDataModel) -> Unit)?,
        error: (err: String) -> Unit
    ) {
        val params = mutableMapOf<String, Any>()
        params["url"] = url
        baseRepository!!.licenseOCR(
            params,
            RemoteCallback(
                {
                    // Only status 1 reaches observer, and only with non-null data; any other
                    // status sends the fixed text to error instead of the server's message.
                    if (it.status == 1) {
                        it.data?.let { it1 -> observer?.invoke(it1) }
                    } else {
                        error.invoke("失败")
                    }
                },
                {
                    error.invoke(it)
                    ToastUtil.showShort(it)
                })
        )
    }

    fun carFaceOCR(url: String, observer: ((data: OCRDataModel) -> Unit)?, error: (err: String) -> Unit) {

        val params = mutableMapOf<String, Any>()
        params["url"] = url

        baseRepository!!.carFaceOCR(
            params,
            RemoteCallback(
                {
                    if (it.status == 1) {
                        // Same rule as licenseOCR: observer runs only for status 1 with non-null
                        // data.
                        it.data?.let { it1 -> observer?.invoke(it1) }
                    } else {
                        error.invoke("失败")
                    }
                }, {
                    error.invoke(it)
                    ToastUtil.showShort(it)
                }
            )
        )
    }

    /**
     * Both callbacks default to null, so callers may ignore the outcome; on success observer
     * receives a fixed string, not data from the response.
     */
    fun carAuth(
        requestBody: CarAuthRequestBody,
        observer: ((data: String?) -> Unit)? = null,
        error: ((err: String?) -> Unit)? = null
    ) {
        // The request body is converted with toRequestBody before it is sent.
        baseRepository!!.carAuth(
            requestBody.toRequestBody(),
            RemoteCallback(
                {
                    if (it.status == 1) {
                        observer?.invoke("成功")
                    } else {
                        error?.invoke("失败")
                    }
                },
                {
                    error?.invoke(it)
                    ToastUtil.showShort(it)
                }
            )
        )
    }

}
