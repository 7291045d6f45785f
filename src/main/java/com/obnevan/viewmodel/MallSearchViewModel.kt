/*
 * Backs the mall search screen. Each request method calls the new-mall repository with a
 * RemoteCallback and publishes the result to its own LiveData, and failures go to
 * errorMessageLiveData. Search history is kept on the device as a JSON list of strings, most
 * recent first. saveHistory, getHistory and clearHistory share one private SharedPreferences file
 * and key. Callers observe the LiveData fields. When getBaseNewMallRepository() returns null, the
 * request methods do nothing.
 */
package com.obnevan.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.Constants
import com.obnevan.base.MyApp
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.HotSearchModel
import com.obnevan.model.ReGroupListItem
import com.obnevan.model.SearchData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MallSearchViewModel(application: Application) : BaseViewModel(application) {

    val hotSearchListLiveData = MutableLiveData<HotSearchModel>()
    /**
     * Receives every transport failure and, for every request except addShopCar, the server
     * message of a response judged unsuccessful.
     */
    val errorMessageLiveData = MutableLiveData<String>()
    val searchGoodsListLiveData = MutableLiveData<SearchData>()
    val searchGoodsChooseListLiveData = MutableLiveData<SearchData>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val addShopCarLiveData = MutableLiveData<String>()
    val reGroupListLiveData = MutableLiveData<List<ReGroupListItem>>()
    var total: String = "0"
    /**
     * Fetches one page of results for the keyword, sort, brand and price filters. A response with
     * non-null data goes to searchGoodsListLiveData, otherwise its msg goes to
     * errorMessageLiveData.
     */
    fun getSearchGoods(curPage: Int, sort: String, keyword: String, sort_type: String, brand_id: List<String>, min_price: String, max_price: String) {
        getBaseNewMallRepository()?.getSearchGoods("1", "android", Constants.MALL_VERSION,
                sort, sort_type, min_price, max_price, brand_id, curPage, keyword, "",
                RemoteCallback({
                    if (it.data != null) {
                        searchGoodsListLiveData.value = it.data
                    } else {
                        errorMessageLiveData.value = it.msg
                    }
                }) {
                    // The second lambda is the failure path, and its String is published as the
                    // error text.
                    errorMessageLiveData.value = it
                })
    }

    fun getHotSearchList() {
        // A response with non-null data goes to hotSearchListLiveData, otherwise its msg is
        // reported as an error.
        getBaseNewMallRepository()?.getHotSearchList("1", "android", "1.9.0",
                RemoteCallback({
                    if (it.data != null) {
                        hotSearchListLiveData.value = it.data
                    } else {
                        errorMessageLiveData.value = it.msg
                    }
                }) {
                    errorMessageLiveData.value = it
                })
    }

    /**
     * 立即搜搜
     */
    fun searchNow(keyWord: String) {
        // An empty keyword is not stored, but the history is still read afterwards.
        if (!TextUtils.isEmpty(keyWord)) {
            saveHistory(keyWord)
        }
        getHistory()
    }

    /**
     * The same string serves as both the preferences file name and the entry key.
     */
    private val SearchHistory = "SearchHistory"
    /**
     * 保存历史记录
     */
    fun saveHistory(keyWord: String) {
        val preferences = MyApp.instance.getSharedPreferences(SearchHistory, Context.MODE_PRIVATE)
        // Parses the stored JSON list, and when that yields null the elvis operator supplies a new
        // empty list to add to.
        var list: MutableList<String> = Gson().fromJson(preferences.getString(SearchHistory, ""), object : TypeToken<List<String>>() {}.type)
                ?: ArrayList()
        // Only the first equal entry is removed, so a repeated keyword moves to the front instead
        // of appearing twice.
        for (i in 0..(list.size - 1)) {
            if (list[i].equals(keyWord)) {
                list.removeAt(i)
                break
            }
        }
        if (list.size == 0) {
            list.add(keyWord)
        } else {
            // Both branches put the keyword at index 0. For example, history [a, b] with keyword b
            // becomes [b, a].
            list.add(0, keyWord)
        }
        val editor = preferences.edit()
        val json = Gson().toJson(list)
        editor.putString(SearchHistory, json)
        // apply() writes in the background, so the call returns before the data reaches disk.
        editor.apply()
    }

    /**
     * 获取历史记录
     */
    fun getHistory(): MutableList<String> {
        val preferences = MyApp.instance.getSharedPreferences(SearchHistory, Context.MODE_PRIVATE)
        // Each call parses a fresh list, so changing the returned list does not change what is
        // stored.
        return Gson().fromJson<MutableList<String>>(preferences.getString(SearchHistory, ""), object : TypeToken<List<String>>() {}.type)
                ?: ArrayList()
    }

    /**
     * 删除历史记录
     */
    fun clearHistory() {
        val preferences = MyApp.instance.getSharedPreferences(SearchHistory, Context.MODE_PRIVATE)
        val edit = preferences.edit()
        // Overwrites the stored list, so getHistory then returns an empty list through its
        // fallback.
        edit.putString(SearchHistory, "")
        edit.apply()
    }


    /**
     * Always requests page 1. Unlike getSearchGoods, it judges success by code == 0 and publishes
     * to searchGoodsChooseListLiveData.
     */
    fun getSearchGoodsBrand(sort: String, keyword: String, sort_type: String, brand_id: List<String>, min_price: String, max_price: String) {
        val curPage: Int = 1
        getBaseNewMallRepository()?.getSearchGoods("1", "android", Constants.MALL_VERSION,
                sort, sort_type, min_price, max_price, brand_id, curPage, keyword, "",
                RemoteCallback({
                    if (it.code == 0) {
                        searchGoodsChooseListLiveData.value = it.data
                    } else {
                        errorMessageLiveData.value = it.msg
                    }
                }) {
                    errorMessageLiveData.value = it
                })
    }

    /**
     * Sends attr as the only request parameter. Non-null data goes to reGroupListLiveData,
     * otherwise msg goes to errorMessageLiveData.
     */
    fun reGroupList(attr: String) {
        val map = mutableMapOf<String, Any>()
        map.put("attr", attr)
        getBaseNewMallRepository()?.reGroupList(map,
                RemoteCallback({
                    if (it.data != null) {
                        reGroupListLiveData.value = it.data
                    } else {
                        errorMessageLiveData.value = it.msg
                    }
                }) {
                    errorMessageLiveData.value = it
                })
    }

    /**
     * Sends goods_id, num and attr. Whatever code the response carries, its msg goes to
     * addShopCarLiveData, and only transport failures reach errorMessageLiveData.
     */
    fun addShopCar(goodsId: String, num: Int, attr: String) {
        val map = mutableMapOf<String, Any>()
        map.put("goods_id", goodsId)
        map.put("num", num)
        map.put("attr", attr)
        getBaseNewMallRepository()?.addShopCar(map,
                RemoteCallback({
                    if (it.code == 0) {
                        addShopCarLiveData.value = it.msg
                    } else {
                        addShopCarLiveData.value = it.msg
                    }
                }) {
                    errorMessageLiveData.value = it
                })
    }
}
