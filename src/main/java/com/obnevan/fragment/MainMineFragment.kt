/*
 * Runs the signed-in user's profile tab. It shows either a logged-out panel or a scrolling,
 * pull-to-refresh profile, depending on whether LoginInfo holds a non-empty token. initView picks
 * the panel and starts the first load. addListener wires the click targets to other screens and
 * observes the view model's LiveData. getMyInfo requests the banner list, gift qualification and
 * profile; each reply comes back through its own LiveData observer, which fills in the badges,
 * avatar, name, car list and banner. myInfoResponse is shared state: it stays null until the first
 * profile emission, and the settings button, initUi and the car dialogs all read it.
 */
package com.obnevan.fragment

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.activity.AnswerActivity
import com.obnevan.activity.CouponExchangeActivity
import com.obnevan.activity.CouponManagerActivity
import com.obnevan.activity.CouponsCenterActivity
import com.obnevan.activity.DiscoverActivity
import com.obnevan.activity.FeedBackActivity
import com.obnevan.activity.FriendDetailActivity
import com.obnevan.activity.GiftPackActivity
import com.obnevan.activity.GoodsCollectionActivity
import com.obnevan.activity.LoginWithPhoneActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.MallAllOrderActivity
import com.obnevan.activity.MessageActivity
import com.obnevan.activity.MyAfterSalesActivity
import com.obnevan.activity.MyCarActivity
import com.obnevan.activity.MyDaiBanActivity
import com.obnevan.activity.MyWalletActivity
import com.obnevan.activity.PersonalMessageActivity
import com.obnevan.activity.PurchasEquipmentActivity
import com.obnevan.activity.ServiceOrderManagerActivity
import com.obnevan.activity.SettingActivity
import com.obnevan.activity.TaskCenterActivity
import com.obnevan.activity.TodaySignInActivity
import com.obnevan.adapter.CarListAdapter
import com.obnevan.adapter.RoundImagesBannerAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Router
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.UmengConfig
import com.obnevan.base.Viewable
import com.obnevan.model.BannerListModelItem
import com.obnevan.model.CarListItems
import com.obnevan.model.LoginInfo
import com.obnevan.model.MyInfoResponse
import com.obnevan.utils.LogUtils
import com.obnevan.utils.LoginStatusManager
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.isUrl
import com.obnevan.utils.parseNativeParam
import com.obnevan.utils.parseNativePage
import com.obnevan.utils.toSecret
import com.obnevan.viewmodel.MainThirdFragmentViewModel
import com.obnevan.widget.CarInfoDialog
import com.obnevan.widget.CircleImageView
import com.obnevan.widget.CustomerDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.youth.banner.Banner
import java.math.BigDecimal
import java.util.HashMap

/**
 * The layout attribute names main_third_fragment as this fragment's view.
 * MainThirdFragmentViewModel supplies every request and LiveData that the fragment uses.
 */
@Viewable(layout = R.layout.main_third_fragment)
class MainMineFragment : BaseFragment<MainThirdFragmentViewModel>(MainThirdFragmentViewModel::class.java) {

    companion object {
        /**
         * Request code given to startActivityForResult when opening phone login; onActivityResult
         * reacts only to this code.
         */
        const val START_ACTIVITY_FOR_LOGIN = 1
        /**
         * Preference key under which the profile's currentConsumption is stored as a Long;
         * anything that reads the value back must use this exact string.
         */
        const val KEY_CONSUMPTION_GOLD = "consumeption_gold"
    }

    /**
     * Recreated on every profile emission, so it always holds the latest car list.
     */
    private var adapter: CarListAdapter? = null
    /**
     * Latest profile from infoLiveData; null until the first successful reply, so code that reads
     * it before then must check for null.
     */
    private var myInfoResponse: MyInfoResponse? = null

