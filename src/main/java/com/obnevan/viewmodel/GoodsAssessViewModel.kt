package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel

/**
 * 商品评价
 */
class GoodsAssessViewModel(application: Application):BaseViewModel(application) {

}
