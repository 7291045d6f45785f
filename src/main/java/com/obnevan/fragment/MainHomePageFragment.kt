/*
 * Builds the home tab: three banner slots, a five-column function grid, nearby stores, a to-do
 * reminder, and an activity popup with a floating icon. initView finds the views and creates the
 * adapters, and addListener wires clicks and view-model observers. loadData and pull-to-refresh
 * both request home data and then resolve a location. onLocated stores the coordinates and
 * requests stores, the floating icon and, once per fragment instance, the popup. Banner, grid and
 * popup taps all end in openLink or setFunction, which choose between web pages, native routes, a
 * WeChat mini program and fixed screens, with some behind checkLogin.
 */
package com.obnevan.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.activity.AllFunctionsActivity
import com.obnevan.activity.CreditCardActivity
import com.obnevan.activity.EmptyActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.MainHomeSearchActivity
import com.obnevan.activity.MyDaiBanActivity
import com.obnevan.activity.OilPriceQueryActivity
import com.obnevan.activity.ParkSearchActivity
import com.obnevan.activity.PurchasEquipmentActivity
import com.obnevan.activity.StoreDetailActivity
import com.obnevan.activity.StoreServiceDetailActivity
import com.obnevan.activity.VideoActivity
import com.obnevan.adapter.HomeQuanYiAdapter
import com.obnevan.adapter.HomeSearchStoreAdapter2
import com.obnevan.adapter.ImagesBannerAdapter
import com.obnevan.adapter.MainProductAdapter2
import com.obnevan.base.BaseFragment
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.LocationHelper
import com.obnevan.base.MyApp
import com.obnevan.base.Router
import com.obnevan.base.UmengConfig
import com.obnevan.base.Viewable
import com.obnevan.model.ActivityBean
import com.obnevan.model.BannerListModelItem
import com.obnevan.model.LoginInfo
import com.obnevan.model.MainProductListItem
import com.obnevan.model.StoreItem
import com.obnevan.model.itemsItem
import com.obnevan.utils.LoginStatusManager
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.WXShareEntity
import com.obnevan.utils.isUrl
import com.obnevan.utils.parseNativePage
import com.obnevan.utils.parseNativeParam
import com.obnevan.viewmodel.MainFirstFragmentViewModel
import com.obnevan.widget.HomeActivityDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper

/**
 * 首页：顶部/中部/底部三处广告位、功能宫格、活动弹框与悬浮图标、待办提醒、附近门店。
 */
@Viewable(layout = R.layout.fragment_main_home_page)
class MainHomePageFragment : BaseFragment<MainFirstFragmentViewModel>(MainFirstFragmentViewModel::class.java) {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var tvCity: TextView
    private lateinit var bannerTop: Banner<BannerListModelItem, ImagesBannerAdapter>
    private lateinit var bannerBottom: Banner<BannerListModelItem, ImagesBannerAdapter>
    private lateinit var rvQuanYi: RecyclerView
    private lateinit var tvUnfill: TextView
    private lateinit var tvStoreEmpty: TextView
    private lateinit var ivFloating: ImageView

    private lateinit var productAdapter: MainProductAdapter2
    private lateinit var storeAdapter: HomeSearchStoreAdapter2
    private lateinit var quanYiAdapter: HomeQuanYiAdapter
    private val quanYiList = ArrayList<BannerListModelItem>()

    /**
     * These hold the last known coordinates and area code. They start empty and keep their
     * previous values when a later location attempt fails, so a refresh reuses the old position.
     */
    private var curLat = ""
    private var curLon = ""
    private var adCode = ""

    // 活动弹框每次启动只弹一次
    private var dialogRequested = false

    // 与 MainActivity 底栏一致：ProductMotifConfig 为 true 时用红色活动主题
    private val activityStatus: Boolean by lazy {
        // The preference is read once, on first use in this fragment instance, and a later change
        // is not seen. The value goes to both the function-grid adapter and the store adapter.
        PreferencesHelper.getSharedPreferences(requireContext()).getBoolean("ProductMotifConfig", false)
    }

