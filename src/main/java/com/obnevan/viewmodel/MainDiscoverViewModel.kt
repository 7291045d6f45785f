/*
 * Holds shared screen state in two LiveData fields: the selected tab as an Int and a Float in
 * btnXLiveData.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel

class MainDiscoverViewModel(application: Application) : BaseViewModel(application) {
    val selectedTabLiveData = MutableLiveData<Int>()
    val btnXLiveData = MutableLiveData<Float>()
}
