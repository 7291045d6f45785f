/*
 * Loads a server list of cars and tracks which single car the user has checked. getNoAuthenCars
 * fills cars and toggles the loading flag. changeCheckedStatus rewrites the checked flags and
 * publishes the chosen entry. All updates use postValue, so observers receive them asynchronously.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.AuthenCarModel

class AuthenCarViewModel(app: Application) : BaseViewModel(app) {

    val isLoadingLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<String?>()

    val cars = MutableLiveData<List<AuthenCarModel>>()

    val checkedCar = MutableLiveData<AuthenCarModel>()

    fun getNoAuthenCars() {
        isLoadingLiveData.postValue(true)
        baseRepository?.getNoAuthenCar(
            RemoteCallback(
                {
                    // Status 1 counts as success; a successful response with null data leaves cars
                    // unchanged but still clears loading.
                    if (it.status == 1) {
                        it.data?.let { cars.postValue(it) }
                    } else {
                        errorLiveData.postValue(it.message)
                    }
                    isLoadingLiveData.postValue(false)
                },
                {
                    isLoadingLiveData.postValue(false)
                    errorLiveData.postValue(it)
                })
        )
    }

    fun changeCheckedStatus(position: Int) {
        // toMutableList copies the list but not its elements, so the isChecked changes below alter
        // the objects already held in cars.
        val cars = this.cars.value?.toMutableList()
        cars?.forEach { it.isChecked = false }
        // position must lie in 0 until size, or get throws IndexOutOfBoundsException.
        cars?.get(position)?.isChecked = true
        cars?.get(position)?.let { checkedCar.postValue(it) }
        this.cars.postValue(cars)
    }


}
