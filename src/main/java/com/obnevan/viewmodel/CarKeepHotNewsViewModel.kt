/*
 * Declares an empty view model that relies wholly on BaseViewModel.
 */
package com.obnevan.viewmodel

import android.app.Application

import com.obnevan.base.BaseViewModel

class CarKeepHotNewsViewModel(application: Application) : BaseViewModel(application) {
}
