/*
 * Runs the app's four-tab main screen, with a ViewPager of home, store list, mall and mine
 * fragments kept in step with a bottom RadioGroup. Tab changes go through the view model's
 * selected-tab LiveData. Taps, onNewIntent routes, delayed launch extras and
 * changeSecondTabSelected all call selectedTab, and the observer then checks the radio button,
 * moves the pager and styles the status bar. A swipe goes the other way: onPageSelected checks the
 * radio button, and the RadioGroup listener feeds that back into the view model. Every status bar
 * change goes through setStatusBarStyle.
 */
package com.obnevan.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.MyApp
import com.obnevan.base.UmengConfig
import com.obnevan.base.Viewable
import com.obnevan.fragment.MainHomePageFragment
import com.obnevan.fragment.MainMallFragment
import com.obnevan.fragment.MainMineFragment
import com.obnevan.fragment.StoreListFragment
import com.obnevan.model.LoginInfo
import com.obnevan.utils.AppHandler
import com.obnevan.utils.LoginStatusManager
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.MainViewModel
import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper

/**
 * The layout comes from the Viewable annotation, and MainViewModel's class is handed to
 * BaseXActivity. Every tab switch in this class goes through getViewModel().selectedTab.
 */
@Viewable(layout = R.layout.activity_main)
class MainActivity : BaseXActivity<MainViewModel>(MainViewModel::class.java) {
    
    // 首页
    private lateinit var homePageFragment: MainHomePageFragment
    
    // 发现（门店）
    private lateinit var discoverFragment: StoreListFragment
    
    // 商城
    private lateinit var mallFragment: MainMallFragment
    
    // 我的
    private lateinit var mineFragment: MainMineFragment
    
    // Fragment列表，用于ViewPager管理
    private val fragmentList: MutableList<Fragment> = ArrayList()
    
    // Fragment Tag，用于复用FragmentManager中已存在的Fragment
    private val firstFragmentTag: String = "MainHomePageFragment"
    /**
     * Each tag is only looked up with findFragmentByTag in initView, and the names do not follow
     * the tabs: thirdFragmentTag is the one used for the mine fragment.
     */
    private val secondFragmentTag: String = "SecondFirstFragment"
    private val thirdFragmentTag: String = "ThirdFirstFragment"
    private val mallFragmentTag: String = "MallFragmentFragment"
    
    // 双击退出时间记录
    private var mExitTime: Long = 0
    
    // 保存从flash传递的mall参数
    private var mIntentData: String? = null

    // 控制底栏颜色
    // 使用ProductMotifConfig
    private val activityStatus: Boolean by lazy {
        // Being lazy, the flag is read once, on first use in initView, and stays fixed for this
        // activity instance; a missing key gives false, which keeps the layout's default tab look.
        val sharedPreferences = PreferencesHelper.getSharedPreferences(this)
        sharedPreferences.getBoolean("ProductMotifConfig", false)
    }

