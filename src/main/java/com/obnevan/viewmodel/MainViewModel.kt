/*
 * Holds the selected tab id for observers and registers a push alias for the logged-in user.
 */
package com.obnevan.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.obnevan.base.BaseViewModel
import com.obnevan.model.BindAliasUtils
import com.obnevan.model.LoginInfo
import com.obnevan.utils.getMD5String

class MainViewModel(application: Application) : BaseViewModel(application) {
    private val selectedTabLiveData = MutableLiveData<Int>()

    fun getSelectedTabLiveData() = selectedTabLiveData

    fun selectedTab(id: Int) {
        // postValue can be called from any thread and delivers the id to observers on the main
        // thread.
        selectedTabLiveData.postValue(id)
    }

    fun bindAlias() {
        // Binds only when a login exists with a non-empty token. The alias is the MD5 of the
        // mobile, "#" and the id joined together.
        if (LoginInfo.get() != null && !LoginInfo.get()!!.token.isNullOrEmpty()) {
            BindAliasUtils.instance.bindAlias(
                    getBaseRepository()!!,
                    (LoginInfo.get()!!.mobile.toString() + "#" + LoginInfo.get()!!.id).getMD5String()!!
            )
        }
    }

}
