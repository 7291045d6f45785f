/*
 * View model adding no behaviour beyond what BaseViewModel provides.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel

class MyEvaluateViewModel(application: Application) : BaseViewModel(application) {
}