    /**
     * The order of steps matters: the tab observer is registered, the four fragments are resolved
     * and listed, the pager gets its adapter, and only then is the home tab selected, so the
     * observer finds a full fragmentList.
     */
    override fun initView() {
        // 保存从flash传递的mall参数
        mIntentData = intent.getStringExtra("Flash2Mall")

        observer()
        
        // 优先复用FragmentManager中已有的Fragment，否则新建
        homePageFragment = if (supportFragmentManager.findFragmentByTag(firstFragmentTag) != null) {
            supportFragmentManager.findFragmentByTag(firstFragmentTag) as MainHomePageFragment
        } else {
            MainHomePageFragment()
        }

        // 发现Fragment
        discoverFragment = if (supportFragmentManager.findFragmentByTag(secondFragmentTag) != null) {
            supportFragmentManager.findFragmentByTag(secondFragmentTag) as StoreListFragment
        } else {
            StoreListFragment()
        }

        // 商城Fragment
        mallFragment = if (supportFragmentManager.findFragmentByTag(mallFragmentTag) != null) {
            supportFragmentManager.findFragmentByTag(mallFragmentTag) as MainMallFragment
        } else {
            MainMallFragment()
        }

        // 我的Fragment
        mineFragment = if (supportFragmentManager.findFragmentByTag(thirdFragmentTag) != null) {
            supportFragmentManager.findFragmentByTag(thirdFragmentTag) as MainMineFragment
        } else {
            MainMineFragment()
        }

        
        // 初始化Fragment列表
        fragmentList.clear()
        // List order fixes the page indices used everywhere else: 0 home, 1 discover, 2 mall, 3
        // mine; onPageSelected and the tab observer both rely on this mapping.
        fragmentList.add(homePageFragment)
        fragmentList.add(discoverFragment)
        fragmentList.add(mallFragment)
        fragmentList.add(mineFragment)
        
        // 设置ViewPager
        val viewPager = findViewById<ViewPager>(R.id.main_vp_container)
        // With four pages, a limit of 4 keeps every other page attached, so switching tabs does
        // not tear down and rebuild fragment views.
        viewPager?.offscreenPageLimit = fragmentList.size
        viewPager?.adapter = MainViewPagerAdapter(supportFragmentManager, fragmentList)

        // This first selection makes the observer check the home button, show page 0 and apply the
        // transparent status bar with dark icons.
        getViewModel().selectedTab(R.id.main_bottom_navigation_rb_home)
        // 绑定极光推送Alias
        getViewModel().bindAlias()
        
        // 根据ProductMotifConfig设置底栏颜色
        if (activityStatus) {
            // ProductMotifConfig为true时，使用红色主题
            val rbHome = findViewById<AppCompatRadioButton>(R.id.main_bottom_navigation_rb_home)
            // Only when ProductMotifConfig is true are all four tabs given the red icon selectors
            // and red text; otherwise the layout's own drawables stay.
            initTab(rbHome, R.drawable.main_bottom_navigation_first_red_selector)
            
            val rbDiscover = findViewById<AppCompatRadioButton>(R.id.main_bottom_navigation_rb_discover)
            initTab(rbDiscover, R.drawable.main_bottom_navigation_second_red_selector)
            
            val rbMall = findViewById<AppCompatRadioButton>(R.id.main_bottom_navigation_rb_mall)
            initTab(rbMall, R.drawable.main_bottom_navigation_shop_red_selector)
            
            val rbMine = findViewById<AppCompatRadioButton>(R.id.main_bottom_navigation_rb_mine)
            initTab(rbMine, R.drawable.main_bottom_navigation_third_red_selector)
        }

    }

    override fun onResume() {
        super.onResume()
        Log.e("-->", "-????????-->")
    }
    
    override fun onStart() {
        super.onStart()
    }

    private fun initTab(rb: AppCompatRadioButton, i: Int) {
        // setCompoundDrawables draws a drawable at its current bounds, so they are set to its
        // minimum size first; without them the icon would draw with zero size.
        val drawable = getDrawable(i)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        rb.setCompoundDrawables(null, drawable, null, null)
        // Passing a single colour replaces any colour state list, so after this the tab text stays
        // red whether or not the tab is checked.
        rb.setTextColor(resources.getColor(R.color.cF62121))
    }

    @SuppressLint("NonConstantResourceId")
    override fun addListener() {
        // 底部Tab切换
        findViewById<RadioGroup>(R.id.main_bottom_navigation_rg_menu)
            .setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int -> getViewModel().selectedTab(checkedId) }
        
