/*
 * Switches the message service on or off through BindAliasUtils, then binds an alias made from the
 * MD5 of the user's mobile and id joined by "#". Both methods throw when baseRepository or
 * LoginInfo.get() is null.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.model.BindAliasUtils
import com.obnevan.model.LoginInfo
import com.obnevan.utils.getMD5String

class MessageServiceSetupViewModel(application: Application) : BaseViewModel(application) {

    fun openMessage() {
        BindAliasUtils.instance.openMessageServer()
        BindAliasUtils.instance.bindAlias(baseRepository!!,
                (LoginInfo.get()!!.mobile.toString() + "#" + LoginInfo.get()!!.id).getMD5String()!!)
    }

    fun closeMessage() {
        BindAliasUtils.instance.closeMessageServer()
        BindAliasUtils.instance.bindAlias(baseRepository!!,
                (LoginInfo.get()!!.mobile.toString() + "#" + LoginInfo.get()!!.id).getMD5String()!!)
    }
}
