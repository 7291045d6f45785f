/*
 * Fetches a random set of questions and submits answers for a result, publishing data and errors
 * through LiveData assigned with .value, so the callbacks must arrive on the main thread.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AnswerQuestionsModel
import com.obnevan.model.AnswerResultModel
import com.obnevan.model.AnswerResultRequestBody
import com.obnevan.utils.ToastUtil

/**
 * 答题 VM
 */
class AnswerViewModel(application: Application) : BaseViewModel(application) {

    val errorMsgLiveData = MutableLiveData<String>()

    val onGetquestionsSuccess = MutableLiveData<AnswerQuestionsModel>()

    val onGetAnswerResultSuccess = MutableLiveData<AnswerResultModel>()

    val onCutDownSecondData = MutableLiveData<Int>()

    fun getRandomQuestions(num: Int) {
        baseRepository?.getRandomQuestions(
            num,
            RemoteCallback({
                // If the response has null data, the server message goes to errorMsgLiveData. A
                // request failure both posts the error there and shows a toast.
                if (it.data != null) {
                    onGetquestionsSuccess.value = it.data!!
                } else {
                    errorMsgLiveData.value = it.message
                }
            }, {
                errorMsgLiveData.value = it
                ToastUtil.showShort(it)
            })
        )
    }

    fun getAnswerResult(params: AnswerResultRequestBody) {
        baseRepository?.getAnswerResult(
            params, RemoteCallback({
                // Unlike getRandomQuestions, null data is dropped silently and a failure only
                // shows a toast, so errorMsgLiveData never receives errors from this call.
                if (it.data != null) {
                    onGetAnswerResultSuccess.value = it.data!!
                }
            }, {
                ToastUtil.showShort(it)
            })
        )
    }
}
