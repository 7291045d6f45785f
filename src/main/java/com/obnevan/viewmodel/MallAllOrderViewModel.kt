/*
 * Declares an order-list view model that adds nothing to BaseViewModel.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel

class MallAllOrderViewModel(application: Application) : BaseViewModel(application) {


}