    override fun initView() {
        refreshLayout = mView.findViewById(R.id.home_refresh)
        tvCity = mView.findViewById(R.id.home_tv_city)
        bannerTop = mView.findViewById(R.id.home_banner_top)
        bannerBottom = mView.findViewById(R.id.home_banner_bottom)
        rvQuanYi = mView.findViewById(R.id.home_rv_quan_yi)
        tvUnfill = mView.findViewById(R.id.home_tv_unfill)
        tvStoreEmpty = mView.findViewById(R.id.home_tv_store_empty)
        ivFloating = mView.findViewById(R.id.home_iv_floating)
        // Tying each banner to the fragment lifecycle lets the library pause and resume
        // auto-scrolling with the page.
        for (banner in listOf(bannerTop, bannerBottom)) {
            banner.addBannerLifecycleObserver(this)
            banner.setIndicator(CircleIndicator(requireContext()))
        }

        // 状态栏透明，标题栏让出状态栏高度
        val title = mView.findViewById<LinearLayout>(R.id.home_ll_title)
        // The status bar height is added to the existing top padding. Running initView a second
        // time on the same view would add it twice.
        title.setPadding(
            title.paddingLeft, title.paddingTop + StatusBarUtil.getStatusBarHeight(context),
            title.paddingRight, title.paddingBottom
        )

        // 功能宫格，每行五个
        productAdapter = MainProductAdapter2(mutableListOf(), activityStatus)
        productAdapter.setOnItemClickListener { _, _, position ->
            val model = productAdapter.data[position]
            // Section header rows in the grid are not clickable.
            if (!model.isHeader) clickProduct(model)
        }
        mView.findViewById<RecyclerView>(R.id.home_rv_function).apply {
            layoutManager = GridLayoutManager(context, 5)
            // Turning off nested scrolling lets the grid scroll with the page instead of on its
            // own. The other lists below do the same.
            isNestedScrollingEnabled = false
            adapter = productAdapter
        }

        // 中部广告位：权益图片
        quanYiAdapter = HomeQuanYiAdapter(requireContext(), quanYiList)
        quanYiAdapter.mItemListener = object : HomeQuanYiAdapter.onClickItemListener {
            override fun OnItemListener(model: BannerListModelItem) {
                openLink(model.dispatcherUrl, model.isLogin)
            }
        }
        // The equity ads use two columns. The adapter was given quanYiList itself, so the observer
        // below refills that same list.
        rvQuanYi.layoutManager = GridLayoutManager(context, 2)
        rvQuanYi.isNestedScrollingEnabled = false
        rvQuanYi.adapter = quanYiAdapter

        // 附近门店
        storeAdapter = HomeSearchStoreAdapter2(mutableListOf(), null, activityStatus)
        storeAdapter.setOnItemClickListener(object : HomeSearchStoreAdapter2.onClickItemListener {
            override fun OnItemClickListener(model: StoreItem) {
                // The store's distance is passed on along with its id.
                StoreDetailActivity.startActivity(model.id, model.distance, requireActivity())
            }

            override fun OnitemProductListener(lists: itemsItem, id: String) {
                // A service without an itemId still opens, with an empty id.
                StoreServiceDetailActivity.startActivity(lists.itemId ?: "", id, requireActivity())
            }
        })
        mView.findViewById<RecyclerView>(R.id.home_rv_store).apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = storeAdapter
        }
    }

    override fun addListener() {
        mView.findViewById<View>(R.id.home_tv_search).setOnClickListener {
            startActivity(Intent(activity, MainHomeSearchActivity::class.java))
        }
        mView.findViewById<View>(R.id.home_tv_more).setOnClickListener {
            startActivity(Intent(activity, AllFunctionsActivity::class.java))
        }
        tvUnfill.setOnClickListener {
            checkLogin { startActivity(Intent(activity, MyDaiBanActivity::class.java)) }
        }
        // Refresh runs the same two steps as loadData. The spinner stops only when a store list or
        // a store error arrives, so it waits for location and stores, not for the banners.
        refreshLayout.setOnRefreshListener {
            getHomeData()
            locate()
        }

        // Banner slots 1 and 3 go to the top and bottom carousels. Slot 2 feeds the equity grid.
        viewModel.banner1LiveData.observe(this) { setBanner(bannerTop, it) }
        viewModel.banner3LiveData.observe(this) { setBanner(bannerBottom, it) }
        viewModel.banner2LiveData.observe(this) {
            // The shared list is cleared and refilled in place, then the adapter is notified. The
            // grid hides when the list is empty.
            quanYiList.clear()
            if (it != null) quanYiList.addAll(it)
            rvQuanYi.visibility = if (quanYiList.isEmpty()) View.GONE else View.VISIBLE
            quanYiAdapter.notifyDataSetChanged()
        }

        // 与「更多功能」页同样只保留 android 端可见的功能
        viewModel.mainProListLiveData.observe(this) { list ->
            productAdapter.setList(list?.filter { it.viewable.contains("android") })
        }

        viewModel.storeListLiveData.observe(this) {
            // This also runs on the first load, when no refresh is in progress.
            refreshLayout.finishRefresh(true)
            storeAdapter.setList(it)
            tvStoreEmpty.visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.storeListErrorLiveData.observe(this) {
            refreshLayout.finishRefresh(false)
            // On error the stores already shown stay, and the empty text appears only if there
            // were none.
            tvStoreEmpty.visibility = if (storeAdapter.data.isEmpty()) View.VISIBLE else View.GONE
        }

        viewModel.dialogActivityBean.observe(this) {
            // The popup is shown only for a bean with a non-empty logo.
            if (it != null && !it.logo.isNullOrEmpty()) showActivityDialog(it)
        }
        viewModel.floatingActivityBean.observe(this) { bean ->
            if (bean == null || bean.logo.isNullOrEmpty() || context == null) {
                ivFloating.visibility = View.GONE
            } else {
                ivFloating.visibility = View.VISIBLE
                Glide.with(this).load(bean.logo).into(ivFloating)
                // Each emission replaces the click listener, so a tap opens the latest bean's
                // link.
                ivFloating.setOnClickListener { openLink(bean.url, bean.isLogin) }
            }
        }

        // 待办提醒：有未完善的代办信息时显示
        viewModel.unfillLiveData.observe(this) {
            // A missing count counts as 0. Example: a count of 3 shows the reminder with 3 in its
            // text, and 0 hides it.
            val count = it?.data ?: 0
            if (count > 0) {
                tvUnfill.text = "您有${count}条待办信息待完善，去完善 >"
                tvUnfill.visibility = View.VISIBLE
            } else {
                tvUnfill.visibility = View.GONE
            }
        }
        // Any view-model error hides the reminder, whatever request failed.
        viewModel.errorMessageLiveData.observe(this) { tvUnfill.visibility = View.GONE }

        // 登录状态变化后刷新待办提醒
        LoginStatusManager.getInstance().userLoginStatusLiveData.observe(this) {
            // On a login-state change, a logged-in user gets the count fetched again and a
            // logged-out user has the reminder hidden.
            if (isLogin()) viewModel.getTotalData() else tvUnfill.visibility = View.GONE
        }
    }

    override fun loadData() {
        getHomeData()
        locate()
    }

    /**
     * Logged in means a stored login exists and its token is not empty.
     */
    private fun isLogin(): Boolean = LoginInfo.get() != null && !LoginInfo.get()!!.token.isNullOrEmpty()

    private fun getHomeData() {
        // This requests banner slots "1" to "3" and the "main" function list. The to-do count is
        // requested only when logged in.
        viewModel.getBannerList("1")
        viewModel.getBannerList("2")
        viewModel.getBannerList("3")
        viewModel.getProList("main")
        if (isLogin()) viewModel.getTotalData()
    }

    /**
     * 有已保存的定位就直接用，否则定位一次；定位失败也按空坐标请求门店。
     */
    private fun locate() {
        // A location the app already holds is used without a new fix, so the city is not refreshed
        // on pull-to-refresh.
        val saved = MyApp.instance.getaMapLocation()
        if (saved != null) {
            onLocated(saved)
            return
        }
        try {
            LocationHelper(MyApp.instance, object : LocationHelper.LocationListener {
                override fun loadingLocation() {
                    tvCity.text = "定位中.."
                }

                override fun finishLocation(success: Boolean, aMapLocation: AMapLocation?) {
                    // The result arrives asynchronously. If the fragment's view is gone by then,
                    // no view is touched.
                    if (view == null) return
                    onLocated(if (success) aMapLocation else null)
                }
            }).startLocate()
        } catch (e: Exception) {
            // A failure while starting location takes the same path as a failed fix, so stores
            // still load.
            onLocated(null)
        }
    }

    private fun onLocated(location: AMapLocation?) {
        if (location != null) {
            curLat = location.latitude.toString()
            curLon = location.longitude.toString()
            adCode = location.adCode ?: ""
        }
        // The city text falls back to the failure text whenever the city is empty, even if
        // coordinates arrived. The store request then goes out with whatever values are held,
        // possibly empty strings.
        tvCity.text = if (location?.city.isNullOrEmpty()) "定位失败" else location!!.city
        viewModel.getStoreList(curLat, curLon, adCode)
        viewModel.getActivityFloating(adCode)
        // The flag is set before the request, so later location results and refreshes never ask
        // for the popup again.
        if (!dialogRequested) {
            dialogRequested = true
            viewModel.getActivityDialog(adCode)
        }
    }

    private fun setBanner(banner: Banner<BannerListModelItem, ImagesBannerAdapter>, list: List<BannerListModelItem>?) {
        // A slot hides when it has no items or the fragment is detached.
        if (list.isNullOrEmpty() || context == null) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        // Every emission gets a new adapter and restarts the carousel.
        banner.setAdapter(ImagesBannerAdapter(requireContext(), list))
        banner.start()
        banner.setOnBannerListener { bean, _ -> openLink(bean.dispatcherUrl, bean.isLogin) }
    }

    /**
     * 广告、活动的跳转：网址打开网页，否则按原生页面路由；isLogin 为 "1" 时先登录。
     */
    private fun openLink(url: String?, isLogin: String?) {
        if (url.isNullOrEmpty()) return
        // The target is wrapped in a lambda so checkLogin can defer it until login succeeds.
        val open = {
            if (isUrl(url)) {
                LoadUrlActivity.startActivity(requireActivity(), url)
            } else {
                // Anything that isUrl rejects is split into a native page and parameters for
                // Router.
                Router.startActivity(this, parseNativePage(url), parseNativeParam(url))
            }
        }
        // Only the exact value "1" requires login. Null or any other value opens directly.
        if (isLogin == "1") checkLogin(open) else open()
    }

    private fun showActivityDialog(bean: ActivityBean) {
        // An existing dialog under this tag, for example one restored with the fragment, is reused
        // so that it gets the current callback.
        val dialog = childFragmentManager.findFragmentByTag("HomeActivityDialog") as HomeActivityDialog?
            ?: HomeActivityDialog()
        dialog.callback = object : HomeActivityDialog.Callback {
            // Closing needs no extra handling. Only a tap on the image navigates.
            override fun close() {
            }

            override fun onClick() {
                dialog.dismiss()
                openLink(bean.url, bean.isLogin)
            }

            override fun imgUrl(): String? = bean.logo
        }
        // The dialog is shown only when it is not already attached, which avoids adding a second
        // copy under the same tag.
        if (!dialog.isRemoving && !dialog.isVisible && !dialog.isAdded) {
            dialog.show(childFragmentManager, "HomeActivityDialog")
        }
    }

    private fun clickProduct(model: MainProductListItem) {
        val proName: String = model.proName
        // A name containing this text always opens the full function list, without looking at the
        // URL or the login flag.
        if (proName.contains("更多功能")) {
            startActivity(Intent(activity, AllFunctionsActivity::class.java))
            return
        }
        // A null URL becomes "", so the checks in setFunction treat it as missing.
        val proUrl: String = if (model.proUrl.isNullOrEmpty()) "" else model.proUrl
        // 是否仅限登录
        if (model.isLogin == "1") checkLogin { setFunction(proName, proUrl) } else setFunction(proName, proUrl)
    }

    /**
     * 功能宫格的跳转，与「更多功能」页相同。
     */
    private fun setFunction(proName: String, proUrl: String) {
        val activity = requireActivity()
        if (proName.contains("年检代办")) {
            // A missing URL opens a placeholder screen instead of a web page.
            if (proUrl.isEmpty()) {
                startActivity(Intent(activity, EmptyActivity::class.java))
            } else {
                checkLogin {
                    // The analytics event is sent only after login succeeds, just before the page
                    // opens.
                    UmengConfig.umengEvent("shouye-njdb", HashMap())
                    LoadUrlActivity.startActivity(activity, false, proUrl)
                }
            }
        } else if (proUrl.startsWith("cxjSmall://")) {    //拉起小程序
            // The request goes through the WeChat SDK to open the released version of the
            // configured mini program.
            val wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
            val req = WXLaunchMiniProgram.Req()
            req.userName = WXShareEntity.wechatMiniProgramUserName
            //拉起小程序页面的路径，取 "//" 之后的部分
            req.path = proUrl.substring(proUrl.indexOf("//") + 2)
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            wxApi.sendReq(req)
        } else if (proName.contains("违章查询")) {
            // As in the first branch, an empty URL shows the placeholder screen, and a real path
            // is opened only after login.
            if (proUrl.isEmpty()) {
                startActivity(Intent(activity, EmptyActivity::class.java))
            } else {
                checkLogin { LoadUrlActivity.startActivity(activity, h5Url(proUrl)) }
            }
        } else if (proName.contains("油价查询")) {
            startActivity(Intent(activity, OilPriceQueryActivity::class.java))
        } else if (proName.contains("附近停车")) {
            startActivity(Intent(activity, ParkSearchActivity::class.java))
        } else if (proName.contains("信用卡办理") || proName.contains("加油信用卡")) {
            checkLogin {
                UmengConfig.umengEvent("gengduogongneng-pa", HashMap())
                startActivity(Intent(activity, CreditCardActivity::class.java))
            }
        } else if (proName.contains("优选门店")) {
            // 切到底部「门店」Tab
            (activity as? MainActivity)?.getViewModel()?.selectedTab(R.id.main_bottom_navigation_rb_discover)
        } else if (proName.contains("购买设备")) {
            startActivity(Intent(activity, PurchasEquipmentActivity::class.java))
        } else if (!proUrl.contains("http:") && !proUrl.contains("https:")) {
            if (proName.contains("音视频会员")) {
                startActivity(Intent(activity, VideoActivity::class.java))
            } else if (proUrl.isNotEmpty()) {
                // 活动中心需要先登录
                if (proName.contains("活动中心")) {
                    checkLogin { LoadUrlActivity.startActivity(activity, h5Url(proUrl)) }
                } else {
                    LoadUrlActivity.startActivity(activity, h5Url(proUrl))
                }
            }
        } else {
            // An absolute http or https URL opens exactly as given.
            LoadUrlActivity.startActivity(activity, proUrl)
        }
    }

    /**
     * 站内 H5 路径从第二个 "/" 起拼到 Constants.SOFT_URL 后，例如 "a/b/c" 变为 SOFT_URL + "/c"。
     */
    private fun h5Url(proUrl: String): String {
        // The prefix check also lets "https" URLs through unchanged.
        if (proUrl.startsWith("http")) return proUrl
        // This finds the slash after the first one. Example: "a/b" has no second slash, so the
        // result is SOFT_URL + "a/b".
        val secondIndex = proUrl.indexOf("/", proUrl.indexOf("/") + 1)
        return if (secondIndex < 0) Constants.SOFT_URL + proUrl else Constants.SOFT_URL + proUrl.substring(secondIndex)
    }
}
