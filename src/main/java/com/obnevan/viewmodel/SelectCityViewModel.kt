/*
 * Loads city data and the nearest city's store information from the Mhl repository. Success means
 * status 1 with usable data. Every other path, including transport failures, reports the same
 * fixed "失败" string, so callers cannot tell the causes apart.
 */
package com.obnevan.viewmodel

import android.app.Application
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.CityListModel
import com.obnevan.model.CurrentCityModelItem

class SelectCityViewModel(application: Application) : BaseViewModel(application) {

    /**
     * 城市列表
     */
    fun getCityList(
        observer: ((CityListModel) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        getBaseMhlRepository()?.getCityList(RemoteCallback({
            if (it.status == 1) {
                it.data?.let { it1 ->
                    observer?.invoke(it1)
                }
            } else {
                error?.invoke("失败")
            }
        }, {
            // The transport error message is dropped in favour of the fixed string.
            error?.invoke("失败")
        }))
    }

    /**
     * 根据当前城市查询城市门店信息
     */
    fun findAreaAndStoreNumList(
        lat: String,
        lon: String,
        observer: ((CurrentCityModelItem) -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        // Fixed paging values (page 1, one item, sort 1) plus the coordinates make up the request;
        // only the first returned item is used.
        val map = mutableMapOf<String, Any>()
        map["curPage"] = "1"
        map["pageSize"] = "1"
        map["sort"] = "1"
        map["lat"] = lat
        map["lon"] = lon

        getBaseMhlRepository()?.findAreaAndStoreNumList(map, RemoteCallback({
            if (it.status == 1) {
                // An empty or null list calls error. Because observer?.invoke yields null when
                // observer is null, error also fires after a successful lookup if no observer was
                // passed.
                it.data?.firstOrNull()?.let { it1 -> observer?.invoke(it1) } ?: error?.invoke("失败")
            } else {
                error?.invoke("失败")
            }
        }, {
            error?.invoke("失败")
        }))
    }


}
