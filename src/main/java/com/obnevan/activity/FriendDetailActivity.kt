/*
 * Profile page listing one member's posts. Opened without a member id, it shows the signed-in
 * user's own posts. The id is stored in the view model before isMine is read; isMine picks the
 * title and hides the report/block menu on one's own page. getBbsInfo loads the header and the
 * list, loadMore pages further, and the loading state drives the spinner, the pull gestures and
 * the empty-state label. Opening a post starts a detail screen for a result, and an OK result
 * reloads everything; blocking the member closes the page.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.FriendActivityAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.GlideApp
import com.obnevan.base.Viewable
import com.obnevan.model.LoginInfo
import com.obnevan.model.NewsItemModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.FriendDetailViewModel
import com.obnevan.widget.DiscoverUserInfoPop
import com.obnevan.widget.DisplayImagesPop
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 车友主页：头像、昵称、发布数和 TA 发布过的图文与问答。
 * 不带 custId 打开（我的 > 我的动态）时看的是自己。
 */
@Viewable(layout = R.layout.activity_friend_detail)
class FriendDetailActivity : BaseXActivity<FriendDetailViewModel>(FriendDetailViewModel::class.java) {

    companion object {
        const val CUST_ID = "cust_id"

        /**
         * 点进详情后回来刷新列表
         */
        const val TOPIC_DETAIL_CODE = 161

        /**
         * Started without a request code, so nothing this page does reaches the caller's
         * onActivityResult.
         */
        fun startActivity(activity: Activity, custId: String) {
            val intent = Intent(activity, FriendDetailActivity::class.java)
            activity.startActivity(intent.putExtras(Bundle().apply { putString(CUST_ID, custId) }))
        }
    }

    private var mAdapter: FriendActivityAdapter? = null
    private lateinit var srl: SmartRefreshLayout

    /**
     * 看的是不是自己：没有 custId，或 custId 就是登录用户
     */
    private val isMine: Boolean
        get() = viewModel.custId.isNullOrEmpty() || viewModel.custId == LoginInfo.get()?.id?.toString()

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        srl = findViewById(R.id.friend_detail_srl)
        // This must come before isMine is read below. For example, custId "12" with a signed-in id
        // of 12 compares "12" with "12", so the page counts as the user's own; with no one signed
        // in it does not.
        viewModel.custId = intent.extras?.getString(CUST_ID)

        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = if (isMine) "我的动态" else "TA的动态"
            visibility = View.VISIBLE
        }
        // 别人的主页才能举报、屏蔽
        findViewById<TextView>(R.id.title_tvRight).apply {
            text = "更多"
            // On one's own page the menu is hidden, and its click handler also returns early when
            // custId is null.
            visibility = if (isMine) View.GONE else View.VISIBLE
        }

        mAdapter = FriendActivityAdapter().apply {
            onItemClickListener = object : FriendActivityAdapter.OnItemClickListener {
                override fun onItemClick(item: NewsItemModel) {
                    openTopic(item)
                }

                override fun onImageClick(imgPosition: Int, item: NewsItemModel) {
                    // A post without images opens no viewer.
                    val images = item.imageUrl ?: return
                    DisplayImagesPop(this@FriendDetailActivity, images, object : DisplayImagesPop.CallBack {
                    }, imgPosition).pop.showAtLocation(srl, Gravity.BOTTOM, 0, 0)
                }
            }
        }
        findViewById<RecyclerView>(R.id.friend_detail_rv).apply {
            layoutManager = LinearLayoutManager(this@FriendDetailActivity)
            adapter = mAdapter
        }

        observe()
        // The spinner is switched on by hand before the first fetch.
        viewModel.isLoadingLiveData.value = true
        viewModel.getBbsInfo()
    }

    /**
     * type "2" 是问答，其余按图文打开
     */
    private fun openTopic(item: NewsItemModel) {
        val id = item.id ?: return
        // Any other type, null included, opens the article screen.
        if (item.type == "2") {
            DiscoverAnswerDetailActivity.startActivity(this, id, TOPIC_DETAIL_CODE)
        } else {
            DiscoverEssayDetailActivity.startActivity(this, id, TOPIC_DETAIL_CODE)
        }
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener { finish() }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.getBbsInfo()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMore()
            }
        })
        findViewById<TextView>(R.id.title_tvRight).setOnClickListener { anchor ->
            val custId = viewModel.custId ?: return@setOnClickListener
            checkLogin {
                DiscoverUserInfoPop(this, object : DiscoverUserInfoPop.CallBack {
                    override fun juBao() {
                        // Source "3" marks a member, unlike "1" and "2" on the detail screens.
                        viewModel.tipOff("3", custId)
                    }

                    override fun pingBi() {
                        viewModel.pullBlack("3", custId)
                    }
                }).pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
            }
        }
    }

    private fun observe() {
        viewModel.errorMsgLiveData.observe(this) {
            if (!it.isNullOrEmpty()) shortToast(it)
        }
        viewModel.isLoadingLiveData.observe(this) {
            if (it) showLoading() else loadingFinish()
            srl.finishRefresh()
            srl.finishLoadMore()
            // 没有动态时接口不回列表，加载结束后按当前列表判断空态
            if (!it) showEmpty()
        }
        viewModel.bbsInfoLiveData.observe(this) {
            GlideApp.with(this).load(it.headImg).circleCrop().placeholder(R.mipmap.icon_my_header)
                .into(findViewById<AppCompatImageView>(R.id.friend_detail_iv_header))
            findViewById<AppCompatTextView>(R.id.friend_detail_tv_nick_name).text = it.nicName
            findViewById<AppCompatTextView>(R.id.friend_detail_tv_release_num).text = "发布 ${it.releaseNum ?: "0"}"
        }
        viewModel.topicListLiveData.observe(this) {
            // Each emission replaces the whole adapter content, then the empty label is
            // re-evaluated.
            mAdapter?.updateAll(it, "")
            showEmpty()
        }
        // 屏蔽成功后不再看这个人的主页
        viewModel.pullBlackLiveData.observe(this) {
            // Any emission, whatever its value, closes the page.
            finish()
        }
    }

    private fun showEmpty() {
        // Covers both an empty list and a list that was never loaded.
        findViewById<AppCompatTextView>(R.id.friend_detail_tv_empty).visibility =
            if (viewModel.topicListLiveData.value.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from one of the detail screens triggers the reload; other returns
        // leave the list as it is.
        if (requestCode == TOPIC_DETAIL_CODE && resultCode == Activity.RESULT_OK) {
            viewModel.isLoadingLiveData.value = true
            viewModel.getBbsInfo()
        }
    }
}
