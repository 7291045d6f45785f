/*
 * Fetches the car models of one series and publishes either the list or an error message through
 * LiveData.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CarBySeriesIdModelItem

class ChooseCarModelViewModel(application: Application) : BaseViewModel(application) {
    var carModelListLiveData = MutableLiveData<List<CarBySeriesIdModelItem>>()
    var errorMessageLiveData = MutableLiveData<String>()

    fun getCarList(seriesId: String) {
        val hashMap = mutableMapOf<String, Any>()
        hashMap["seriesId"] = seriesId
        // The repository takes request parameters as a map, which here holds only the seriesId
        // key.
        baseMYCCarRepository?.modelBySeriesId(hashMap, RemoteCallback({ response ->
            response.data?.apply {
                carModelListLiveData.value = this
            } ?: kotlin.run {
                errorMessageLiveData.value = response.message
            }
        }, {
            errorMessageLiveData.value = it
        }))

    }
}
