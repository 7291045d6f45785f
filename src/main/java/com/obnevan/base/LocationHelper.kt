/*
 * Fetches one AMap location fix per request and publishes it to a LocationListener. startLocate
 * starts the client and reports loading; the listener set in init stops the client on every
 * result, then reports it. A successful fix is also stored on the MyApp application, where
 * getMapLocation reads it. The companion holds process-wide LiveData for the selected city and the
 * locate status, and keeps the chosen CityBean as JSON in private SharedPreferences.
 */
package com.obnevan.base

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.obnevan.bean.CityBean
import com.obnevan.model.CityListModelItem
import com.google.gson.Gson

class LocationHelper(private val app: Application, private val locationListener: LocationListener?) {

    /**
     * Set in init, which the `!!` uses below rely on.
     */
    var mLocationClient: AMapLocationClient? = null

    init {
        mLocationClient = AMapLocationClient(app)
        val mLocationListener = AMapLocationListener {
            if (it != null) {
                // An errorCode of 0 is a successful fix; any other code is passed on as failure
                // together with the location, so the caller can read its error.
                if (it.errorCode == 0) {
                    // Stopping on every outcome makes each startLocate a one-shot request.
                    mLocationClient!!.stopLocation()
                    // The listener is notified before the fix is stored in MyApp, so
                    // getMapLocation() inside finishLocation still returns the previous fix.
                    locationListener?.finishLocation(true, it)
                    saveMapLocation(it)
                } else {
                    mLocationClient!!.stopLocation()
                    locationListener?.finishLocation(false, it)
                }
            } else {
                mLocationClient!!.stopLocation()
                locationListener?.finishLocation(false, null)
            }
        }
        mLocationClient!!.setLocationListener(mLocationListener)
    }

    fun startLocate() {
        mLocationClient!!.startLocation()
        locationListener?.loadingLocation()
    }

    /**
     * Throws unless the app is MyApp and the location is non-null; the only shown call passes a
     * successful fix.
     */
    fun saveMapLocation(aMapLocation: AMapLocation?) {
        (app as MyApp).aMapLocation = aMapLocation!!
    }

    companion object {
        val location_Loading = 0
        val location_Success = 1
        val location_Failed = 2

        /**
         * Companion values are shared by every LocationHelper instance and every observer in the
         * process.
         */
        val SELECT_CITY_LIVEDATA = MutableLiveData<CityListModelItem>()
        //地图定位的状态
        val LOCATE_STATUS_LIVEDATA = MutableLiveData<Int>()

        private const val MAP_LOCATION_SHARE = "map_location_share"
        private const val SELECTED_CITY_BEAN = "selected_city_bean"

        /**
         * Throws until a successful fix has been saved.
         */
        fun getMapLocation(context: Context): AMapLocation {
            return (context.applicationContext as MyApp).aMapLocation!!
        }

        fun saveSelectedCityBean(context: Context, cityBean: CityBean) {
            val shared = context.getSharedPreferences(MAP_LOCATION_SHARE, Context.MODE_PRIVATE)
            val edit = shared.edit()
            // The bean is stored as Gson JSON; apply writes to disk asynchronously.
            edit.putString(SELECTED_CITY_BEAN, Gson().toJson(cityBean))
            edit.apply()
        }

        fun getSelectedCityBean(context: Context): CityBean? {
            val shared = context.getSharedPreferences(MAP_LOCATION_SHARE, Context.MODE_PRIVATE)
            val beanStr = shared.getString(SELECTED_CITY_BEAN, "")
            // Returns whatever Gson produces for the stored string.
            return Gson().fromJson(beanStr, CityBean::class.java)
        }

        fun clearCityBean(context: Context) {
            val shared = context.getSharedPreferences(MAP_LOCATION_SHARE, Context.MODE_PRIVATE)
            val edit = shared.edit()
            edit.remove(SELECTED_CITY_BEAN)
            edit.apply()
        }
    }

    interface LocationListener {

        fun loadingLocation()

        fun finishLocation(success: Boolean, aMapLocation: AMapLocation?)
    }

}
