/*
 * Retrofit callback that turns each reply into at most one onSuccess or onFailed call, both
 * optional. Transport errors and HTTP codes other than 200 to 203 become fixed user messages. For
 * 200 to 203, a BaseResponse body is judged by its status and code fields, and any other body type
 * is passed straight to onSuccess. A status of -2 also logs the user out and posts logout events
 * on LoginStatusManager's LiveData before failing.
 */
package com.obnevan.base.http

import com.obnevan.model.LoginInfo
import com.obnevan.utils.LogUtils
import com.obnevan.utils.LoginStatusManager
import com.orhanobut.logger.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
* 网络请求数据统一处理
*/
class RemoteCallback<T>(
    private val onSuccess: ((T)->Unit)?=null,
    private val onFailed: ((String)->Unit)?=null
) : Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable) {
        // Cancelled calls end silently, invoking neither callback.
        if(call.isCanceled)return
        LogUtils.log("RemoteCallback", t.message.toString(), t)
        // The throwable is only logged; callers always get the same generic retry message.
        onFailed?.invoke("请求失败，请您重试")
    }

    override fun onResponse(call: Call<T>,response: Response<T>) {
        when(response.code()){
            200 ->{
                val body: T? = response.body()
                // For these codes isSuccessful is always true, so only a null body reaches the
                // else branch.
                if(response.isSuccessful&&body!=null) {
                    val resultBody = when(body){
                        is BaseResponse<*> ->body
                        else -> null
                    }?:run{
                        // Bodies not wrapped in BaseResponse count as success without any status
                        // check.
                        onSuccess?.invoke(body)
                        Logger.e("body is not BaseDataResponse")
                        return
                    }
                    when {
                        // Checks run in order, so success wins over logout: a body with status -2
                        // and code 1 goes to onSuccess.
                        resultBody.status==1||resultBody.status==3||resultBody.code==1 ->onSuccess?.invoke(body)
                        resultBody.code==8200 ->onSuccess?.invoke(body)
                        resultBody.status == -2 ->{
                            //清空登录信息
                            LoginInfo.userLogOut()
                            LoginStatusManager.getInstance().userLoginStatusLiveData.postValue("user_logout")
                            LoginStatusManager.getInstance().userTokenStatusLiveData.postValue("user_token_illegal")
                            //传递身份失效消息
                            onFailed?.invoke("身份认证失效，请重新登录")
                        }
                        else ->{
                            // Any other status and code pair, for example status 0 with code 0,
                            // fails with the server's message text.
                            onFailed?.invoke(resultBody.message ?: resultBody.code.toString())
                        }
                    }
                }
                else {
                    // Retrofit gives no error body for a successful response, so this normally
                    // falls back to the fixed unknown-error text.
                    onFailed?.invoke(response.errorBody()?.string() ?: "未知异常")
                }
            }
            201,202,203 ->{
                val body: T? = response.body()
                if(response.isSuccessful&&body!=null) {
                    val resultBody = when(body){
                        is BaseResponse<*> ->body
                        else -> null
                    }?:run{
                        onSuccess?.invoke(body)
                        Logger.e("body is not BaseDataResponse")
                        return
                    }
                    when {
                        resultBody.status==1||resultBody.status==3||resultBody.code==1 ->onSuccess?.invoke(body)
                        resultBody.code==8200 ->onSuccess?.invoke(body)
                        resultBody.status == -2 ->{
                            //清空登录信息
                            LoginInfo.userLogOut()
                            LoginStatusManager.getInstance().userLoginStatusLiveData.postValue("user_logout")
                            LoginStatusManager.getInstance().userTokenStatusLiveData.postValue("user_token_illegal")
                            //传递身份失效消息
                            onFailed?.invoke("身份认证失效，请重新登录")
                        }
                        else ->{
                            onFailed?.invoke(resultBody.message ?: resultBody.code.toString())
                        }
                    }
                }
                else {
                    onFailed?.invoke(response.errorBody()?.string() ?: "未知异常")
                }
            }
            400 ->{
                onFailed?.invoke(ResponseErrorCode.ErrorMsg400)
            }
            401 ->{
                onFailed?.invoke(ResponseErrorCode.ErrorMsg401)
            }
            403 ->{
                onFailed?.invoke(ResponseErrorCode.ErrorMsg403)
            }
            404 ->{
                onFailed?.invoke(ResponseErrorCode.ErrorMsg404)
            }
            408 ->{
                onFailed?.invoke(ResponseErrorCode.ErrorMsg408)
            }
            500 ->{
                onFailed?.invoke(ResponseErrorCode.ErrorMsg500)
            }
            else ->{
                // Every other status, including 422, 503 and 504, is logged with its code and
                // reason and reported with the generic retry message.
                LogUtils.log("RemoteCallback", "Default ${response.code()} ${response.message()}")
                onFailed?.invoke("请求失败，请您重试")
            }
        }
    }
}
