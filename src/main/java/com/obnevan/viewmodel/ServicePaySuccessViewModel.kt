/*
 * Adds no members of its own; all behaviour comes from BaseViewModel.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel

class ServicePaySuccessViewModel(application: Application) : BaseViewModel(application) {


}
