/*
 * Holds the home screen's remote data as LiveData fields. Each fetch method asks a repository for
 * one kind of data and writes the callback's result into the matching field for observers. If
 * getBaseRepository or getBaseMhlRepository returns null, the call is skipped and no field
 * changes. Failures are handled per method: banner and product failures show a short toast, store
 * and overview problems go to error fields, and activity failures clear the field to null.
 */
package com.obnevan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.obnevan.base.BaseViewModel
import com.obnevan.base.http.BaseResponse
import com.obnevan.base.http.RemoteCallback
import com.obnevan.model.ActivityBean
import com.obnevan.model.BannerListModel
import com.obnevan.model.MainProductList
import com.obnevan.model.StoreItem
import com.obnevan.model.UnfillModel
import com.obnevan.utils.ToastUtil

class MainFirstFragmentViewModel(application: Application) : BaseViewModel(application) {
    /**
     * getBannerList fills banner1, banner2 and banner3 for locations "1", "2" and "3".
     */
    var banner1LiveData: MutableLiveData<BannerListModel> = MutableLiveData()
    var banner2LiveData: MutableLiveData<BannerListModel> = MutableLiveData()
    var banner3LiveData: MutableLiveData<BannerListModel> = MutableLiveData()
    /**
     * getProList fills these two fields for positions "hidden" and "main"; any other position
     * updates neither.
     */
    var hiddenProListLiveData: MutableLiveData<MainProductList> = MutableLiveData()
    var mainProListLiveData: MutableLiveData<MainProductList> = MutableLiveData()

    //上门洗车列表
    var storeListLiveData: MutableLiveData<List<StoreItem>> = MutableLiveData()
    /**
     * Gets the response message when status is not 1, or the failure text.
     */
    var storeListErrorLiveData: MutableLiveData<String> = MutableLiveData()

    //首页dialog 广告
    val dialogActivityBean = MutableLiveData<ActivityBean>()

    //首页悬浮 广告
    val floatingActivityBean = MutableLiveData<ActivityBean>()

    //数据概览
    val unfillLiveData = MutableLiveData<UnfillModel>()
    /**
     * getTotalData sets this only when status is present but not 1; a failure clears
     * unfillLiveData instead.
     */
    val errorMessageLiveData = MutableLiveData<String>()


    //获取轮播图
    //posits string	banner 位置编号 1、顶部，2、中部，3、底部
    fun getBannerList(location: String) {

        // The second argument is always "2". A status other than 1, null data, or a location
        // outside "1" to "3" is dropped with no LiveData change and no toast.
        getBaseRepository()?.getBannerList(location,
            "2",
            RemoteCallback({
                if (it.status == 1) {
                    it.data?.let { bannerListModel ->
                        when (location) {
                            "1" -> {//顶部
                                banner1LiveData.value = bannerListModel

                            }

                            "2" -> {//中部
                                banner2LiveData.value = bannerListModel
                            }

                            "3" -> {//底部
                                banner3LiveData.value = bannerListModel
                            }

                            else -> {}
                        }

                    }

                }
            },
                { msg ->
                    ToastUtil.showShort(msg)
                })
        )

    }

    //获取首页产品显示列表 hidden隐藏main首页
    //hidden 隐藏 main 首页
    fun getProList(position: String) {

        getBaseRepository()?.getProList(
            position,
            RemoteCallback({
                if (it.status == 1) {
                    it.data?.let { mainProductList ->
                        if (position == "hidden") {
                            hiddenProListLiveData.value = mainProductList
                        } else if (position == "main") {
                            mainProListLiveData.value = mainProductList
                        }

                    }

                }
            },
                { msg ->
                    ToastUtil.showShort(msg)
                })
        )

    }

    //上门洗车列表
    fun getStoreList(curLat: String, curLon: String, adCode: String) {
        // Always asks for page 1 with a page size of 5, so this list never loads further pages.
        val params = mutableMapOf<String, Any>()
        params["areaCode"] = adCode
        params["curPage"] = 1
        params["lat"] = curLat
        params["lon"] = curLon
        params["pageSize"] = 5
        params["ifNeedRunTypeDesc"] = 1
        getBaseMhlRepository()?.carWashStoreListPage(
            params,
            RemoteCallback({
                if (it.status == 1) {
                    // A successful response with null data leaves storeListLiveData unchanged.
                    it.data?.let { data ->
                        storeListLiveData.value = data.rows
                    }


                } else {

                    storeListErrorLiveData.value = it.message

                }
            },
                {
                    // Uses postValue here, unlike the direct value assignments above.
                    storeListErrorLiveData.postValue(it)
                })
        )
    }

    //首页dialog广告
    fun getActivityDialog(regionCode: String) {
        // The type is "2" here and "1" in getActivityFloating. Missing data and failures both set
        // null, so observers must handle null.
        getBaseRepository()?.homeActivity("2",
            regionCode,
            RemoteCallback({ responseData: BaseResponse<ActivityBean> ->
                if (responseData.data != null) {
                    dialogActivityBean.value = responseData.data!!
                } else {
                    dialogActivityBean.value = null
                }
            },
                {
                    dialogActivityBean.value = null
                }))
    }

    //首页悬浮广告 type1
    fun getActivityFloating(regionCode: String) {
        getBaseRepository()?.homeActivity("1",
            regionCode,
            RemoteCallback({ responseData: BaseResponse<ActivityBean> ->
                if (responseData.data != null) {
                    floatingActivityBean.value = responseData.data!!
                } else {
                    floatingActivityBean.value = null
                }
            },
                {
                    floatingActivityBean.value = null
                }))
    }


    //获取数据概览
    fun getTotalData() {
        getBaseRepository()?.unfill(
            RemoteCallback({
                // Status is nullable and is checked first. The whole response, typed UnfillModel,
                // is stored rather than its data.
                if (it.status != null && it.status == 1) {//成功
                    unfillLiveData.value = it
                } else {
                    errorMessageLiveData.value = it.message
                }
            },
                {
                    // On failure, errorMessageLiveData is left untouched.
                    unfillLiveData.value = null
                })
        )

    }
}