    /**
     * Chooses the logged-in or logged-out container, hooks pull-to-refresh, login-state changes
     * and the car-added event, then loads data once if a token exists.
     */
    override fun initView() {

        val loginInfo = LoginInfo.get()
        // A missing LoginInfo and an empty token are treated the same: only
        // mine_no_login_conslayout is visible. The three containers are always set so that exactly
        // one side shows.
        if (loginInfo == null) {
            view!!.findViewById<NestedScrollView>(R.id.mine_ready_login_conslayout).visibility = View.GONE
            view!!.findViewById<SwipeRefreshLayout>(R.id.mine_srl_refresh).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.mine_no_login_conslayout).visibility = View.VISIBLE
        } else {
            if (LoginInfo.get()!!.token.isNullOrEmpty()) {
                view!!.findViewById<NestedScrollView>(R.id.mine_ready_login_conslayout).visibility = View.GONE
                view!!.findViewById<SwipeRefreshLayout>(R.id.mine_srl_refresh).visibility = View.GONE
                view!!.findViewById<ConstraintLayout>(R.id.mine_no_login_conslayout).visibility = View.VISIBLE
            } else {
                view!!.findViewById<NestedScrollView>(R.id.mine_ready_login_conslayout).visibility = View.VISIBLE
                view!!.findViewById<SwipeRefreshLayout>(R.id.mine_srl_refresh).visibility = View.VISIBLE
                view!!.findViewById<ConstraintLayout>(R.id.mine_no_login_conslayout).visibility = View.GONE
            }
        }

        // The refresh layout is gone while logged out, so this check mirrors the visibility rule
        // and keeps a stray refresh from firing requests without a token.
        view!!.findViewById<SwipeRefreshLayout>(R.id.mine_srl_refresh).setOnRefreshListener {
            if (LoginInfo.get() != null && !LoginInfo.get()!!.token.isNullOrEmpty()) {
                getMyInfo()
            }
        }

        observeLoginStatus()
        startCoinAnim()

        if (LoginInfo.get() != null && !LoginInfo.get()!!.token.isNullOrEmpty()) {
            getMyInfo()
        }

