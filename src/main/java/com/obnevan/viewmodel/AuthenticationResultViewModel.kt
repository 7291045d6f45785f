package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel

/**
 * 结果页 Modle 层
 */
class AuthenticationResultViewModel(application: Application) : BaseViewModel(application) {

}
