/*
 * Shows the user's coupons under three status tabs, each backed by two lists loaded through
 * CouponManagerViewModel. couponList results fill coupon_manager_rv through
 * CouponManagerItemAdapter, and getCouponList results arrive on newMalCoumonListLiveData, where
 * each non-empty batch gets a fresh ItemTtShopCouponAdapter on coupon_manager_rv2. initView builds
 * the tabs and adapter, requests the first tab's data and then calls observe(). Taps on coupons
 * are routed by their type code and flags to store lists, authentication, web pages or the mall. A
 * finished authentication request or an alreadyGetLiveData event reloads the first tab's pair of
 * lists.
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.CouponManagerItemAdapter
import com.obnevan.adapter.ItemTtShopCouponAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.UmengConfig
import com.obnevan.base.Viewable
import com.obnevan.bean.StoreRunTypeBean
import com.obnevan.model.CouponModel
import com.obnevan.model.TtCouponList
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.CouponManagerViewModel
import com.obnevan.widget.CertificationPop
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_coupon_manager.*

@Viewable(layout = R.layout.activity_coupon_manager)
class CouponManagerActivity : BaseXActivity<CouponManagerViewModel>(CouponManagerViewModel::class.java) {
    private var mAdapter: CouponManagerItemAdapter? = null
    // Set by authCar before viewModel.active() so the popup shown from alreadyGetNewLiveData can
    // show that coupon's name.
    private var couModel: CouponModel? = null;
    // Receives every shop-coupon batch and is cleared before each first-tab reload; the second
    // list's adapter is built from the batch itself, not from this list.
    private val mTtShopListData = mutableListOf<TtCouponList>()
    override fun initView() {
        val color = resources.getColor(R.color.color_white)
        StatusBarUtil.setColor(this, color, 0)
        findViewById<ImageView>(R.id.emptyView_ivContent).setImageResource(R.drawable.no_coupon_icon_coupon)
        findViewById<TextView>(R.id.emptyView_tvContent).text = resources.getString(R.string.no_coupon)
        val title_tvTitle = findViewById<TextView>(R.id.title_tvTitle)
        title_tvTitle.text = resources.getString(R.string.card_coupon_bag)
        title_tvTitle.visibility = View.VISIBLE
        val tabList = arrayOf(
            resources.getString(R.string.no_use),
            resources.getString(R.string.already_use),
            resources.getString(R.string.already_overdue)
        )
        // Three tabs match the three entries of tabList; the loop below relies on getTabAt(0..2)
        // being non-null.
        for (i in 0..2) {
            coupon_manager_tab.addTab(coupon_manager_tab.newTab())
        }
        // position is incremented before it is used, so each pass labels tabList[position - 1]:
        // pass one reads tab 0 and sets position to 1, and pass three reads tab 2, sets position
        // to 3 and then breaks.
        var position = 0
        while (true) {
            val tab = coupon_manager_tab.getTabAt(position++)!!
            tab.setCustomView(R.layout.coupon_tab_item)
            val tab_title = tab.customView!!.findViewById<TextView>(R.id.tab_title)
            val tab_line = tab.customView!!.findViewById<ImageView>(R.id.tab_line)
            // the first tab starts out selected
            if (position == 1) {
                tab_title.isSelected = true
                tab_line.visibility = View.VISIBLE
            }
            tab_title.text = tabList[position - 1]
            if (position > 2) break
        }
        // Later show and hide calls come from isLoadingLiveData in observe().
        showLoading()
        mAdapter = CouponManagerItemAdapter().apply {
            setOnItemClickListener(object : CouponManagerItemAdapter.OnItemClickListener {
                override fun onItemClick(item: CouponModel) {
                    // Type "6" with isFreeCarWashActivity 1 opens useUrl in LoadUrlActivity and
                    // does nothing if it is null or empty; any other flag opens MainActivity with
                    // target_page set to "mall". Type "5" opens BeautyCarWashActivity, and other
                    // types are ignored.
                    when (item.type) {
                        "6" -> {
                            when (item.isFreeCarWashActivity) {
                                1 -> {
                                    if (!item.useUrl.isNullOrEmpty()) {
                                        LoadUrlActivity.startActivity(
                                            this@CouponManagerActivity,
                                            item.useUrl
                                        )
                                    }
                                }
                                else -> startActivity(
                                    Intent(
                                        this@CouponManagerActivity,
                                        MainActivity::class.java
                                    ).putExtras(Bundle().apply {
                                        putString("target_page", "mall")
                                    })
                                )
                            }
                        }
                        "5" -> {
                            startActivity(
                                Intent(
                                    this@CouponManagerActivity,
                                    BeautyCarWashActivity::class.java
                                )
                            )
                        }
                        else -> {}
                    }
                }

                // Opens the store list with no store-type filter.
                override fun scanStore() {
                    StoreListActivity.startActivity(this@CouponManagerActivity, null)
                }

                // Type "7" needs isAuth "1": it then logs event "017" with an empty map and opens
                // the store list with store type "2" and the extra argument "50"; otherwise it
                // opens authentication with AUTHENTICATION_REQUEST_CODE, whose result reloads the
                // first tab in onActivityResult.
                override fun scanStore(item: CouponModel) {
                    when (item.type) {
                        "7" -> {
                            if (item.isAuth == "1") {
                                val map: HashMap<String, Any> = HashMap()
                                UmengConfig.umengEvent("017", map)
                                StoreListActivity.startActivity(
                                    this@CouponManagerActivity,
                                    StoreRunTypeBean("2", "洗车"), "50"
                                )
                            } else {
                                AuthenticationPersonActivity.startActivity(
                                    this@CouponManagerActivity,
                                    AuthenticationPersonActivity.AuthType4,
                                    AUTHENTICATION_REQUEST_CODE,
                                    null,
                                    "0"
                                )
                            }
                        }
                        "8" -> {
                            // Type "8" acts only when isFreeCarWashActivity is 0; an
                            // unauthenticated user first sees CertificationPop, whose callback
                            // starts the same authentication flow.
                            when (item.isFreeCarWashActivity) {
                                0 -> {
                                    if (item.isAuth == "1") {
                                        StoreListActivity.startActivity(
                                            this@CouponManagerActivity,
                                            StoreRunTypeBean("2", "洗车")
                                        )
                                    } else {
                                        // The coupon name is passed through, or an empty string
                                        // when it is null or empty.
                                        CertificationPop(
                                            this@CouponManagerActivity,
                                            if (item.name.isNullOrEmpty()) "" else item.name
                                                ?: "", object : CertificationPop.Callback {
                                                override fun toActivity() {
                                                    AuthenticationPersonActivity.startActivity(
                                                        this@CouponManagerActivity,
                                                        AuthenticationPersonActivity.AuthType4,
                                                        AUTHENTICATION_REQUEST_CODE,
                                                        null,
                                                        "0"
                                                    )
                                                }

                                            })
                                    }
                                }

                                else -> {}
                            }
                        }
                        else -> {}
                    }
                }

                // The item is ignored; every car coupon opens the same store-type filter.
                override fun carCoupon(item: CouponModel) {
                    StoreListActivity.startActivity(
                        this@CouponManagerActivity,
                        StoreRunTypeBean("2", "洗车")
                    )
                }

                // Only free car-wash activity coupons (flag 1) call active(); the item is stored
                // first because the reply is handled in the alreadyGetNewLiveData observer.
                override fun authCar(item: CouponModel) {
                    when (item.isFreeCarWashActivity) {
                        1 -> {
                            couModel = item
                            viewModel.active()
                        }
                        else -> {}
                    }
                }

                override fun cashOut() {
                    startActivity(Intent(this@CouponManagerActivity, WithdrawActivity::class.java))
                }

            })
        }
        coupon_manager_rv.layoutManager = LinearLayoutManager(this)
        coupon_manager_rv.adapter = mAdapter
        // coupon_manager_rv2 gets no adapter here; one is attached only when
        // newMalCoumonListLiveData delivers a non-empty list.
        coupon_manager_rv2.layoutManager = LinearLayoutManager(this)
        // These codes are the same pair the first tab requests on selection: couponList uses the
        // tab index and getCouponList uses the index plus one.
        viewModel.couponList("0")
        viewModel.getCouponList("1", null)
        observe()
    }

    override fun addListener() {
        coupon_manager_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // The custom view set in initView holds tab_title and tab_line, which are toggled
                // to show which tab is active.
                tab?.customView!!.findViewById<TextView>(R.id.tab_title).isSelected = false
                tab.customView!!.findViewById<ImageView>(R.id.tab_line).visibility = View.INVISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView!!.findViewById<TextView>(R.id.tab_title).isSelected = true
                tab.customView!!.findViewById<ImageView>(R.id.tab_line).visibility = View.VISIBLE
                // Drops the previous tab's shop coupons so they are not shown under the new tab;
                // an empty reply leaves the list blank.
                coupon_manager_rv2.adapter = null
                // Tab 1, for example, requests getCouponList("2") and couponList("1").
                if (tab.position == 0) {
                    viewModel.getCouponList("1", null)
                    viewModel.couponList("0")
                } else if (tab.position == 1) {
                    viewModel.getCouponList("2", null)
                    viewModel.couponList("1")
                } else if (tab.position == 2) {
                    viewModel.getCouponList("3", null)
                    viewModel.couponList("2")
                }
            }
        })
    }

    private fun observe() {
        // Error messages from the view model are shown as short toasts.
        viewModel.errorMsgLiveData.observe(this) { shortToast(it) }
        viewModel.isLoadingLiveData.observe(this) {
            if (it) showLoading() else loadingFinish()
        }
        // An empty or null list hides both lists and shows the empty view without updating
        // mAdapter, so the old items stay in the adapter but out of sight. A non-empty list also
        // shows coupon_manager_rv2, even when it has no adapter.
        viewModel.couponListLiveData.observe(this) {
            if (!it.isNullOrEmpty()) {
                coupon_manager_rv.visibility = View.VISIBLE
                coupon_manager_rv2.visibility = View.VISIBLE
                findViewById<View>(R.id.empty_view).visibility = View.GONE
                mAdapter?.updateAll(it)
            } else {
                coupon_manager_rv.visibility = View.GONE
                coupon_manager_rv2.visibility = View.GONE
                findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
            }
        }

        // Reloads the first tab's data whatever the event value is; the selected tab is not
        // changed.
        viewModel.alreadyGetLiveData.observe(this) {
            mTtShopListData.clear()
            viewModel.getCouponList("1", null)
            viewModel.couponList("0")
        }

        // couModel is the coupon last passed to authCar; when it is null or has no name, an empty
        // string is shown.
        viewModel.alreadyGetNewLiveData.observe(this) {
            CertificationPop(this, if (couModel?.name.isNullOrEmpty()) "" else couModel?.name
                ?: "", object : CertificationPop.Callback {
                override fun toActivity() {
                    AuthenticationPersonActivity.startActivity(
                        this@CouponManagerActivity,
                        AuthenticationPersonActivity.AuthType4,
                        AUTHENTICATION_REQUEST_CODE,
                        null,
                        "0"
                    )
                }
            })
        }
        // Each non-empty batch replaces the adapter of coupon_manager_rv2, so only the latest
        // batch is shown.
        viewModel.newMalCoumonListLiveData.observe(this) {
            if (it != null) {
                if (it.size > 0) {
                    // A new adapter is built from this result only. The view model posts no null or
                    // empty result; a tab switch has already cleared coupon_manager_rv2.
                    mTtShopListData.addAll(it)
                    val adapter = ItemTtShopCouponAdapter(it)
                    coupon_manager_rv2.adapter = adapter
                    adapter.setOnItemClickListener(object :
                        ItemTtShopCouponAdapter.OnItemClickListener {
                        override fun onItemClick(couponModel: ItemTtShopCouponAdapter.TTShopView) {
                            // Any shop coupon tap opens the mall page and then finishes this
                            // screen, so going back does not return here.
                            startActivity(Intent(this@CouponManagerActivity, MainActivity::class.java)
                                .putExtras(Bundle().apply {
                                    putString("target_page", "mall")
                                })
                            )
                            finish()
                        }
                    })
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result started with AUTHENTICATION_REQUEST_CODE triggers this refresh. As with
        // alreadyGetLiveData, the list is cleared first to avoid duplicates, and the first tab's
        // data is reloaded.
        if (requestCode == AUTHENTICATION_REQUEST_CODE) {
            mTtShopListData.clear()
            viewModel.getCouponList("1", null)
            viewModel.couponList("0")
        }
    }

    companion object {
        /**
         * Used by all three authentication starts so onActivityResult can recognise their results.
         */
        const val AUTHENTICATION_REQUEST_CODE = 0
    }

}
