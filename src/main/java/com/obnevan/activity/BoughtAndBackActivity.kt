/*
 * Shows a scrollable list of goods for one category in a buy-and-return promotion, and lets the
 * user share the page to WeChat. initView reads the store, category, share and icon values from
 * the launching intent, binds an adapter to mDatas and asks the view model for the first page.
 * addListener wires the share popup, item clicks and pull-to-refresh/load-more to the view model.
 * Its observers copy each goods emission into mDatas, show error messages and end every loading
 * indicator once isLoading turns false.
 */
package com.obnevan.activity

import android.view.Gravity
import android.view.View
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
import kotlinx.android.synthetic.main.activity_bought_and_back.*

const val KEY_PARCEL_BEAN = "KEY_PARCEL_BEAN"

//店铺ID
const val KEY_STORE_ID = "KEY_STORE_ID"

//类别ID
const val KEY_CAT_ID = "key_type_id"

//分享链接
const val KEY_SHARE_URL = "KEY_SHARED_URL"

//图标链接
const val KEY_ICON_URL = "KEY_ICON_URL"

/**
 * 买返活动商品
 */
@Viewable(fullScreen = true, layout = R.layout.activity_bought_and_back)
class BoughtAndBackActivity : BaseXActivity<BoughtBackViewModel>(BoughtBackViewModel::class.java) {

    /**
     * This is the adapter's backing list; it is refilled in place so the adapter keeps the same
     * reference, and item clicks index into it.
     */
    private val mDatas = ArrayList<CatGoodsItem>()
    private lateinit var mAdapter: BoughtAndBackAdapter
    /**
     * This is created in regusterWeChat at the start of initView; the share buttons dereference it
     * with !!.
     */
    var api: IWXAPI? = null

    /**
     * These defaults are overwritten in initView by getStringExtra, which yields null when an
     * extra is absent.
     */
    var storeId: String? = "1"
    var catId: String? = ""
    var sharedUrl: String? = ""
    var iconUrl: String? = ""

    override fun initView() {

        regusterWeChat()
        storeId = intent.getStringExtra(KEY_STORE_ID)
        // The launcher must supply KEY_CAT_ID, because every boughtAndBack call below uses
        // catId!!.
        catId = intent.getStringExtra(KEY_CAT_ID)
        sharedUrl = intent.getStringExtra(KEY_SHARE_URL)
        iconUrl = intent.getStringExtra(KEY_ICON_URL)

        rv_bought_back.layoutManager = LinearLayoutManager(this)
        mAdapter = BoughtAndBackAdapter(mDatas)
        rv_bought_back.adapter = mAdapter

        // The observer only reacts to false, so this true marks a request as in flight until the
        // view model reports false.
        viewModel.isLoading.postValue(true)
        showLoading()
        viewModel.boughtAndBack(catId!!)


    }

    override fun addListener() {
        iv_back.setOnClickListener {
            finish()
        }

        iv_shared.setOnClickListener {
            //分享
            val sharePop = SharePop(this, object : SharePop.CallBack {
                // A click shares sharedUrl with a fixed title and description, then runs func;
                // friends passes true and moments passes false.
                override fun weChatFriends(view: View, func: () -> Unit) {
                    view.setOnClickListener {
                        WXShareEntity.createTextInfo(this@BoughtAndBackActivity, true, sharedUrl, "买返活动", "买返活动", api!!)
                        func()
                    }
                }

                override fun weChatMoments(view: View, func: () -> Unit) {
                    view.setOnClickListener {
                        WXShareEntity.createTextInfo(this@BoughtAndBackActivity, false, sharedUrl, "买返活动", "买返活动", api!!)
                        func()
                    }
                }

                // The report and block options are hidden on this screen.
                override fun juBao(view: View, func: () -> Unit) {
                    view.visibility = View.GONE
                }

                override fun pingBi(view: View, func: () -> Unit) {
                    view.visibility = View.GONE
                }
            })
            sharePop.pop.showAtLocation(iv_shared, Gravity.BOTTOM, 0, 0)
        }

        // The position indexes mDatas, so each item needs a non-null id.
        mAdapter.setOnItemClickListener { _, _, position ->
            GoodsDetailsActivity.startActivity(this, mDatas[position].id!!)
        }

        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.isLoading.postValue(true)
                viewModel.boughtAndBack(catId!!)
            }

            // Load-more passes refresh = false, while pull-to-refresh uses the call's default.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.isLoading.postValue(true)
                viewModel.boughtAndBack(catId!!, refresh = false)
            }

        })

        viewModel.errorMsg.observe(this) {
            shortToast(it)
        }

        // The shown list becomes exactly the latest emission, with nothing appended here.
        viewModel.goods.observe(this) {
            mDatas.clear()
            mDatas.addAll(it)
            mAdapter.notifyDataSetChanged()
        }

        // On false, both the refresh and load-more indicators and the loading overlay are closed,
        // whichever one was active.
        viewModel.isLoading.observe(this) {
            if (!it) {
                srl.finishRefresh()
                srl.finishLoadMore()
                loadingFinish()
            }
        }
    }

    /**
     * This creates the WeChat API object and registers the app with WeChat under the same app ID.
     */
    private fun regusterWeChat() {
        //初始化
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false)
        //将应用注册到微信
        api?.registerApp("WECHAT_APP_ID_PLACEHOLDER")
    }

}
