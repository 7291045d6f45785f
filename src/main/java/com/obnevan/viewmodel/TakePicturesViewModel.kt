/*
 * Wraps three device-repository calls (photo capture, video capture and resource lookup) that
 * share one pattern. Each turns its request object into a request body and hands it to
 * baseDeviceRepository. The BaseResponse is then routed either to the success observer or to the
 * string error callback. If baseDeviceRepository is null, the call is skipped and neither callback
 * runs.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.GetResourceRequestBody
import com.obnevan.model.RealFileUploadRequest
import com.obnevan.model.RealTimePictureModel

/**
 * 拍照、录像
 */
class TakePicturesViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Success needs status 1 and non-null data. With status 1 and null data, neither callback
     * runs. Any other status sends the response message to errorObserver.
     */
    fun capturePic(requestBody : RealFileUploadRequest, observer : ((RealTimePictureModel) -> Unit)?, errorObserver : (String) -> Unit){
        baseDeviceRepository?.capturePic(requestBody.toRequestBody(), RemoteCallback<BaseResponse<RealTimePictureModel>>({
            if(it.status == 1){
                it.data?.let { observer!!(it) }
            } else {
                errorObserver(it.message)
            }
        },  {
            // The second RemoteCallback lambda receives a String and passes it through to
            // errorObserver unchanged.
            errorObserver(it)
        }))
    }

    /**
     * Uses the same status routing as capturePic, but against the video-capture call.
     */
    fun captureVideo(requestBody : RealFileUploadRequest, observer : ((RealTimePictureModel) -> Unit)?, errorObserver : (String) -> Unit){
        baseDeviceRepository?.captureVideo(requestBody.toRequestBody(), RemoteCallback<BaseResponse<RealTimePictureModel>>({
            if(it.status == 1){
                it.data?.let { observer!!(it) }
            } else {
                errorObserver(it.message)
            }
        },  {
            errorObserver(it)
        }))
    }

    /**
     * Takes a GetResourceRequestBody instead of an upload request, yet yields the same
     * RealTimePictureModel shape.
     */
    fun getResource(requestBody : GetResourceRequestBody, observer : ((RealTimePictureModel) -> Unit)?, errorObserver : (String) -> Unit){
        baseDeviceRepository?.getResource(requestBody.toRequestBody(), RemoteCallback<BaseResponse<RealTimePictureModel>>({
            if(it.status == 1){
                it.data?.let { observer!!(it) }
            } else {
                errorObserver(it.message)
            }
        },  {
            errorObserver(it)
        }))
    }
}
