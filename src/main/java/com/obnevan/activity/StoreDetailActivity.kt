/*
 * Shows one store's detail page. A store id, and optionally a distance, arrive through the intent
 * and are pushed into StoreDetailViewModel, whose LiveData observers fill the image carousel,
 * rating stars, opening hours, reviews and service list. Each change of the store id or of the
 * selected service type leads to a getStoreInfo call, and the resulting storeDetailLiveData value
 * drives the whole screen. Scrolling fades the header images and switches the title bar between a
 * transparent style and a white style once a measured offset is passed. The call and map buttons
 * hand off to the dialer or to the first installed map app among three known packages.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.obnevan.R
import com.obnevan.adapter.PraiseAdapter
import com.obnevan.adapter.StoreDetailHeadLoopImageAdapter
import com.obnevan.adapter.StoreServiceAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.Viewable
import com.obnevan.model.GoodsInfo
import com.obnevan.model.PraiseInfo
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.StoreDetailViewModel
import com.obnevan.widget.NoCouponDialog
import com.google.android.material.tabs.TabLayout

/**
 * The layout comes from the Viewable annotation, and BaseXActivity is given the view-model class
 * that it exposes as viewModel.
 */
@Viewable(layout = R.layout.activity_store_detail)
class StoreDetailActivity :
    BaseXActivity<StoreDetailViewModel>(StoreDetailViewModel::class.java) {

    /**
     * Makes the horizontal header image list settle on one image at a time, like a pager.
     */
    private val pageSnap = PagerSnapHelper()
    private var headLoopImageAdapter: StoreDetailHeadLoopImageAdapter? = null
    private var mAdapter: StoreServiceAdapter? = null
    /**
     * Passed to praiseAdapter in initView; the storeDetail observer refills it in place and then
     * notifies the adapter.
     */
    var appraises: ArrayList<PraiseInfo>? = ArrayList()
    var praiseAdapter: PraiseAdapter? = null

    /**
     * Distance text from the intent. When present, it replaces the server's distance on screen and
     * lets observe skip the location lookup.
     */
    private var distance: String? = null

    /**
     * Scroll position at which the title bar turns opaque. It stays 0 until the post in
     * addListener measures it after layout.
     */
    private var offsetY = 0

    companion object {
        const val STORE_DETAIL_ID = "store_detail_id"
        const val STORE_DETAIL_DISTANCE = "store_detail_distance"
        /**
         * Opens the page with a known distance, so no location fix is needed before loading.
         */
        fun startActivity(id: String, dis: String, activity: Activity) {
            activity.startActivity(
                Intent(activity, StoreDetailActivity::class.java).putExtras(Bundle().apply {
                    putString(STORE_DETAIL_ID, id)
                    putString(STORE_DETAIL_DISTANCE, dis)
                })
            )
        }

        /**
         * Opens the page without a distance, so observe uses the cached location or a fresh one
         * before loading.
         */
        fun startActivity(id: String, activity: Activity) {
            activity.startActivity(
                Intent(activity, StoreDetailActivity::class.java).putExtras(Bundle().apply {
                    putString(STORE_DETAIL_ID, id)
                })
            )
        }
    }

    /**
     * Registers the observers, then copies the extras. Setting storeIdLiveData from the store id
     * extra is what starts loading through its observer.
     */
    override fun initView() {
        observe()
        StatusBarUtil.setTranslucentForImageView(this, 0,findViewById(R.id.store_detail_rl_title))
        if (intent.extras != null) {
            if (intent.extras!!.containsKey(STORE_DETAIL_ID))
                viewModel.storeIdLiveData.value = intent.extras!!.getString(STORE_DETAIL_ID)
            if (intent.extras!!.containsKey(STORE_DETAIL_DISTANCE))
                distance = intent.extras!!.getString(STORE_DETAIL_DISTANCE)
        }

        headLoopImageAdapter = StoreDetailHeadLoopImageAdapter()
        findViewById<RecyclerView>(R.id.store_detail_vp_imgs).apply {
            adapter = headLoopImageAdapter
            layoutManager = LinearLayoutManager(this@StoreDetailActivity, LinearLayoutManager.HORIZONTAL, false)
        }
        pageSnap.attachToRecyclerView(findViewById(R.id.store_detail_vp_imgs))

        mAdapter = StoreServiceAdapter()
        // The buy button and a row tap both open the same service detail page, passing the item id
        // and the current store id.
        mAdapter!!.setOnItemClickListenr(object : StoreServiceAdapter.OnItemClickListenr {
            override fun buyNow(item: GoodsInfo) {
                StoreServiceDetailActivity.startActivity(item.itemId, viewModel.storeIdLiveData.value!!, this@StoreDetailActivity)
            }

            override fun itemClick(item: GoodsInfo) {
                StoreServiceDetailActivity.startActivity(item.itemId, viewModel.storeIdLiveData.value!!, this@StoreDetailActivity)
            }

        })
        findViewById<RecyclerView>(R.id.store_detail_rv_service_list).apply {
            layoutManager = LinearLayoutManager(this@StoreDetailActivity)
            adapter = mAdapter
        }

        // Tapping a review does nothing.
        praiseAdapter = PraiseAdapter(this, appraises)
        praiseAdapter!!.setOnItemClickListener(object : PraiseAdapter.onClickItemListener {
            override fun OnItemClickListener(model: PraiseInfo) {

            }
        })
        findViewById<RecyclerView>(R.id.store_detail_rv_praise_list).apply {
            layoutManager =
                LinearLayoutManager(this@StoreDetailActivity)
            adapter = praiseAdapter
        }
        praiseAdapter!!.notifyDataSetChanged()
    }

    override fun addListener() {
        findViewById<AppCompatImageView>(R.id.store_detail_iv_back).setOnClickListener {
            finish()
        }

        findViewById<TabLayout>(R.id.store_detail_tab_service_type).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // The tab position indexes viewModel.runTypeList, so tabs must be added in the same
            // order as that list. Setting runTypeLiveData triggers a new getStoreInfo through its
            // observer.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) viewModel.runTypeLiveData.value =
                    viewModel.runTypeList[tab.position]
            }
        })
        // Opens the dialer prefilled with the store's runTel instead of placing the call, so no
        // call permission is needed.
        findViewById<AppCompatImageView>(R.id.store_detail_iv_call).setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            val data =
                Uri.parse("tel:" + viewModel.storeDetailLiveData.value?.runTel)
            intent.data = data
            startActivity(intent)
        }
        // Does nothing until store details have loaded and lat, lon and storeName are all
        // non-null.
        findViewById<AppCompatImageView>(R.id.store_detail_iv_map).setOnClickListener {
            val storeDetail = viewModel.storeDetailLiveData.value
            if (storeDetail != null) {
                if (storeDetail.lat!=null&&storeDetail.lon!=null&&storeDetail.storeName!=null){
                    // Map apps are tried in a fixed order, and only the first installed one is
                    // opened. With none installed, a toast asks the user to install one.
                    if (checkMapAppsIsExist(
                            baseContext,
                            "com.autonavi.minimap"
                        )
                    ) {
                        openGaoDeMap(storeDetail.lat!!, storeDetail.lon!!, storeDetail.storeName!!)
                    } else if (checkMapAppsIsExist(
                            baseContext,
                            "com.baidu.BaiduMap"
                        )
                    ) {
                        openBaiduMap(storeDetail.lat!!, storeDetail.lon!!, storeDetail.storeName!!)
                    } else if (checkMapAppsIsExist(
                            baseContext,
                            "com.tencent.map"
                        )
                    ) {
                        openTencent(storeDetail.lat!!, storeDetail.lon!!, storeDetail.storeName!!)
                    } else {
                        Toast.makeText(
                            baseContext,
                            "请下载安装高德，百度或腾讯地图软件后再试",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        // Always shows the no-coupon dialog; no coupon data is consulted.
        findViewById<View>(R.id.store_detail_v_use_coupon_area).setOnClickListener {
            NoCouponDialog.get().showNow(supportFragmentManager, "NoCouponDialog")
        }

        // scroll distance after which the title bar becomes opaque
        findViewById<NestedScrollView>(R.id.store_detail_sv).post {
            // Measured inside a post so that both views have been laid out. For example, an
            // info-start height of 600 px and a 150 px title bar give offsetY 450.
            offsetY = findViewById<View>(R.id.store_detail_v_info_start).height - findViewById<RelativeLayout>(R.id.store_detail_rl_title).height
        }
        // Runs on every scroll event and looks up the views again each time.
        findViewById<NestedScrollView>(R.id.store_detail_sv).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            var alpha = 0f

            // Past offsetY, the bar becomes white with the dark back icon and dark title, and the
            // header images are fully faded.
            if (scrollY > offsetY) {
                alpha = 1F
                findViewById<RelativeLayout>(R.id.store_detail_rl_title)
                    .setBackgroundColor(Color.WHITE)
                findViewById<AppCompatImageView>(R.id.store_detail_iv_back)
                    .setImageResource(R.drawable.img_back)
                findViewById<AppCompatTextView>(R.id.store_detail_tv_title)
                    .setTextColor(resources.getColor(R.color.c020202))
                StatusBarUtil.setTranslucentForImageView(this,255,255,255,255,
                    true,findViewById<RelativeLayout>(R.id.store_detail_rl_title))
            } else if (scrollY in 0..offsetY) {
                // Within 0..offsetY, only the header image alpha changes. With offsetY 450,
                // scrollY 225 gives alpha 0.5, so the images show at 0.5 while the bar stays
                // transparent with white icons.
                alpha = scrollY.toFloat() / offsetY
                findViewById<RelativeLayout>(R.id.store_detail_rl_title)
                    .setBackgroundColor(Color.parseColor("#00FFFFFF"))
                findViewById<AppCompatImageView>(R.id.store_detail_iv_back)
                    .setImageResource(R.drawable.icon_back_white)
                findViewById<AppCompatTextView>(R.id.store_detail_tv_title)
                    .setTextColor(resources.getColor(R.color.cFFFFF))
                StatusBarUtil.setTranslucentForImageView(this,0,
                    findViewById<RelativeLayout>(R.id.store_detail_rl_title))
            } else {
                // Reached only for a negative scrollY; alpha stays 0, so the images stay fully
                // visible.
                findViewById<RelativeLayout>(R.id.store_detail_rl_title)
                    .setBackgroundColor(Color.parseColor("#00FFFFFF"))
                findViewById<AppCompatImageView>(R.id.store_detail_iv_back)
                    .setImageResource(R.drawable.icon_back_white)
                findViewById<AppCompatTextView>(R.id.store_detail_tv_title)
                    .setTextColor(resources.getColor(R.color.cFFFFF))
                StatusBarUtil.setTranslucentForImageView(this,0,
                    findViewById<RelativeLayout>(R.id.store_detail_rl_title))
            }
            // Header images fade inversely to alpha: fully visible at the top, fully faded past
            // offsetY.
            findViewById<RecyclerView>(R.id.store_detail_vp_imgs).apply { this.alpha = 1-alpha }
        })
    }

    /**
     * Connects the view-model's LiveData to the views. storeIdLiveData and runTypeLiveData both
     * end in getStoreInfo, and storeDetailLiveData renders its result.
     */
    private fun observe() {
        viewModel.storeIdLiveData.observe(this, Observer {
            // A distance from the intent lets the page load without coordinates. Otherwise lat and
            // lon are set on the view model before getStoreInfo is called.
            if (distance.isNullOrEmpty()) {
                // Reuses the location cached on MyApp when there is one.
                if (MyApp.instance.aMapLocation != null) {
                    viewModel.lat = MyApp.instance.aMapLocation!!.latitude.toString()
                    viewModel.lon = MyApp.instance.aMapLocation!!.longitude.toString()
                    viewModel.getStoreInfo()
                } else {
                    // Starts a location request. getStoreInfo runs only when the request delivers
                    // a non-null location, so a failed fix leaves the page unloaded.
                    val mlocationClient =
                        LocationHelper(MyApp.instance, object : LocationHelper.LocationListener {
                            override fun finishLocation(
                                result: Boolean,
                                aMapLocation: AMapLocation?
                            ) {
                                if (aMapLocation != null) {
                                    viewModel.lat = aMapLocation.latitude.toString()
                                    viewModel.lon = aMapLocation.longitude.toString()
                                    viewModel.getStoreInfo()
                                }
                            }

                            override fun loadingLocation() {
                            }
                        })
                    mlocationClient.startLocate()
                }
            } else {
                viewModel.getStoreInfo()
            }

        })
        // Each change of service type from the tab listener reloads the whole store detail.
        viewModel.runTypeLiveData.observe(this, Observer {
            viewModel.getStoreInfo()
        })
        viewModel.storeDetailLiveData.observe(this, Observer {
            //update images
            if (it.images != null) {
                // Images are replaced only when the response carries a list; a null list keeps the
                // previous images.
                headLoopImageAdapter?.data = it.images!!.toMutableList()
                headLoopImageAdapter?.notifyDataSetChanged()
            }

            //update info
            findViewById<AppCompatTextView>(R.id.store_detail_tv_store_name).text =
                it.storeName
            // The title bar falls back to a fixed default label when the store name is null.
            findViewById<AppCompatTextView>(R.id.store_detail_tv_title).text =
                it.storeName ?: "商家主页"
            displayStar(it.score)

            // businessState "1" shows the opening and closing hours in gray, and "0" shows a
            // closed notice in red. Any other value leaves the previous text and color unchanged.
            if (it.businessState == "1") {
                findViewById<AppCompatTextView>(R.id.store_detail_tv_open_time).setTextColor(resources.getColor(R.color.color_gray_77))
                    findViewById<AppCompatTextView>(R.id.store_detail_tv_open_time).text =
                    "营业时间：${it.openHours}-${it.closeHours}"
            } else if (it.businessState == "0") {
                findViewById<AppCompatTextView>(R.id.store_detail_tv_open_time).setTextColor(resources.getColor(R.color.cFF3737))
                findViewById<AppCompatTextView>(R.id.store_detail_tv_open_time).text = "休息中：该门店尚未营业，如需前往请先致电咨询"
            }

            findViewById<AppCompatTextView>(R.id.store_detail_tv_address).text =
                it.storeAddress

            // The distance from the intent takes precedence over the one in the response.
            findViewById<AppCompatTextView>(R.id.store_detail_tv_distance).text = (distance ?: it.distance).toString()

            // With reviews, the score, the rate derived from it and an arrow on the comment label
            // are shown. Without reviews, the review block is hidden and the arrow removed.
            if (!it.appraises.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.store_detail_appraise_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.store_detail_raise_score).text = it.score
                // Turns the score out of 5 into a truncated percentage, for example "4.5" → 4.5 /
                // 5 * 100 = 90 → "90%".
                findViewById<TextView>(R.id.store_detail_praise_rate).text =
                    (it.score!!.toDouble() / 5 * 100).toInt().toString() + "%"
                findViewById<AppCompatTextView>(R.id.store_detail_tv_user_comment_no).text =
                    resources.getString(R.string.all_praise)
                val right = resources.getDrawable(R.mipmap.ic_right_arrow)
                findViewById<AppCompatTextView>(R.id.store_detail_tv_user_comment_no).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,right,null)
                // Cleared and refilled in place, so praiseAdapter, which was built on this list,
                // is notified after the new reviews are added.
                appraises!!.clear()
                appraises!!.addAll(it.appraises!!)
                praiseAdapter!!.notifyDataSetChanged()
            } else {
                findViewById<LinearLayout>(R.id.store_detail_appraise_layout).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.store_detail_tv_user_comment_no).text =
                    resources.getString(R.string.no_praise)
                findViewById<AppCompatTextView>(R.id.store_detail_tv_user_comment_no).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
            }

            //update goods

            mAdapter?.updateAll(it.goodsInfos, it.businessState)

        })
        // Adds one tab per type in list order, matching the indexes that onTabSelected reads.
        viewModel.runTypeListLiveData.observe(this, Observer {
            it.forEach { bean ->
                findViewById<TabLayout>(R.id.store_detail_tab_service_type).addTab(
                    findViewById<TabLayout>(R.id.store_detail_tab_service_type).newTab()
                        .setText(bean.displayName)
                )
            }
        })
    }

    /**
     * Sets the five star images from a score string and shows the same string in the text next to
     * them.
     */
    private fun displayStar(star: String?) {
        val starArr = listOf(
            R.mipmap.icon_star_empty,
            R.mipmap.icon_star_empty,
            R.mipmap.icon_star_empty,
            R.mipmap.icon_star_empty,
            R.mipmap.icon_star_empty
        ).toMutableList()
        // Only the exact strings "0.0" to "5.0" in steps of 0.5 match. Each whole point fills a
        // star and a trailing ".5" half-fills the next, so "3.5" gives three full stars, one half
        // star and one empty star. Any other form, such as "4", "4.3" or null, leaves all five
        // empty.
        when (star) {
            "0.0" -> {}
            "0.5" -> {
                starArr[0] = R.mipmap.icon_star2
            }
            "1.0" -> {
                starArr[0] = R.mipmap.icon_star
            }
            "1.5" -> {
                starArr[0] = R.mipmap.icon_star
                starArr[1] = R.mipmap.icon_star2
            }
            "2.0" -> {
                starArr[0] = R.mipmap.icon_star
                starArr[1] = R.mipmap.icon_star
            }
            "2.5" -> {
                starArr[0] = R.mipmap.icon_star
                starArr[1] = R.mipmap.icon_star
                starArr[2] = R.mipmap.icon_star2
            }
            "3.0" -> {
                starArr[0] = R.mipmap.icon_star
                starArr[1] = R.mipmap.icon_star
                starArr[2] = R.mipmap.icon_star
            }
            "3.5" -> {
                starArr[0] = R.mipmap.icon_star
                starArr[1] = R.mipmap.icon_star
                starArr[2] = R.mipmap.icon_star
                starArr[3] = R.mipmap.icon_star2
            }
            "4.0" -> {
                starArr[0] = R.mipmap.icon_star
                starArr[1] = R.mipmap.icon_star
                starArr[2] = R.mipmap.icon_star
                starArr[3] = R.mipmap.icon_star
            }
            "4.5" -> {
                starArr[0] = R.mipmap.icon_star
                starArr[1] = R.mipmap.icon_star
                starArr[2] = R.mipmap.icon_star
                starArr[3] = R.mipmap.icon_star
                starArr[4] = R.mipmap.icon_star2
            }
            "5.0" -> {
                starArr[0] = R.mipmap.icon_star
                starArr[1] = R.mipmap.icon_star
                starArr[2] = R.mipmap.icon_star
                starArr[3] = R.mipmap.icon_star
                starArr[4] = R.mipmap.icon_star
            }
        }
        findViewById<AppCompatImageView>(R.id.store_detail_iv_star_1).setImageResource(starArr[0])
        findViewById<AppCompatImageView>(R.id.store_detail_iv_star_2).setImageResource(starArr[1])
        findViewById<AppCompatImageView>(R.id.store_detail_iv_star_3).setImageResource(starArr[2])
        findViewById<AppCompatImageView>(R.id.store_detail_iv_star_4).setImageResource(starArr[3])
        findViewById<AppCompatImageView>(R.id.store_detail_iv_star_5).setImageResource(starArr[4])
        findViewById<AppCompatTextView>(R.id.store_detail_tv_star).text = star.toString()
    }


    /**
     * 打开高德地图导航功能
     *
     * @param dlat  终点纬度
     * @param dlon  终点经度
     * @param dname 终点名称
     */
    private fun openGaoDeMap(
        dlat: String,
        dlon: String,
        dname: String,
    ) {
        // Checks installation again, so a direct call without the app installed shows a toast
        // instead of launching.
        if (checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage("com.autonavi.minimap")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Route request in the app's own URI scheme. The start is the user's position, the
            // destination is the store's coordinates and name, and the app name is given as the
            // source.
            intent.data = Uri.parse(
                "androidamap://route?sourceApplication=${getString(R.string.app_name)}" +
                        "&sname=我的位置&dlat=$dlat&dlon=$dlon&" +
                        "dname=$dname&dev=0&m=0&t=1"
            )
            startActivity(intent)
        } else {
            Toast.makeText(this, "高德地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens a route to the store through the baidumap URI scheme after checking that the package
     * is installed; otherwise shows a toast.
     */
    private fun openBaiduMap(
        dlat: String,
        dlon: String,
        dname: String
    ) {
        if (checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            val intent = Intent(Intent.ACTION_VIEW)
            // Unlike openGaoDeMap, no package is set on the intent, so any app that handles this
            // URI may answer.
            intent.data = Uri.parse(
                "baidumap://map/direction?origin=我的位置" +
                        "&destination=name:$dname|latlng:" +
                        "$dlat,$dlon&mode=transit&sy=3&index=0&target=1"
            )
            startActivity(intent)
        } else {
            Toast.makeText(this, "百度地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Follows the same pattern as openBaiduMap for the qqmap scheme, with the destination passed
     * as lat,lon in tocoord.
     */
    private fun openTencent(
        dlat: String,
        dlon: String,
        dname: String
    ) {
        if (checkMapAppsIsExist(this, "com.tencent.map")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(
                "qqmap://map/routeplan?type=bus&from=我的位置"+
                        "&fromcoord=0,0&to=$dname&tocoord=$dlat,$dlon&"+
                        "policy=1&referer=myapp"
            )
            startActivity(intent)
        } else {
            Toast.makeText(this, "腾讯地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Checks installation by package name. getPackageInfo throws when the package is unknown, and
     * the exception is caught and turned into false.
     */
    fun checkMapAppsIsExist(context: Context, packagename: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            packageInfo = null
        }
        return packageInfo != null
    }
}
