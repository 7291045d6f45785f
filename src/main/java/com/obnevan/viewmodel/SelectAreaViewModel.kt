/*
 * Fetches area lists through a Repository backed by its own Retrofit client, built when the view
 * model is created, rather than through getBaseRepository. The client retries on connection
 * failure, uses 30-second connect and read timeouts, parses responses with Gson and uses an
 * RxJava2 call adapter. getContryList hands results to the caller's optional lambdas.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.HttpUtils
import com.obnevan.base.http.Api
import com.obnevan.base.http.RemoteCallback
import com.obnevan.base.http.Repository
import com.obnevan.model.AreaList
import com.obnevan.utils.ToastUtil
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class SelectAreaViewModel(application: Application) : BaseViewModel(application) {
    private var retrofit: Retrofit? = Retrofit.Builder()
            .client(OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build())
            .baseUrl(HttpUtils.serverUrl("https://api.example"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    private var repository: Repository? = null

    init {
        val api = retrofit?.create(Api::class.java)
        // retrofit is always assigned non-null in its initializer, so api is present here.
        repository = Repository(api!!)
    }

    fun getContryList(id: Int, observer: ((AreaList?) -> Unit)? = null, error: ((String) -> Unit)? = null) {
        // Both lambdas are optional; when neither is given, the failure toast is the only visible
        // effect.
        repository?.getContryList(id, RemoteCallback({ response ->
            val result: AreaList? = response.data
            // Only status 1 counts as success, and observer may receive null data. Any other
            // status passes the server's message to error without a toast.
            if (response.status == 1) {
                observer?.invoke(result)
            } else {
                error?.invoke(response.message)
            }
        }, {
            error?.invoke(it)
            ToastUtil.showShort(it)
        }))
    }

}
