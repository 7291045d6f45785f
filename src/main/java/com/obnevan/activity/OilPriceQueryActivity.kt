/*
 * Shows fuel prices for a province: on start it locates the device, takes the province name from
 * the location result and asks the view model for prices, which fill a list and a date label.
 * Tapping the city label opens SelectProvinceActivity under request code 101, and the province
 * string it returns runs through the same getData path. getData trims the name's suffix before the
 * request and hides the loading indicator in both of its callbacks.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.obnevan.R
import com.obnevan.adapter.ItemOilPriceAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.Viewable
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.OilPriceQueryViewHolder

@Viewable(layout = R.layout.activity_oil_price_query)
class OilPriceQueryActivity : BaseXActivity<OilPriceQueryViewHolder>(OilPriceQueryViewHolder::class.java) {
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "油价查询"
        initRecyclerView()
        getLocation()

    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.oilPrice_RV).layoutManager = linearLayoutManager
    }

    private fun getLocation() {
        val locationHelper =
            LocationHelper(MyApp.instance, object : LocationHelper.LocationListener {
                override fun loadingLocation() {
                    LogUtils.log("SecondFragment", "定位中。。。")
                    findViewById<TextView>(R.id.oilPrice_tvCity).text = "定位中.."
                    loadingFinish()

                }

                // Sets the label to the province first, then replaces it with a failure text when
                // the province is null or empty; getData still runs with that same value.
                override fun finishLocation(result: Boolean, aMapLocation: AMapLocation?) {
                    findViewById<TextView>(R.id.oilPrice_tvCity).text = aMapLocation?.province
                    LogUtils.log("SecondFragment", "定位结束。。。${aMapLocation?.province} ${aMapLocation?.city}")

                    if (aMapLocation!=null){
                        aMapLocation.province.let {
                            if (it.isNullOrEmpty()){
                                findViewById<TextView>(R.id.oilPrice_tvCity).text = "定位失败"
                            }
                            getData(it)
                        }

                    }

                }

            })
        locationHelper.startLocate()
    }

    private fun getData(province: String) {
        showLoading()
        // Strip the administrative suffix (province / city / district) from the name
        val pro = if (province.contains("省")) {
            // Only the first matching suffix is used, checked in the order 省, 市, 区, and the text
            // before its first occurrence is kept, e.g. 广东省 gives 广东; a name with none of them
            // becomes an empty string.
            val i = province.indexOf("省")
            province.substring(0, i)
        } else if (province.contains("市")) {
            val i = province.indexOf("市")
            province.substring(0, i)
        } else if (province.contains("区")) {
            val i = province.indexOf("区")
            province.substring(0, i)
        } else {
            ""
        }
        // The first lambda handles success with a possibly null list and the second handles
        // failure; both end the loading indicator.
        viewModel?.oilPrice(pro, {
            loadingFinish()
            it?.run{
                if(size>0){

                    // The date comes only from the first item: the part before the first space is
                    // kept, e.g. "A B" gives "A", and a value without a space is shown whole.
                    this[0].adjustDate.run {
                        if (!isNullOrEmpty()){
                            val i = indexOf(" ")
                            findViewById<TextView>(R.id.oilPrice_tvDate).text = if (i >= 0) substring(0,i) else this
                        }
                    }

                }else{
                    findViewById<TextView>(R.id.oilPrice_tvDate).text = "无数据"
                }
                // A new adapter is built for each response, so an empty list also replaces earlier
                // rows; a null response leaves the list untouched.
                val itemOilPriceAdapter = ItemOilPriceAdapter(this@OilPriceQueryActivity,this)
                findViewById<RecyclerView>(R.id.oilPrice_RV).adapter = itemOilPriceAdapter


            }

        },{
            loadingFinish()
        })
    }

    override fun addListener() {
        findViewById<TextView>(R.id.oilPrice_tvCity).setOnClickListener {
            val intent = Intent(this@OilPriceQueryActivity, SelectProvinceActivity::class.java)
            // Request code 101 must match the check in onActivityResult.
            startActivityForResult(intent, 101)

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the province picker starts a new query, using the
        // "province" extra; a missing extra clears the label but sends no request.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            data?.run {
                val res = data.getStringExtra("province")
                findViewById<TextView>(R.id.oilPrice_tvCity).text = res
                res?.let {
                    getData(it)
                }
            }

        }


    }
}
