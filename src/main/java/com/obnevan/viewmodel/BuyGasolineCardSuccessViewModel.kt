/*
 * Declares a view model with no state or behaviour beyond its base class.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel

class BuyGasolineCardSuccessViewModel(application: Application) : BaseViewModel(application) {

}
