/*
 * Works the same way as SelectCityActivity but inflates activity_select_city2. It lists the view
 * model's cities, three fixed hot cities and, when location and area lookup succeed, the current
 * city. Loading starts in initView. A non-null list triggers a location fix, which the view model
 * maps to an area before selectView is bound. A selection returns cityName and cityId to the
 * caller and closes the screen.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.amap.api.location.AMapLocation
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.Viewable
import com.obnevan.model.CityListModelItem
import com.obnevan.viewmodel.SelectCityViewModel
import com.obnevan.widget.select.OnCitySelectListener
import kotlinx.android.synthetic.main.activity_select_city2.*

@Viewable(layout = R.layout.activity_select_city2)
class SelectCityActivity2 : BaseXActivity<SelectCityViewModel>(SelectCityViewModel::class.java) {
    override fun initView() {
        title_tvTitle.visibility = View.VISIBLE
        title_tvTitle.text = "" + resources.getString(R.string.change_city)
        showLoading()
        getCityData()
        initHotCity()
    }

    private fun getCityData() {
        // The city list is bound after the location attempt; the current city is included only
        // when a location fix and the area lookup both succeed. If the list is null, no location
        // is requested.
        viewModel?.getCityList({ res ->
            if (res != null) {
                locate(res)
            }
        }, { loadingFinish() })
    }

    // Each call returns a freshly built three-entry list. Nothing stores it, so the call in
    // initView has no effect on what is bound.
    fun initHotCity(): List<CityListModelItem> {
        val list: MutableList<CityListModelItem> = ArrayList()
        list.add(CityListModelItem("CDS", "510100", "成都市"))
        list.add(CityListModelItem("GZS", "440100", "广州市"))
        list.add(CityListModelItem("ZZS", "410100", "郑州市"))
        return list
    }

    override fun addListener() {
        selectView.setOnCitySelectListener(object : OnCitySelectListener {
            // Only a non-null item ends the screen. The result Intent carries the item's name
            // under cityName and its id under cityId, with RESULT_OK.
            override fun onCitySelect(cityModel: CityListModelItem?) {
                if (cityModel != null) {
                    val activity: Activity = this@SelectCityActivity2
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putString("cityName", cityModel.name)
                    bundle.putString("cityId", cityModel.id)
                    activity.setResult(Activity.RESULT_OK, intent.putExtras(bundle))
                    activity.finish()
                }
            }
        })
    }

    private fun locate(list: List<CityListModelItem>) {
        LocationHelper(MyApp.instance, object : LocationHelper.LocationListener {
            override fun loadingLocation() {}
            override fun finishLocation(result: Boolean, aMapLocation: AMapLocation?) {
                // The result flag is ignored and only a non-null location goes on to the lookup.
                // Without one, the list is bound with no current city.
                if (aMapLocation != null) {
                    // Latitude and longitude travel as their Double.toString text. If the first
                    // callback gets null, the list is not bound and loadingFinish is not called.
                    // The second callback binds the list without a current city.
                    viewModel!!.findAreaAndStoreNumList(aMapLocation.latitude.toString(),
                            aMapLocation.longitude.toString(),
                            { cur ->
                                if (cur != null) {
                                    loadingFinish()
                                    val name = cur.cityName
                                    // areaCode is used for both of the first two constructor
                                    // arguments. The hot-city entries pass a letter code and a
                                    // numeric code there.
                                    val id = cur.areaCode
                                    // The located city is shown as the current city entry
                                    val currentCityModelItem = CityListModelItem(id, id, name)
                                    selectView.bindData(list, initHotCity(), currentCityModelItem)
                                }
                            },
                            { loadingFinish(); selectView.bindData(list, initHotCity(), null) })
                } else {
                    loadingFinish()
                    selectView.bindData(list, initHotCity(), null)
                }
            }
        }).startLocate()
    }
}
