/*
 * View model for messages, adding nothing to BaseViewModel.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel

class MessageViewModel(application: Application) : BaseViewModel(application)
