/*
 * Builds Retrofit instances for numbered backends, each on a fresh OkHttp client that logs whole
 * bodies and adds shared basic parameters. Callers go through getInstance, which creates the
 * shared interceptor, then pass a type from 1 to 10 to getRetrofit. A set server system property
 * redirects baseUrl and serverUrl to it.
 */
package com.obnevan.base.http

import com.orhanobut.logger.Logger
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求工具类
 */
class HttpUtils{
    private var okHttpClient: OkHttpClient? = null

    /**
     * 获取Retrofit实例
     */
    fun getRetrofit(type: Int): Retrofit{
        // Always passes false, so release hosts are chosen unless the server property overrides
        // them.
        return Retrofit.Builder()
            .client(getClient()!!)
            .baseUrl(baseUrl(false,type))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * 获取OkHttpClient
     */
    fun getClient(): OkHttpClient? {
        // Builds a new client on every call, so each Retrofit gets its own connection pool.
        // Interceptors run in the order added, so the logger sees requests before basic parameters
        // are applied. The !! needs getInstance to have created the interceptor first.
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(getInterceptor())
            .addInterceptor(basicParamsInterceptor!!)
            .retryOnConnectionFailure(true)
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .build()
        return okHttpClient
    }

    /**
     * 获取Interceptor
     */
    private fun getInterceptor(): Interceptor {
        // Sends every logged line, headers and full bodies at BODY level, to Logger.json.
        val logger = HttpLoggingInterceptor.Logger { message -> Logger.json(message) }
        return HttpLoggingInterceptor(logger)
            .setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    /**
     * 根据是否为开发环境获取baseUrl
     */
    private fun baseUrl(isDebug:Boolean,type: Int):String{
        // 设置了系统属性 obnevan.server（如 http://127.0.0.1:8088/）时，所有接口都发往该地址
        System.getProperty(SERVER_PROPERTY)?.let { return it }
        // Types 3, 4 and 5 ignore isDebug. Any type outside 1 to 10 returns an empty string, which
        // Retrofit's baseUrl rejects by throwing.
        when(type){
            1->{
                return if(isDebug) "http://test-api.service-one.example" else "https://api.service-two.example"
            }
            2->{
                return if(isDebug) "http://test-customer.service-one.example" else "https://customer.service-three.example"
            }
            3->{
                return "https://oss.service-four.example"
            }
            4->{
                return "https://api.service-two.example"
            }
            5->{
                return "https://agent.service-four.example"
            }
            6->{
                return if(isDebug) "http://test-mall.service-one.example" else "https://mall.service-five.example"
            }
            7->{
                return if(isDebug) "http://test.carlib.service-six.example" else "https://carlib.service-four.example"
            }
            8->{
                return if(isDebug) "http://test-odb-device-weixin.service-one.example" else "https://pro-odb-device-weixin.service-five.example/"
            }
            9->{
                return if(isDebug) "https://mshop.service-one.example/android/" else "https://mshop.service-five.example/android/"
            }
            10->{
                return if(isDebug) "http://test-ttshop.service-one.example" else "https://ttshop.service-five.example"
            }

            else->{
                return ""
            }
        }
    }
    companion object {
        const val SERVER_PROPERTY = "obnevan.server"

        /** A raw call's [url], sent to the [SERVER_PROPERTY] address (same path) when that is set. */
        @JvmStatic
        fun serverUrl(url: String): String = System.getProperty(SERVER_PROPERTY)
            ?.let { it.trimEnd('/') + "/" + url.substringAfter("://").substringAfter('/', "") } ?: url
        @Volatile
        private var sInstance: HttpUtils? = null
        @Volatile
        private var basicParamsInterceptor: BasicParamsInterceptor? = null
        fun getInstance(): HttpUtils {
            if (sInstance == null) {
                synchronized(HttpUtils::class.java) {
                    if (sInstance == null) {
                        // Assigned before sInstance. Both fields are volatile, so a thread that
                        // sees a non-null instance also sees this interceptor.
                        basicParamsInterceptor = BasicParamsInterceptor.Builder()
                            .build()
                        sInstance = HttpUtils()
                    }
                }
            }
            return sInstance!!
        }
    }
}