        // ViewPager滑动监听，同步RadioGroup选中状态
        findViewById<ViewPager>(R.id.main_vp_container).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // This also fires when the observer calls setCurrentItem for a tapped tab, so the
            // Umeng event is logged for taps as well as swipes. Checking the radio button here
            // triggers the RadioGroup listener, and through it the observer. Checking an already
            // checked id does not fire the listener, so the loop stops.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        findViewById<RadioGroup>(R.id.main_bottom_navigation_rg_menu).check(R.id.main_bottom_navigation_rb_home)
                        UmengConfig.umengEvent("dibuanniu-shouye", HashMap())


                    }
                    1 -> {
                        findViewById<RadioGroup>(R.id.main_bottom_navigation_rg_menu).check(R.id.main_bottom_navigation_rb_discover)
                        UmengConfig.umengEvent("dibuanniu-mendian", HashMap())
                    }
                    2 -> {
                        findViewById<RadioGroup>(R.id.main_bottom_navigation_rg_menu).check(R.id.main_bottom_navigation_rb_mall)
                        UmengConfig.umengEvent("dibuanniu-shangcheng", HashMap())
                    }
                    3 -> {
                        findViewById<RadioGroup>(R.id.main_bottom_navigation_rg_menu).check(R.id.main_bottom_navigation_rb_mine)
                        // The mine page gets a transparent status bar only with a non-empty token.
                        // A null LoginInfo or an empty token gives opaque white, and the false
                        // flag is passed in every case.
                        if (LoginInfo.get() != null) {
                            if (LoginInfo.get()!!.token.isNullOrEmpty()) {
                                setStatusBarStyle("#FFFFFF", true, false)
                            } else {
                                setStatusBarStyle("#00FFFFFF", true, false)
                            }
                        } else {
                            setStatusBarStyle("#FFFFFF", true, false)
                        }
                        val paramsUM = HashMap<String, Any>()
                        paramsUM["activity_name"] = "我的按钮"
                        UmengConfig.umengEvent("dibuanniu-wode", paramsUM)
                    }
                    else -> setStatusBarStyle("#00FFFFFF", true, false)
                }
            }
        })
        
        // 若从启动页进入商城需求
        val mall = intent.getStringExtra("Flash2Mall")
        // The 2000 ms delay lets the first home selection settle before the mall tab is chosen.
        if (mall != null && mall == "mall") {
            AppHandler.runOnUiThreadDelay(Runnable {
                getViewModel().selectedTab(R.id.main_bottom_navigation_rb_mall)
            }, 2000)
        }
        
        // 若启动时带有LoadUrl，延时打开对应网页
        val loadUrl = intent.getStringExtra("LoadUrl")
        // An empty or missing LoadUrl extra opens nothing; otherwise LoadUrlActivity starts 2000
        // ms after listeners are attached.
        if (loadUrl != null && loadUrl.isNotEmpty()) {
            AppHandler.runOnUiThreadDelay(Runnable {
                LoadUrlActivity.startActivity(this@MainActivity, loadUrl)
            }, 2000)
        }
    }

    private fun observer() {
        getViewModel().getSelectedTabLiveData().observe(this, object : Observer<Int?> {
            override fun onChanged(id: Int?) {
                val radioGroup = findViewById<RadioGroup>(R.id.main_bottom_navigation_rg_menu)
                // A null tab id throws here, so selectedTab must always be given a radio button
                // id.
                radioGroup.check(id!!)
                if (id == R.id.main_bottom_navigation_rb_home) {
                    // 首页
                    if (fragmentList.isNotEmpty() && fragmentList.size >= 1) {
                        val viewPager = findViewById<ViewPager>(R.id.main_vp_container)
                        viewPager.setCurrentItem(0)
                    }
                    // Home and mall get a transparent bar with the dark flag; discover gets opaque
                    // white with the dark flag; mine depends on login state.
                    setStatusBarStyle("#00ffffff", true, true)
                    
                } else if (id == R.id.main_bottom_navigation_rb_mall) {
                    // 商城 sec
                    if (fragmentList.isNotEmpty() && fragmentList.size >= 3) {
                        val viewPager = findViewById<ViewPager>(R.id.main_vp_container)
                        viewPager.setCurrentItem(2)
                    }
                    setStatusBarStyle("#00ffffff", true, true)
                    
                } else if (id == R.id.main_bottom_navigation_rb_mine) {
                    // 我的 thr
                    if (fragmentList.isNotEmpty() && fragmentList.size >= 4) {
                        val viewPager = findViewById<ViewPager>(R.id.main_vp_container)
                        viewPager.setCurrentItem(3)
                    }
                    if (LoginInfo.get() != null) {
                        if (LoginInfo.get()!!.token.isNullOrEmpty()) {
                            setStatusBarStyle("#FFFFFF", true, false)
                        } else {
                            setStatusBarStyle("#00FFFFFF", true, false)
                        }
                    } else {
                        setStatusBarStyle("#FFFFFF", true, false)
                    }
                } else if (id == R.id.main_bottom_navigation_rb_discover) {
                    // 发现、门店
                    if (fragmentList.isNotEmpty() && fragmentList.size >= 2) {
                        val viewPager = findViewById<ViewPager>(R.id.main_vp_container)
                        viewPager.setCurrentItem(1)
                    }
                    setStatusBarStyle("#ffffff", true, true)
                }
            }
        })
        
        // 监听LoginStatusManager的状态变化
        LoginStatusManager.getInstance().userTokenStatusLiveData.observe(this) { status ->
            if (status == "user_token_illegal") {
                // 解绑极光推送Alias
                JPushInterface.setAlias(this, MyApp.instance.scene, "")
                checkLogin {
                }
            }
        }
        
        // Any login status change, in or out, rebinds the push alias; the isLogin value itself is
        // not checked.
        LoginStatusManager.getInstance().userLoginStatusLiveData.observe(this) { isLogin ->
            getViewModel().bindAlias()
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // setIntent is not called, so the activity's intent property still holds the launch
            // intent, and the Flash2Mall and LoadUrl extras read in addListener are not re-read
            // from this one.
            val bundle = intent.extras
            if (bundle != null && bundle.containsKey("target_page")) {
                // Matching is exact and case-sensitive; for example "STORE" selects discover but
                // "store" does nothing, and an unknown value leaves the current tab unchanged.
                if (bundle.getString("target_page", "") == "home") {
                    // 跳转首页
                    getViewModel().selectedTab(R.id.main_bottom_navigation_rb_home)
                } else if (bundle.getString("target_page", "") == "mine") {
                    // 跳转我的
                    getViewModel().selectedTab(R.id.main_bottom_navigation_rb_mine)
                } else if (bundle.getString("target_page", "") == "mall") {
                    // 跳转商城
                    getViewModel().selectedTab(R.id.main_bottom_navigation_rb_mall)
                } else if (bundle.getString("target_page", "") == "order_manager") {
                    // 跳转商城订单管理
                    getViewModel().selectedTab(R.id.main_bottom_navigation_rb_mine)
                    // The mine tab is selected first, so closing the order screen returns to the
                    // mine page.
                    startActivity(Intent(this, MallAllOrderActivity::class.java))
                } else if (bundle.getString("target_page", "") == "coupon_manager") {
                    // 跳转商城优惠券管理
                    getViewModel().selectedTab(R.id.main_bottom_navigation_rb_mine)
                    startActivity(Intent(this, CouponManagerActivity::class.java))
                } else if (bundle.getString("target_page", "") == "service_order_manager") {
                    // 跳转商城服务订单管理
                    getViewModel().selectedTab(R.id.main_bottom_navigation_rb_mine)
                    startActivity(Intent(this, MallAllOrderActivity::class.java))
                } else if (bundle.getString("target_page", "") == "STORE") {
                    // 跳转STORE页面（门店列表）
                    getViewModel().selectedTab(R.id.main_bottom_navigation_rb_discover)
                }
            }
        }
    }
    
    /**
     * 统一设置状态栏颜色和显示模式
     * 
     * @param color 状态栏颜色（十六进制颜色值）
     * @param isTransparent 是否透明
     * @param isBlack 是否黑色
     */
    private fun setStatusBarStyle(color: String, isTransparent: Boolean, isBlack: Boolean) {
        // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on
        // anything else. "#00FFFFFF" has alpha 00, which makes it fully transparent white. The
        // parsed colour is applied through two separate StatusBarUtil calls.
        setStatusColor(color)
        setSystemInvadeBlack(isTransparent, isBlack)
        StatusBarUtil.setColor(this@MainActivity, Color.parseColor(color), 0)
    }
    
    /**
     * 设置状态栏颜色
     */
    fun setStatusColor(color: String) {
        val colorInt: Int = Color.parseColor(color)
        //set main activity system
        StatusBarUtil.setUseStatusBarColor(this, colorInt)
    }

    /**
     * 设置样式
     */
    fun setSystemInvadeBlack(isTransparent: Boolean, isBlack: Boolean) {
        StatusBarUtil.setSystemStatus(this, isTransparent, isBlack)
    }
    
    /**
     * Fragment适配器，用于ViewPager管理Fragment
     */
    class MainViewPagerAdapter(
        fragmentManager: FragmentManager,
        private val listFragments: List<Fragment>
    ) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
        
        override fun getItem(position: Int): Fragment {
            // The adapter holds the same list object as fragmentList, so position 0 to 3 returns
            // the fragments built in initView.
            return listFragments[position]
        }

        override fun getCount(): Int {
            return listFragments.size
        }
    }
    
    /**
     * 处理返回键事件
     * 连续点击两次退出应用
     * 
     * @param keyCode 按键码
     * @param event 按键事件
     * @return 如果事件被处理返回true，否则返回false
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first press always shows the toast. Example: a press
            // at 10,000 ms shows the toast; another at 11,500 ms is 1,500 ms later, at most 2000,
            // and exits; a press at 12,500 ms instead would be 2,500 ms later and only show the
            // toast again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                mExitTime = System.currentTimeMillis()
            } else {
                System.exit(0)
                try {
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Back is always consumed here, so the default back handling never runs; other keys
            // fall through to the superclass.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** 切到第二个 Tab（门店）；index 为门店页内的页签，StoreListFragment 只有一页，故不使用 */
    fun changeSecondTabSelected(index: Int) {
        // This goes through the view model like a tap, so the observer shows page 1 and applies
        // the white status bar with the dark flag.
        getViewModel().selectedTab(R.id.main_bottom_navigation_rb_discover)
    }
}
