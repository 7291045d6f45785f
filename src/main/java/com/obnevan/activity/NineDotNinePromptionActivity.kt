/*
 * Lists the goods of one category page by page, opens a goods detail page on tap, and offers a
 * share button that sends the activity link to WeChat. The category id and share URL come from the
 * intent. With no category, the empty view shows and no request is made. NineDotViewModel.getGoods
 * is called without a refresh flag for the first page and with refresh = false for later pages.
 * The goods observer rebuilds mDatas from the whole list each time. The isLoading observer ends
 * the refresh, load-more and loading indicators once loading becomes false. Sharing opens a
 * SharePop whose two WeChat buttons pass the api registered in initView to WXShareEntity.
 */
package com.obnevan.activity

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obnevan.R
import com.obnevan.adapter.NieDotNieAdapter2
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CatGoodsItem
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.WXShareEntity
import com.obnevan.viewmodel.NineDotViewModel
import com.obnevan.widget.SharePop
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 9.9包邮专区：按商城首页入口带来的分类（key_type_id）分页列出商品，第一件大图展示；右上角可分享活动链接到微信。
 */
@Viewable(layout = R.layout.activity_nine_dot_nine_promption)
class NineDotNinePromptionActivity : BaseXActivity<NineDotViewModel>(NineDotViewModel::class.java) {

    companion object {
        const val KEY_CAT_ID = "key_type_id"
        const val KEY_SHARE_URL = "KEY_SHARED_URL"
    }

    /**
     * This list is handed to the adapter once, then cleared and refilled in place, so the adapter
     * always reads this same instance.
     */
    private val mDatas = mutableListOf<MultiItemEntity>()
    private lateinit var mAdapter: NieDotNieAdapter2
    private var catId: String? = null
    private var sharedUrl: String? = null
    /**
     * Until registerWeChat assigns this, it stays null, and the share buttons skip the WeChat call
     * while it is null.
     */
    private var api: IWXAPI? = null

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "9.9包邮"
            visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.title_tvRight).apply {
            text = "分享"
            visibility = View.VISIBLE
        }
        // Registration happens in initView, before any share tap can reach api.
        registerWeChat()
        catId = intent.getStringExtra(KEY_CAT_ID)
        sharedUrl = intent.getStringExtra(KEY_SHARE_URL)

        mAdapter = NieDotNieAdapter2(mDatas)
        findViewById<RecyclerView>(R.id.nine_dot_rv).apply {
            layoutManager = LinearLayoutManager(this@NineDotNinePromptionActivity)
            adapter = mAdapter
        }

        if (catId.isNullOrEmpty()) {
            // 没有分类就没有可查的商品
            showEmpty(true)
        } else {
            showLoading()
            // The assertion holds because the branch above has ruled out null and empty.
            viewModel.getGoods(catId!!)
        }
    }

    private fun registerWeChat() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_tvRight).setOnClickListener { share(it) }

        mAdapter.setOnItemClickListener { _, _, position ->
            (mDatas.getOrNull(position) as? CatGoodsItem)?.id?.let {
                GoodsDetailsActivity.startActivity(this, it)
            }
        }

        refreshLayout().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // catId is a mutable property, so it is copied to a local to let the null check
                // smart-cast it for the call.
                val id = catId
                // Without a category no request is made, so nothing would clear isLoading; the
                // refresh is ended here directly.
                if (id.isNullOrEmpty()) refreshLayout.finishRefresh() else viewModel.getGoods(id)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val id = catId
                // The same guard applies to load more, which finishes at once when there is no
                // category.
                if (id.isNullOrEmpty()) refreshLayout.finishLoadMore() else viewModel.getGoods(id, refresh = false)
            }
        })

        viewModel.errorMsg.observe(this) {
            if (!it.isNullOrEmpty()) shortToast(it)
        }
        // 每次都是完整列表（加载更多时已拼好前几页）
        viewModel.goods.observe(this) {
            // For example, a second page of 10 following a first page of 10 arrives here as 20
            // items, so mDatas goes from 10 to 20, not 30.
            mDatas.clear()
            mDatas.addAll(it ?: emptyList())
            mAdapter.notifyDataSetChanged()
            showEmpty(mDatas.isEmpty())
        }
        viewModel.isLoading.observe(this) {
            // Only false ends the indicators; true and null leave them running.
            if (it == false) {
                refreshLayout().finishRefresh()
                refreshLayout().finishLoadMore()
                loadingFinish()
            }
        }
    }

    private fun share(anchor: View) {
        if (sharedUrl.isNullOrEmpty()) {
            shortToast("暂无可分享的活动")
            return
        }
        SharePop(this, object : SharePop.CallBack {
            override fun weChatFriends(view: View, func: () -> Unit) {
                view.setOnClickListener {
                    // true sends to a friend chat and false to moments, as in the method below;
                    // both share the same title and description text.
                    api?.let { WXShareEntity.createTextInfo(this@NineDotNinePromptionActivity, true, sharedUrl, "9.9包邮", "9.9包邮", it) }
                    // func is SharePop's own callback and runs after every tap, even when api is
                    // null.
                    func()
                }
            }

            override fun weChatMoments(view: View, func: () -> Unit) {
                view.setOnClickListener {
                    api?.let { WXShareEntity.createTextInfo(this@NineDotNinePromptionActivity, false, sharedUrl, "9.9包邮", "9.9包邮", it) }
                    func()
                }
            }

            // 本页不提供举报、屏蔽
            override fun juBao(view: View, func: () -> Unit) {
                // Report and block are hidden, so their func is never called from this page.
                view.visibility = View.GONE
            }

            override fun pingBi(view: View, func: () -> Unit) {
                view.visibility = View.GONE
            }
        }).pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    /**
     * The layout is looked up on each call rather than kept in a field.
     */
    private fun refreshLayout(): SmartRefreshLayout = findViewById(R.id.nine_dot_srl)

    private fun showEmpty(empty: Boolean) {
        findViewById<TextView>(R.id.nine_dot_tv_empty).visibility = if (empty) View.VISIBLE else View.GONE
    }
}