        // The String payload is ignored. This calls viewModel.getMyInfo directly, so after a car
        // is added only the profile reloads; the counter reset, banner and gift requests in
        // getMyInfo() are skipped.
        val event = LiveEventBus.get("add_car_success", String::class.java)
        // Observed with this fragment as lifecycle owner, so events stop reaching it once it is
        // destroyed.
        event.observe(this) {
            if ((LoginInfo.get() != null && !LoginInfo.get()!!.token.isNullOrEmpty())) {
                viewModel.getMyInfo()
            }
        }
    }

    /**
     * Re-runs the same panel choice as initView whenever the shared login status emits. The
     * emitted value is only logged, and the decision is read again from LoginInfo. It also sets
     * status bar flags: the third argument is true for the logged-out panel and false for the
     * logged-in one. It does not reload data; after a login through this screen, the reload comes
     * from onActivityResult.
     */
    private fun observeLoginStatus() {
        LoginStatusManager.getInstance().userLoginStatusLiveData.observe(this) {
            LogUtils.log(
                "LoginStatusManager",
                "MainMineFragment -> user_login_status = $it"
            )
            val loginInfo = LoginInfo.get()
            if (loginInfo == null) {
                view!!.findViewById<NestedScrollView>(R.id.mine_ready_login_conslayout).visibility =
                    View.GONE
                view!!.findViewById<SwipeRefreshLayout>(R.id.mine_srl_refresh).visibility = View.GONE
                view!!.findViewById<ConstraintLayout>(R.id.mine_no_login_conslayout).visibility =
                    View.VISIBLE
                StatusBarUtil.setSystemStatus(activity, true, true);
            } else {
                if (LoginInfo.get()!!.token.isNullOrEmpty()) {
                    view!!.findViewById<NestedScrollView>(R.id.mine_ready_login_conslayout).visibility =
                        View.GONE
                    view!!.findViewById<SwipeRefreshLayout>(R.id.mine_srl_refresh).visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(R.id.mine_no_login_conslayout).visibility =
                        View.VISIBLE
                    StatusBarUtil.setSystemStatus(activity, true, true);
                } else {
                    view!!.findViewById<NestedScrollView>(R.id.mine_ready_login_conslayout).visibility =
                        View.VISIBLE
                    view!!.findViewById<SwipeRefreshLayout>(R.id.mine_srl_refresh).visibility =
                        View.VISIBLE
                    view!!.findViewById<ConstraintLayout>(R.id.mine_no_login_conslayout).visibility =
                        View.GONE
                    StatusBarUtil.setSystemStatus(activity, true, false);
                }
            }
        }
    }

    /**
     * Switches between the two layouts driven by the profile's install flag. When it is set, the
     * car list block and mainMine_ll1 show; otherwise mainMine_ll2 shows. It is called only from
     * the profile observer after myInfoResponse is assigned, and install must be non-null at that
     * point.
     */
    private fun initUi() {
        if (myInfoResponse?.install!!) {
            val myCarListLayout = view?.findViewById<ConstraintLayout>(R.id.my_car_list_layout)
            myCarListLayout?.visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.mainMine_ll1).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.mainMine_ll2).visibility = View.GONE
        } else {
            val myCarListLayout = view?.findViewById<ConstraintLayout>(R.id.my_car_list_layout)
            myCarListLayout?.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.mainMine_ll1).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.mainMine_ll2).visibility = View.VISIBLE
        }
    }

    /**
     * Counters are zeroed before the lifecycle guard, so they reset even when no request is sent.
     * Replies arrive in bannerLivtData, giftSuccessLiveData and infoLiveData, which addListener
     * observes.
     */
    private fun getMyInfo() {
        mDaiPingJia = 0
        mComplete = 0
        mToBePaid = 0
        // Skips the requests while the fragment is detached or its activity is finishing, because
        // the observers that consume the replies need a live view.
        if (context == null || activity == null || context == null || activity!!.isFinishing) {
            return
        }
        // Banner position "4" is passed as given; the observer hides the banner if the list comes
        // back empty.
        viewModel.getBannerList("4")
        viewModel.giftQualifications()
        viewModel.getMyInfo()
    }

    override fun addListener() {

        // Login is started for a result so that a successful login triggers getMyInfo through
        // START_ACTIVITY_FOR_LOGIN.
        view!!.findViewById<AppCompatTextView>(R.id.mine_fragment_tv_login).setOnClickListener {
            startActivityForResult(
                Intent(activity, LoginWithPhoneActivity::class.java),
                START_ACTIVITY_FOR_LOGIN
            )
        }

        view!!.findViewById<AppCompatTextView>(R.id.my_all_manager_tv).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-wdac-gl", map);
            startActivity(Intent(activity!!, MyCarActivity::class.java))
        }

        view!!.findViewById<AppCompatTextView>(R.id.my_tv_function_allorder).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-wddd", map);
            startActivity(Intent(activity!!, MallAllOrderActivity::class.java))
        }

        view!!.findViewById<AppCompatTextView>(R.id.my_tv_function_wallet).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-wdqb", map);
            startActivity(Intent(context, MyWalletActivity::class.java))
        }

        view!!.findViewById<LinearLayout>(R.id.my_tv_function_discount).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-kqb", map);
            startActivity(Intent(activity, CouponManagerActivity::class.java))
        }

        view!!.findViewById<AppCompatTextView>(R.id.my_tv_function_collection).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-spsc", map);
            startActivity(Intent(activity, GoodsCollectionActivity::class.java))
        }

        view!!.findViewById<LinearLayout>(R.id.my_tv_function_shop_car).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-gwc", map);
            // The cart does not open directly; it goes through checkLogin with a CartLoginAction
            // wrapping this fragment.
            checkLogin(CartLoginAction(this))
        }

        view!!.findViewById<AppCompatImageView>(R.id.my_get_equipment).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-lynsb", map);
            startActivity(Intent(activity, TaskCenterActivity::class.java))
        }

        view!!.findViewById<AppCompatImageView>(R.id.my_set).setOnClickListener {
            // Settings opens only after a profile with a known install flag has arrived; before
            // that, the tap does nothing.
            if (myInfoResponse != null && myInfoResponse!!.install != null) {
                SettingActivity.startActivity(activity!!, myInfoResponse!!.install!!)
            }
        }

        view!!.findViewById<TextView>(R.id.mainMine_tvGJ7).setOnClickListener {
            startActivity(Intent(activity, FeedBackActivity::class.java))
        }
        view!!.findViewById<TextView>(R.id.mainMine_tvGJ07).setOnClickListener {
            startActivity(Intent(activity, FeedBackActivity::class.java))
        }

        view!!.findViewById<CircleImageView>(R.id.mine_header).setOnClickListener {
            startActivity(Intent(activity, PersonalMessageActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.mainMine_tvGJ6).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-bzzx", map);
            LoadUrlActivity.startActivity(activity!!, Constants.MY_HELP_CENTER)
        }
        view!!.findViewById<TextView>(R.id.mainMine_tvGJ06).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-bzzx", map);
            LoadUrlActivity.startActivity(activity!!, Constants.MY_HELP_CENTER)
        }

        view!!.findViewById<TextView>(R.id.mainMine_tvKaQuan).setOnClickListener {
            startActivity(Intent(activity, CouponExchangeActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.mainMine_tvGJ5).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-lxkf", map);
            var dialog: CustomerDialog
            // Reuses a CustomerDialog already registered under the "CustomerDialog" tag instead of
            // creating a second one. The listener is reassigned each time so that the instance
            // points at this fragment.
            if (activity!!.supportFragmentManager.findFragmentByTag("CustomerDialog") != null) {
                dialog =
                    activity!!.supportFragmentManager.findFragmentByTag("CustomerDialog") as CustomerDialog
            } else {
                dialog = CustomerDialog()
            }
            dialog.mOnMenuClickListener = CustomerMenuListener(this)
            // Showing a dialog fragment that is already added throws, so show is called only when
            // the instance is neither added, visible nor being removed. Double taps therefore open
            // one dialog.
            if (!dialog.isRemoving && !dialog.isVisible && !dialog.isAdded) {
                dialog.show(activity!!.supportFragmentManager, "CustomerDialog")
            }
        }
        // Same dialog flow as mainMine_tvGJ5, but without the analytics event.
        view!!.findViewById<TextView>(R.id.mainMine_tvGJ8).setOnClickListener {
            var dialog: CustomerDialog
            if (activity!!.supportFragmentManager.findFragmentByTag("CustomerDialog") != null) {
                dialog =
                    activity!!.supportFragmentManager.findFragmentByTag("CustomerDialog") as CustomerDialog
            } else {
                dialog = CustomerDialog()
            }
            dialog.mOnMenuClickListener = CustomerMenuListener(this)
            if (!dialog.isRemoving && !dialog.isVisible && !dialog.isAdded) {
                dialog.show(activity!!.supportFragmentManager, "CustomerDialog")
            }
        }

        view!!.findViewById<TextView>(R.id.mainMine_tvKaQuan2).setOnClickListener {
            // The target is built by appending the page path to Constants.MY_MISSION and is opened
            // in the in-app web page.
            LoadUrlActivity.startActivity(
                activity!!,
                Constants.MY_MISSION + "/pagesC/couponGet/index"
            )
        }

        view!!.findViewById<AppCompatTextView>(R.id.my_tv_function_garage).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-wdck", map);
            startActivity(Intent(activity!!, MyCarActivity::class.java))
        }

        view!!.findViewById<AppCompatTextView>(R.id.my_tvDaiBan).setOnClickListener {
            startActivity(Intent(activity, MyDaiBanActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.mainMine_tvGJ1).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-qdlq", map);
            startActivity(Intent(activity, TodaySignInActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.mainMine_tvGJ3).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-kttzxd", map);
            startActivity(Intent(activity!!, TaskCenterActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.mainMine_tvGJ2).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-dtyjl", map);
            startActivity(Intent(activity, AnswerActivity::class.java))
        }

        view!!.findViewById<LinearLayout>(R.id.my_tv_function_star_coin).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-spsc", map);
            startActivity(Intent(activity, GoodsCollectionActivity::class.java))
        }

        view!!.findViewById<AppCompatImageView>(R.id.my_message).setOnClickListener {
            startActivity(Intent(activity!!, MessageActivity::class.java))
        }

        view!!.findViewById<RelativeLayout>(R.id.rl_wai_pay).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-dfk", map);
            // The order list opens pre-filtered by the status string passed here; "10", "20" and
            // "40" are sent unchanged to MallAllOrderActivity.
            MallAllOrderActivity.startActivity(this, "10")
        }
        view!!.findViewById<RelativeLayout>(R.id.rl_already_pay).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-yzf", map);
            MallAllOrderActivity.startActivity(this, "20")
        }

        view!!.findViewById<RelativeLayout>(R.id.rl_to_evaluate).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-dpj", map);
            MallAllOrderActivity.startActivity(this, "40")
        }

        view!!.findViewById<RelativeLayout>(R.id.rl_after).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-thsh", map);
            startActivity(Intent(activity!!, MyAfterSalesActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.my_dynamic_lin).setOnClickListener {
            startActivity(Intent(activity!!, FriendDetailActivity::class.java))
        }
        view!!.findViewById<AppCompatImageView>(R.id.my_equipment_bg).setOnClickListener {
            startActivity(Intent(activity!!, PurchasEquipmentActivity::class.java))
        }
        view!!.findViewById<AppCompatTextView>(R.id.my_tv_function_coupons).setOnClickListener {
            startActivity(Intent(activity!!, CouponsCenterActivity::class.java))
        }
        view!!.findViewById<AppCompatTextView>(R.id.my_tv_function_store_order).setOnClickListener {
            startActivity(Intent(activity!!, ServiceOrderManagerActivity::class.java))
        }

        view!!.findViewById<LinearLayout>(R.id.my_tv_function_consumption_fund).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-wdqb", map);
            startActivity(Intent(context, MyWalletActivity::class.java))
        }

        // Handles each profile reply. It fires two follow-up requests (message count, and coupon
        // list with "0"), stops the refresh spinner, stores the response, then fills the badges
        // and the rest of the page.
        viewModel.infoLiveData.observe(this) {
            viewModel.mineMessageNum()
            viewModel.couponList("0")
            view!!.findViewById<SwipeRefreshLayout>(R.id.mine_srl_refresh).isRefreshing = false
            this.myInfoResponse = it
            mComplete = myInfoResponse!!.toGoods
            // The receive badge is capped and always shown, even at zero: toGoods 120 shows "99+",
            // and toGoods 7 shows "7".
            if (mComplete > 99) {
                view!!.findViewById<AppCompatTextView>(R.id.my_tobeshouhuo_num).text = "99+"
            } else {
                view!!.findViewById<AppCompatTextView>(R.id.my_tobeshouhuo_num).text =
                    mComplete.toString()
            }

            val consumeptionGold = it.currentConsumption
            // Stored only when present, so a null in a later reply leaves the earlier stored
            // amount in place. toLong() converts it before it is written.
            if (consumeptionGold != null) {
                SharedPreferencesManager.getInstance()
                    .putValue(KEY_CONSUMPTION_GOLD, consumeptionGold.toLong())
            }

            mToBePaid = myInfoResponse!!.toPayNum
            // Unlike the receive badge, this badge disappears at zero or below. For example,
            // toPayNum 0 hides it and toPayNum 3 shows "3".
            if (mToBePaid > 0) {
                view!!.findViewById<AppCompatTextView>(R.id.my_tobepaid_num).visibility = View.VISIBLE
                view!!.findViewById<AppCompatTextView>(R.id.my_tobepaid_num).text = mToBePaid.toString()
            } else {
                view!!.findViewById<AppCompatTextView>(R.id.my_tobepaid_num).visibility = View.GONE
            }
            mDaiPingJia = myInfoResponse!!.toEvaluate
            // A null shopCarNum is shown as "0". cardNum on the next line follows the same rule.
            view!!.findViewById<AppCompatTextView>(R.id.my_shop_car_num).text =
                (myInfoResponse!!.shopCarNum ?: 0).toString()
            view?.findViewById<AppCompatTextView>(R.id.my_discount_num)?.let { view->
                view.text=(myInfoResponse!!.cardNum?: 0).toString()
            }
            if (mDaiPingJia > 0) {
                view!!.findViewById<AppCompatTextView>(R.id.my_tobeevaluate_num).visibility = View.VISIBLE
                view!!.findViewById<AppCompatTextView>(R.id.my_tobeevaluate_num).text =
                    mDaiPingJia.toString()
            } else {
                view!!.findViewById<AppCompatTextView>(R.id.my_tobeevaluate_num).visibility = View.GONE
            }

            // Runs before the context check below, so the layout switch still happens even if the
            // rest of the binding is skipped.
            initUi()
            if (context == null) {
                return@observe
            }
            if (it.headImg != null) {
                // If loading the avatar URL fails, Glide falls back to the bundled default icon; a
                // null URL loads that icon directly.
                Glide.with(this).load(it.headImg).error(R.mipmap.icon_my_header)
                    .into(view!!.findViewById<ImageView>(R.id.mine_header))
            } else {
                Glide.with(this).load(R.mipmap.icon_my_header).error(R.mipmap.icon_my_header)
                    .into(view!!.findViewById<ImageView>(R.id.mine_header))
            }
            if (it.nicName.isNullOrEmpty()) {
                // With no nickname, the name is built from a fixed prefix plus the phone number
                // passed through toSecret.
                view?.findViewById<AppCompatTextView>(R.id.my_name)?.text = "用户" + (it.tel.toSecret())
            } else {
                view?.findViewById<AppCompatTextView>(R.id.my_name)?.text = it.nicName
            }

            if (it.collectionsNum != null) {
                view?.findViewById<AppCompatTextView>(R.id.my_star_coin_num)?.text = it.collectionsNum.toString()
            }else{
                view?.findViewById<AppCompatTextView>(R.id.my_star_coin_num)?.text = "0"
            }
            view!!.findViewById<AppCompatTextView>(R.id.my_dynamic_num).text = "我的动态:" + it.topicNum

            if (it.cardNum == null || it.cardNum != 0) {
                view?.findViewById<View>(R.id.my_discount_num_view)?.visibility = View.GONE
            } else {
                view?.findViewById<View>(R.id.my_discount_num_view)?.visibility = View.GONE
            }

            // A null totalMoney is shown as "0" via BigDecimal(0).
            view?.findViewById<AppCompatTextView>(R.id.my_consumption_fund_num)?.let {
                it.text=(myInfoResponse!!.totalMoney?: BigDecimal(0)).toString()
            }
            // Show the equipment entry when the default car has a purchase flag other than "0"
            val carList = myInfoResponse!!.carList
            // Picks the first car whose acquiesceIn is "1". For example, with [{acquiesceIn "0"},
            // {acquiesceIn "1", isBuy "2"}] the second car is chosen, and because "2" is non-empty
            // and not "0", the equipment image is made visible. This observer only ever shows that
            // image; it never hides it again.
            carList?.let {
                var carListItems: CarListItems? = null
                for (item in carList) {
                    if (TextUtils.equals("1", item?.acquiesceIn)) {
                        carListItems = item
                        break
                    }
                }
                if (carListItems != null) {
                    if (!carListItems!!.isBuy.isNullOrEmpty()
                        && carListItems.isBuy != "0"
                    ) {
                        view!!.findViewById<AppCompatImageView>(R.id.my_get_equipment).visibility =
                            View.VISIBLE
                    }
                }
            }

            // A new layout manager and adapter are attached on every emission. filterNotNull drops
            // null cars, and a null carList passes null to setData.
            view!!.findViewById<RecyclerView>(R.id.my_car_recycler).layoutManager = LinearLayoutManager(
                context
            )
            adapter = CarListAdapter()
            adapter!!.setData(myInfoResponse!!.carList?.filterNotNull())
            view!!.findViewById<RecyclerView>(R.id.my_car_recycler).adapter = adapter
            adapter!!.mOnItemClickListener = object : CarListAdapter.OnItemClickListener {
                // Reads toGoods from myInfoResponse at click time, so the dialog gets the latest
                // profile rather than the one from when the adapter was built.
                override fun onItemclick(item: CarListItems) {
                    // 打开车辆信息弹框
                    CarInfoDialog.newInstance(item, myInfoResponse!!.toGoods).show(
                        activity!!.supportFragmentManager,
                        "123"
                    )
                }

                override fun onCarinfo(carListItems: CarListItems?) {
                    // The carInfoId of the tapped car selects the brand picker. newInstance may
                    // return null, hence the safe calls.
                    val fragment = ChooseBrandFragment.newInstance(carListItems!!.carInfoId)
                    // When the picker closes, the host is asked to select index 0 of its second
                    // tab; the as? cast makes this a no-op if the host is not MainActivity.
                    fragment?.setOnDismissListener {
                        (activity as? MainActivity)?.changeSecondTabSelected(0)
                    }
                    fragment?.show(
                        activity?.supportFragmentManager!!,
                        "MallFragment_Choose_Brand"
                    )
                }
            }
        }
        view!!.findViewById<TextView>(R.id.mainMine_tvGJ4).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-cyq", map);
            startActivity(Intent(context, DiscoverActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.mainMine_tvGJ04).setOnClickListener {
            val map = HashMap<String, Any>()
            UmengConfig.umengEvent("wode-cyq", map);
            startActivity(Intent(context, DiscoverActivity::class.java))
        }

        // A failed request only stops the refresh spinner; no message is shown here, and the page
        // keeps its last data.
        viewModel.errorMsgLiveData.observe(this) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.mine_srl_refresh).isRefreshing = false
        }

        viewModel.giftSuccessLiveData.observe(this) {
            // isGift "0" hides the gift block and "1" shows it with a link to GiftPackActivity.
            // Any other value, including null, leaves the current visibility unchanged.
            if ("0" == it.isGift) {
                view?.findViewById<LinearLayout>(R.id.my_bg_conslayout)?.visibility = View.GONE
            } else if ("1" == it.isGift) {
                view?.findViewById<LinearLayout>(R.id.my_bg_conslayout)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.my_bg_conslayout)?.setOnClickListener {
                    startActivity(Intent(activity, GiftPackActivity::class.java))
                }
                if (it.giveAmount != null) {
                    // giveAmount is shown through toInt(); a null amount is shown as "0".
                    view?.findViewById<AppCompatTextView>(R.id.my_tv_total_num)?.text = it.giveAmount!!.toInt().toString()
                } else {
                    view?.findViewById<AppCompatTextView>(R.id.my_tv_total_num)?.text = "0"
                }
            }
        }

        viewModel.bannerLivtData.observe(this) {
            // A null list is ignored and leaves the current banner as it is; an empty list reaches
            // setBanner and hides the banner.
            if (it != null) {
                setBanner(it)
            }
        }

    }

    /**
     * Hides the banner when there is nothing to show or no context for the adapter. Otherwise it
     * installs a RoundImagesBannerAdapter over a mutable copy of the list, starts the banner and
     * routes taps.
     */
    private fun setBanner(datas: List<BannerListModelItem>) {
        if (datas == null || datas.isNullOrEmpty() || context == null) {
            view!!.findViewById<Banner<BannerListModelItem, RoundImagesBannerAdapter>>(R.id.my_tv_function_banner).visibility = View.GONE
            return
        } else {
            view!!.findViewById<Banner<BannerListModelItem, RoundImagesBannerAdapter>>(R.id.my_tv_function_banner).visibility = View.VISIBLE
        }
        view!!.findViewById<Banner<BannerListModelItem, RoundImagesBannerAdapter>>(R.id.my_tv_function_banner).setAdapter(
            RoundImagesBannerAdapter(
                context!!,
                datas.toMutableList()
            )
        );
        view!!.findViewById<Banner<BannerListModelItem, RoundImagesBannerAdapter>>(R.id.my_tv_function_banner).start();
        view!!.findViewById<Banner<BannerListModelItem, RoundImagesBannerAdapter>>(R.id.my_tv_function_banner)
            .setOnBannerListener { data, position ->
                val bean: BannerListModelItem = data
                // dispatcherUrl is either a web address, opened in LoadUrlActivity when non-empty,
                // or a native route. For a native route, both the page and its parameters are
                // parsed from the same string and passed to Router.
                if (isUrl(bean.dispatcherUrl)) {
                    if (!bean.dispatcherUrl.isNullOrEmpty()) {
                        LoadUrlActivity.startActivity(activity!!, bean.dispatcherUrl)
                    }
                } else {
                    Router.startActivity(
                        this,
                        parseNativePage(bean.dispatcherUrl),
                        parseNativeParam(bean.dispatcherUrl)
                    )
                }

            }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the login screen reloads data and shows the toast. Cancelling
        // leaves the page unchanged; the panel switch itself is driven by the login status
        // observer.
        if (requestCode == START_ACTIVITY_FOR_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                getMyInfo()
                ToastUtil.showShort("登录成功")
            }
        }
    }

    /**
     * Cancelled and cleared in stopCoinAnim on every pause.
     */
    private var coinAnim: ValueAnimator? = null
    /**
     * The three counters are zeroed in getMyInfo and then set from the profile reply. mToBePaid
     * and mDaiPingJia decide whether their badges are visible, while mComplete feeds the capped
     * receive badge.
     */
    private var mToBePaid = 0
    private var mComplete = 0
    private var mDaiPingJia = 0

    override fun onPause() {
        super.onPause()
        // Stops the coin animation whenever the fragment leaves the foreground.
        stopCoinAnim()
    }

    /**
     * Cancels the animator if one exists, then drops the reference. A repeated call finds null and
     * only repeats the null assignment.
     */
    private fun stopCoinAnim() {
        if (coinAnim != null) {
            coinAnim!!.cancel()
        }
        coinAnim = null
    }

    private fun startCoinAnim() {
    }
}
