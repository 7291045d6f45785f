/*
 * Shows one store service in detail: an image carousel, its bundled goods and their summed prices,
 * store info, a buy button, a coupon dialog and navigation to the store. The service and store ids
 * come in as intent extras. Setting the service id on the view model makes the observer fetch the
 * detail using the device's coordinates. The fetched ServiceDetail then fills every view and the
 * price totals, and the click handlers read it back from serviceDetailLiveData. A scroll listener
 * fades the carousel and restyles the title bar across a range measured once, after the first
 * layout.
 */
package com.obnevan.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.obnevan.R
import com.obnevan.adapter.ServiceDetailGoodAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.GlideApp
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.Viewable
import com.obnevan.model.GoodsInfo
import com.obnevan.model.ServiceDetail
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.toPrice
import com.obnevan.viewmodel.StoreServiceDetailViewModel
import com.obnevan.widget.NoCouponDialog
import com.obnevan.widget.RxTextTool
import java.math.BigDecimal

/**
 * 商户-服务详情
 */
@Viewable(layout = R.layout.activity_store_service_detail)
class StoreServiceDetailActivity :
    BaseXActivity<StoreServiceDetailViewModel>(StoreServiceDetailViewModel::class.java) {
    /**
     * 商户ID
     */
    var storeId: String? = null

    /**
     * 滑动纵向偏移值
     */
    private var offsetY = 0

    /**
     * 轮播图适配器
     */
    private var vpAdapter: ImageViewPagerAdapter? = null

    /**
     * Good适配器
     */
    private var mAdapter: ServiceDetailGoodAdapter? = null

    /**
     * observe() runs before the service id is posted, so the serviceIdLiveData observer is already
     * registered when the value arrives and triggers the fetch.
     */
    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(
            this, 0, findViewById(R.id.store_service_detail_rl_title)
        )
        observe()
        // Each extra is read only when present; without SERVICE_ID nothing is posted and no detail
        // is ever fetched, and without STORE_ID storeId stays null and is passed on as null in the
        // order's GoodsInfo.
        if (intent.extras != null) {
            if (intent.extras!!.containsKey(SERVICE_ID)) {
                viewModel.serviceIdLiveData.value = intent.extras!!.getString(SERVICE_ID)
            }
            if (intent.extras!!.containsKey(STORE_ID)) {
                storeId = intent.extras!!.getString(STORE_ID)
            }
        }
        // The adapters start empty and are filled only by the serviceDetailLiveData observer.
        vpAdapter = ImageViewPagerAdapter(this)
        mAdapter = ServiceDetailGoodAdapter()
        findViewById<ViewPager>(R.id.store_service_detail_vp_image).adapter = vpAdapter
        val recyclerView =
            findViewById<RecyclerView>(R.id.store_service_detail_rv_contain)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        //上滑渐变：轮播图高度减去标题栏高度为渐变区间
        findViewById<NestedScrollView>(
            R.id.store_service_detail_sv
        ).post {
            // Posting to the scroll view defers this until after layout, when the heights are
            // known; before it runs offsetY is 0. Example: a 600px carousel under a 150px title
            // bar gives a fade range of 450px.
            offsetY =
                findViewById<ViewPager>(R.id.store_service_detail_vp_image).height - findViewById<RelativeLayout>(
                    R.id.store_service_detail_rl_title
                ).height
        }
        // i1 is the current vertical scroll position. Each callback sets a title style and a
        // carousel alpha, picked by comparing i1 with offsetY.
        findViewById<NestedScrollView>(R.id.store_service_detail_sv).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { view, i, i1, i2, i3 ->
            //偏移量越大 越接近1  i1为纵向滑动距离
            val alpha: Float
            // Past the fade range, the title bar gets a solid background and the status bar is
            // redrawn to match.
            if (i1 > offsetY) {
                alpha = 1f
                findViewById<RelativeLayout>(R.id.store_service_detail_rl_title).setBackgroundColor(
                    Color.WHITE
                )
                findViewById<ImageView>(R.id.store_service_detail_iv_back).setImageResource(R.drawable.img_back)
                findViewById<TextView>(R.id.store_service_detail_tv_title).setTextColor(
                    resources.getColor(
                        R.color.color_black_33
                    )
                )
                // The extra arguments to StatusBarUtil give the status bar the same white, fully
                // opaque colour as the title bar.
                StatusBarUtil.setTranslucentForImageView(
                    this, 255, 255, 255, 255, true, findViewById(
                        R.id.store_service_detail_rl_title
                    )
                )
            } else if (i1 >= 0 && i1 <= offsetY) {
                // Within the range the title background stays transparent and alpha rises
                // linearly. With offsetY = 450, scrolling to 225 gives alpha 0.5, so the carousel
                // is drawn at 0.5 opacity.
                alpha = i1.toFloat() / offsetY
                findViewById<RelativeLayout>(R.id.store_service_detail_rl_title).setBackgroundColor(
                    Color.parseColor("#00FFFFFF")
                )
                findViewById<ImageView>(R.id.store_service_detail_iv_back).setImageResource(R.drawable.img_back)
                findViewById<TextView>(R.id.store_service_detail_tv_title).setTextColor(
                    resources.getColor(
                        R.color.color_black_33
                    )
                )
                StatusBarUtil.setTranslucentForImageView(
                    this, 0, findViewById(
                        R.id.store_service_detail_rl_title
                    )
                )
            } else {
                // Only a negative scroll position reaches here; alpha 0 keeps the carousel fully
                // opaque and the title text uses the cFFFFF colour instead of dark grey.
                alpha = 0f
                findViewById<RelativeLayout>(R.id.store_service_detail_rl_title).setBackgroundColor(
                    Color.parseColor("#00000000")
                )
                findViewById<ImageView>(R.id.store_service_detail_iv_back).setImageResource(R.drawable.img_back)
                findViewById<TextView>(R.id.store_service_detail_tv_title).setTextColor(
                    resources.getColor(
                        R.color.cFFFFF
                    )
                )
                StatusBarUtil.setTranslucentForImageView(
                    this, 0, findViewById(
                        R.id.store_service_detail_rl_title
                    )
                )
            }
            // The carousel fades as the title bar firms up: at alpha 1 it is fully transparent, at
            // alpha 0 fully visible.
            findViewById<ViewPager>(R.id.store_service_detail_vp_image).alpha = 1 - alpha
        })
        //先禁用购买按钮。等网络加载好了再开
        findViewById<AppCompatTextView>(R.id.store_service_detail_tv_buy).isClickable = false
    }

    override fun addListener() {
        //后退
        findViewById<ImageView>(R.id.store_service_detail_iv_back).setOnClickListener { finish() }
        //购买
        findViewById<AppCompatTextView>(R.id.store_service_detail_tv_buy)
            .setOnClickListener {
                // The order is built only inside the checkLogin block, and only once a detail has
                // loaded; tapping before the fetch completes does nothing.
                checkLogin {
                    val service = viewModel.serviceDetailLiveData.value
                    if (service != null) {
                        // The service fields are passed in ServiceDetail's order for price, id and
                        // store name. The first picture, or null when there are none, becomes the
                        // image, and "1" is passed as the quantity-like argument.
                        StoreServiceSubmitOrderActivity.startActivity(
                            service, GoodsInfo(
                                service.itemName,
                                service.platPrice,
                                service.promPrice,
                                service.salePrice,
                                service.itemId,
                                if (service.pictures.isNullOrEmpty()) null else service.pictures!![0],
                                "1",
                                service.storeName,
                                storeId
                            ), this@StoreServiceDetailActivity
                        )
                    }
                }
            }
        //选择优惠券 弹窗
        findViewById<AppCompatTextView>(R.id.store_service_detail_tv_chose_coupon)
            .setOnClickListener {
                // An existing dialog under the tag is reused rather than creating a second
                // instance.
                val fragment =
                    if (supportFragmentManager.findFragmentByTag("NoCouponDialog") == null) {
                        NoCouponDialog()
                    } else {
                        supportFragmentManager.findFragmentByTag(
                            "NoCouponDialog"
                        ) as NoCouponDialog
                    }
                // The dialog is shown only if it is not already added, visible or being removed,
                // so rapid taps cannot stack two copies or hit a fragment in the middle of
                // teardown.
                if (!fragment.isRemoving && !fragment.isVisible && !fragment.isAdded) {
                    fragment.show(
                        supportFragmentManager,
                        "NoCouponDialog"
                    )
                }
            }
        //门店信息 打开已安装的地图软件导航
        findViewById<AppCompatTextView>(R.id.store_service_detail_tv_distance)
            .setOnClickListener {
                // Navigation needs a loaded detail with latitude, longitude and store name all
                // present; otherwise the tap does nothing and no message is shown.
                val service = viewModel.serviceDetailLiveData.value
                if (service != null && service.lat != null && service.lon != null && service.storeName != null) {
                    // The three map apps are tried in a fixed order and the first one installed is
                    // used; only when none is found does the user get a toast.
                    if (checkMapAppsIsExist(baseContext, "com.autonavi.minimap")) {//高德
                        openGaoDeMap(service.lat, service.lon, service.storeName)
                    } else if (checkMapAppsIsExist(baseContext, "com.baidu.BaiduMap")) { //百度
                        openBaiduMap(service.lat, service.lon, service.storeName)
                    } else if (checkMapAppsIsExist(baseContext, "com.tencent.map")) { //腾讯
                        openTencent(service.lat, service.lon, service.storeName)
                    } else {
                        Toast.makeText(baseContext, "请下载安装高德，百度或腾讯地图软件后再试", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
    }

    /**
     * livedata 监听加载
     */
    private fun observe() {
        // The emitted id value itself is not used here; getDetail receives only coordinates, so
        // any change to serviceIdLiveData triggers a fresh fetch.
        viewModel.serviceIdLiveData.observe(this) {
            // A location already cached in MyApp is used straight away; otherwise a one-off locate
            // request is started and the fetch waits for its callback.
            if (MyApp.instance.getaMapLocation() != null) {
                viewModel.getDetail(
                    "${MyApp.instance.getaMapLocation()!!.latitude}",
                    "${MyApp.instance.getaMapLocation()!!.longitude}"
                )
            } else {
                // LocationHelper is built on the application context. Its callback fetches only
                // when a location object comes back; when none arrives the page stays empty and no
                // error is shown.
                LocationHelper(MyApp.instance,
                    object : LocationHelper.LocationListener {
                        override fun loadingLocation() {}
                        override fun finishLocation(
                            locationSuccess: Boolean, aMapLocation: AMapLocation?
                        ) {
                            if (aMapLocation != null) {
                                viewModel.getDetail(
                                    "${aMapLocation.latitude}",
                                    "${aMapLocation.longitude}"
                                )
                            }
                        }
                    }).startLocate()
            }
        }
        viewModel.errorMsgLiveData.observe(this) {
            shortToast(it)
        }
        viewModel.isLoadingLiveData.observe(this) {
            if (it) {
                showLoading()
            } else {
                loadingFinish()
            }
        }
        // Runs after each successful fetch and fills every view from the same ServiceDetail, then
        // updates the totals.
        viewModel.serviceDetailLiveData.observe(this) { serviceDetail: ServiceDetail ->
            vpAdapter?.updateAll(serviceDetail.pictures)
            mAdapter?.updateAll(serviceDetail.goodsInfos)
            // With a null or empty goods list the whole goods section (container, description and
            // list) is hidden, and shown again when a later detail has goods.
            if (serviceDetail.goodsInfos.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.store_service_detail_layout).visibility =
                    View.GONE
                findViewById<AppCompatTextView>(
                    R.id.store_service_detail_tv_good_des
                ).visibility =
                    View.GONE
                findViewById<RecyclerView>(R.id.store_service_detail_rv_contain).visibility =
                    View.GONE
            } else {
                findViewById<LinearLayout>(R.id.store_service_detail_layout).visibility =
                    View.VISIBLE
                findViewById<AppCompatTextView>(
                    R.id.store_service_detail_tv_good_des
                ).visibility =
                    View.VISIBLE
                findViewById<RecyclerView>(R.id.store_service_detail_rv_contain).visibility =
                    View.VISIBLE
            }
            findViewById<AppCompatTextView>(R.id.store_service_detail_tv_name).text =
                serviceDetail.itemName
            findViewById<AppCompatTextView>(R.id.store_service_detail_tv_price).text =
                serviceDetail.platPrice
            val tvOldPrice = findViewById<AppCompatTextView>(R.id.store_service_detail_tv_old_price)
            // The old price is prefixed with the currency sign and struck through. The flag is
            // OR-ed into the existing paint flags, so repeated updates keep the other flags.
            tvOldPrice.text = "¥" + serviceDetail.promPrice
            tvOldPrice.paint.flags = tvOldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<AppCompatTextView>(R.id.store_service_detail_tv_store_name).text =
                serviceDetail.storeName
            findViewById<AppCompatTextView>(R.id.store_service_detail_tv_distance).text =
                "距离" + serviceDetail.distance
            findViewById<AppCompatTextView>(R.id.store_service_detail_tv_store_address).text =
                serviceDetail.storeAddress
            findViewById<AppCompatTextView>(R.id.store_service_detail_tv_buy).visibility =
                View.VISIBLE
            //购买按钮
            if ("0" == serviceDetail.businessState) { //已打烊。不可点
                // A businessState of "0" disables the button completely, both clickable and
                // enabled, regardless of onlineStatus.
                findViewById<AppCompatTextView>(R.id.store_service_detail_tv_buy).isClickable =
                    false
                findViewById<AppCompatTextView>(R.id.store_service_detail_tv_buy).isEnabled = false
                findViewById<AppCompatTextView>(R.id.store_service_detail_tv_buy).background =
                    resources.getDrawable(R.drawable.btn_bg_gray)
            } else {
                val tvBuy = findViewById<AppCompatTextView>(R.id.store_service_detail_tv_buy)
                // Otherwise onlineStatus "1" alone decides whether the button is clickable and
                // takes the gradient background with light text. Any other value gives a grey
                // background and grey text, and the button is not clickable.
                tvBuy.isClickable = "1" == serviceDetail.onlineStatus
                tvBuy.background = resources.getDrawable(
                    if ("1" == serviceDetail.onlineStatus) R.drawable.store_service_submit_order_shape_gradient else R.drawable.btn_bg_gray
                )
                tvBuy.setTextColor(
                    resources.getColor(
                        if ("1" == serviceDetail.onlineStatus) R.color.cFFFFF else R.color.c888888
                    )
                )
            }
            // Totals are recomputed on every update, after the views above.
            calculate(serviceDetail)
        }
    }

    /**
     * item计算
     */
    private fun calculate(serviceDetail: ServiceDetail) {
        // Both sums start at zero, so a null goods list shows zero for both totals.
        var originalPrice = BigDecimal(0)
        var sumPrice = BigDecimal(0)
        if (serviceDetail.goodsInfos != null) {
            // salePrice goes into the original total and promPrice into the discounted total, with
            // a missing price counted as "0". Example: goods priced (sale "10.5", prom "8") and
            // (sale "20", prom null) give 30.5 and 8.
            for (good in serviceDetail.goodsInfos!!) {
                val mPrice = BigDecimal(
                    good.salePrice ?: "0"
                )
                val mSumPrice = BigDecimal(good.promPrice ?: "0")
                originalPrice = originalPrice.add(mPrice)
                sumPrice = sumPrice.add(mSumPrice)
            }
        }
        // Each total line is one bold, centred span: the label string, four spaces, then the
        // formatted amount, with the original total in dark grey and the discounted total in red.
        RxTextTool.getBuilder("", this).setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
            .append("" + resources.getString(R.string.total_price))
            .append("    " + originalPrice.toPrice())
            .setForegroundColor(resources.getColor(R.color.color_black_33)).into(
                findViewById(
                    R.id.store_service_detail_tv_contain_total_price
                )
            )
        RxTextTool.getBuilder("", this).setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
            .append("" + resources.getString(R.string.obnevan_discount_price))
            .append("    " + sumPrice.toPrice())
            .setForegroundColor(resources.getColor(R.color.color_red_f0)).into(
                findViewById(
                    R.id.store_service_detail_tv_contain_obnevan_total_price
                )
            )
        // The bottom amount bar repeats the service's platPrice and struck-through promPrice, not
        // the goods totals computed above.
        findViewById<AppCompatTextView>(R.id.store_service_detail_tv_amount).text =
            serviceDetail.platPrice
        val oldPrice = findViewById<AppCompatTextView>(R.id.store_service_detail_tv_old_amount)
        oldPrice.paint.flags = oldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        oldPrice.text = "¥" + serviceDetail.promPrice
    }

    /**
     * Carousel pages are built on demand from the URL list; each page's view object is its own
     * key.
     */
    class ImageViewPagerAdapter(private val mContext: Context) : PagerAdapter() {
        private val dataList: MutableList<String> = ArrayList()

        /**
         * Replaces the whole list, and a null list clears it; notifyDataSetChanged makes the
         * ViewPager rebuild its pages.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun updateAll(newData: List<String>?) {
            dataList.clear()
            if (null != newData) {
                dataList.addAll(newData)
            }
            notifyDataSetChanged()
        }

        fun getItem(position: Int): String? {
            // An out-of-range position gives null instead of throwing, and the page then shows the
            // default picture.
            return if (position < dataList.size) dataList[position] else null
        }

        override fun getCount(): Int {
            return dataList.size
        }

        /**
         * A new image view is created for every page the ViewPager asks for; no views are
         * recycled.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = AppCompatImageView(mContext)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val url = getItem(position)
            // Non-empty URLs are loaded through Glide, center-cropped first and then given 20px
            // rounded corners; null or empty URLs fall back to the default picture.
            if (!TextUtils.isEmpty(url)) {
                GlideApp.with(mContext).load(url).apply(
                    RequestOptions().transforms(
                        CenterCrop(), RoundedCorners(20)
                    )
                ).into(imageView)
            } else {
                imageView.setImageResource(R.mipmap.ic_default_picture)
            }
            // The view must be added to the container here, and it is returned as the page key so
            // that isViewFromObject and destroyItem can match it.
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * Identity comparison works because instantiateItem returns the very view it added.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

    /**
     * 使用高德地图导航
     */
    private fun openGaoDeMap(dlat: String?, dlon: String?, dname: String?) {
        // Each open method checks for its app again, so it is still safe to call directly. The
        // coordinates are concatenated into the URI; the name is URI-encoded.
        if (checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            // The intent is pinned to the app's package, so only that app can receive it.
            val intent = Intent(
                Intent.ACTION_VIEW
            )
            intent.setPackage("com.autonavi.minimap")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Only the destination name is URI-encoded; the coordinates and the app name from
            // resources are inserted as they are. The remaining parameters are fixed values.
            intent.data = Uri.parse(
                "androidamap://route?sourceApplication=" + getString(R.string.app_name)
                        + "&sname=" + "我的位置" + "&dlat=" + dlat + "&dlon=" + dlon
                        + "&dname=" + Uri.encode(dname) + "&dev=" + 0 + "&m=" + 0 + "&t=" + 1
            )
            startActivity(intent)
        } else {
            Toast.makeText(this, "高德地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 百度地图
     */
    private fun openBaiduMap(endlat: String?, endlon: String?, daddress: String?) {
        if (checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            // This intent has no package set. The destination goes in as an encoded name plus
            // "latlng:" coordinates, and the mode is fixed to transit.
            val intent = Intent(
                "android.intent.action.VIEW",
                Uri.parse(
                    "baidumap://map/direction?origin=" + "我的位置" + "&destination="
                            + "name:" + Uri.encode(daddress) + "|latlng:" + endlat + "," + endlon + "&mode=transit"
                            + "&sy=3"
                            + "&index=0"
                            + "&target=1"
                )
            )
            startActivity(intent) //启动调用
        } else {
            Toast.makeText(this, "百度地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 腾讯地图
     */
    private fun openTencent(endlat: String?, endlon: String?, daddress: String?) {
        if (checkMapAppsIsExist(this, "com.tencent.map")) {
            // The route request fixes the type to bus and the origin coordinates to 0,0. The
            // destination name is encoded and the coordinates follow it as they are.
            val intent = Intent(
                "android.intent.action.VIEW",
                Uri.parse(
                    "qqmap://map/routeplan?type=bus&from=" + "我的位置" + "&fromcoord=0,0" + "&to="
                            + Uri.encode(daddress) + "&tocoord=" + endlat + "," + endlon + "&policy=1" + "&referer=myapp"
                )
            )
            startActivity(intent)
        } else {
            Toast.makeText(this, "腾讯地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 监测是否安装 地图软件
     */
    fun checkMapAppsIsExist(context: Context, packagename: String): Boolean {
        // Reports whether a package can be looked up by the package manager, for any app, not just
        // map apps.
        var packageInfo: PackageInfo? = null
        try {
            // For a package that cannot be found the call throws instead of returning null; the
            // exception is caught and printed and the result becomes false.
            packageInfo = context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            packageInfo = null
        }
        return packageInfo != null
    }

    /**
     * These keys are shared between startActivity, which writes them, and initView, which reads
     * them.
     */
    companion object {
        const val SERVICE_ID = "service_id"
        const val STORE_ID = "store_id"

        /**
         * 启动
         */
        fun startActivity(id: String, storeId: String, activity: Activity) {
            // Both ids are always put into the bundle, so initView finds both keys whenever the
            // screen is opened this way.
            val intent = Intent(activity, StoreServiceDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString(SERVICE_ID, id)
            bundle.putString(STORE_ID, storeId)
            activity.startActivity(intent.putExtras(bundle))
        }
    }
}
