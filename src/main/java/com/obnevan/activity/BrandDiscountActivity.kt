/*
 * Shows one category's goods in a list and offers sharing a link to WeChat. initView reads the
 * launch extras, binds the adapter to mDatas and requests the first page. addListener wires
 * clicks, refresh and load-more, and observes the view model's errorMsg, goods and isLoading.
 * addListener uses mAdapter, so it must run after initView has assigned it. The goods observer and
 * the adapter share mDatas, and each emission replaces its whole contents.
 */
package com.obnevan.activity

import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.BoughtAndBackAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CatGoodsItem
import com.obnevan.utils.WXShareEntity
import com.obnevan.viewmodel.BoughtBackViewModel
import com.obnevan.widget.SharePop
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_brand_discount.*

/**
 * 品牌折扣
 */
@Viewable(layout = R.layout.activity_brand_discount, fullScreen = true)
class BrandDiscountActivity : BaseXActivity<BoughtBackViewModel>(BoughtBackViewModel::class.java) {
    private lateinit var mAdapter: BoughtAndBackAdapter
    // The adapter holds this same list, so in-place edits show up once notifyDataSetChanged is
    // called.
    private val mDatas = arrayListOf<CatGoodsItem>()
    // initView overwrites these defaults with the intent extras, storing null when an extra is
    // absent.
    var storeId: String? = "1"
    var catId: String? = ""
    var sharedUrl: String? = ""
    var iconUrl: String? = ""
    // regusterWeChat assigns this in initView, and the share handlers assert it non-null when
    // clicked.
    var api: IWXAPI? = null

    // Intent extra keys that callers use to pass the store, category, share link and icon.
    companion object {
        const val KEY_STORE_ID = "KEY_STORE_ID"
        const val KEY_CAT_ID = "key_type_id"
        const val KEY_SHARE_URL = "KEY_SHARED_URL"
        const val KEY_ICON_URL = "KEY_ICON_URL"
        const val KEY_PARCEL_BEAN = "KEY_PARCEL_BEAN"
    }

    override fun initView() {
        regusterWeChat()
        // Scoping over intent means each getStringExtra reads this activity's launching intent.
        intent.run {
            getStringExtra(BrandDiscountActivity.KEY_STORE_ID).run {
                storeId = this
            }
            getStringExtra(BrandDiscountActivity.KEY_CAT_ID).run {
                catId = this
            }
            getStringExtra(BrandDiscountActivity.KEY_SHARE_URL).run {
                sharedUrl = this
            }
            getStringExtra(BrandDiscountActivity.KEY_ICON_URL).run {
                iconUrl = this
            }

        }

        rv_bought_back.layoutManager = LinearLayoutManager(this)
        mAdapter = BoughtAndBackAdapter(mDatas)
        rv_bought_back.adapter = mAdapter

        // Loading is set true before the request so that the later change to false reaches the
        // isLoading observer, which stops the indicators.
        viewModel.isLoading.postValue(true)
        showLoading()
        viewModel.boughtAndBack(catId!!)
    }

    private fun regusterWeChat() {
        val APP_ID = "YOUR_WECHAT_APP_ID"
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        api?.registerApp(APP_ID)
    }

    override fun addListener() {
        iv_back.setOnClickListener {
            finish()
        }
        iv_shared.setOnClickListener {
            // The popup hands each button to a callback: the two WeChat buttons get share handlers
            // that call func afterwards, and the remaining two buttons are hidden.
            SharePop(this, object : SharePop.CallBack {
                override fun weChatFriends(view: View, func: () -> Unit) {
                    view.setOnClickListener {
                        // This is the same call as in weChatMoments except for the second
                        // argument, which is true here and false there.
                        WXShareEntity.createTextInfo(
                            this@BrandDiscountActivity,
                            true,
                            sharedUrl,
                            "品牌折扣",
                            "品牌折扣",
                            api!!
                        )
                        func()
                    }
                }

                override fun weChatMoments(view: View, func: () -> Unit) {
                    view.setOnClickListener {
                        WXShareEntity.createTextInfo(
                            this@BrandDiscountActivity,
                            false,
                            sharedUrl,
                            "品牌折扣",
                            "品牌折扣",
                            api!!
                        )
                        func()
                    }
                }

                override fun juBao(view: View, func: () -> Unit) {
                    view.visibility = View.GONE
                }

                override fun pingBi(view: View, func: () -> Unit) {
                    view.visibility = View.GONE
                }
            }).run {
                // Shows the popup at the bottom of the window, with iv_shared supplying the
                // window.
                pop.showAtLocation(iv_shared, Gravity.BOTTOM, 0, 0)
            }
        }

        // position indexes mDatas directly, which is valid because the adapter was built over this
        // same list.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            GoodsDetailsActivity.startActivity(this, mDatas[position].id!!)
        }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.isLoading.postValue(true)

                viewModel.boughtAndBack(catId!!)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.isLoading.postValue(true)

                // Takes the same catId as a refresh. Only refresh = false tells the view model
                // to fetch the next page.
                viewModel.boughtAndBack(catId!!, refresh = false)
            }
        })

        viewModel.errorMsg.observe(this, Observer<String> { shortToast(it) })
        // Each emission replaces every row, so after a load-more the screen shows only what the
        // view model emitted, and earlier rows stay only if the emitted list includes them.
        viewModel.goods.observe(this, { data ->
            mDatas.clear()
            mDatas.addAll(data)
            mAdapter.notifyDataSetChanged()
        })
        // Only false is handled: it ends both the refresh and load-more animations and the loading
        // dialog, since either one may be running.
        viewModel.isLoading.observe(this, { data ->
            if (!data) {
                srl.finishRefresh()
                srl.finishLoadMore()
                loadingFinish()
            }

        })
    }
}
