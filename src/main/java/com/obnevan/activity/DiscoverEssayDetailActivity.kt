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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.DiscoverEssayDetailCommentAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.GlideApp
import com.obnevan.base.Viewable
import com.obnevan.fragment.DiscoverLikeFragment
import com.obnevan.model.CommentModelItem
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.WXShareEntity
import com.obnevan.viewmodel.DiscoverEssayDetailViewModel
import com.obnevan.widget.DisplayImagesPop
import com.obnevan.widget.InputReplyPop
import com.obnevan.widget.SharePop
import com.obnevan.widget.WarningPop
import com.obnevan.widget.ninegridlayout.NineGridImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 图文详情：正文与图片、点赞、评论列表，可评论、举报、屏蔽、分享
 */
@Viewable(layout = R.layout.activity_discover_essay_detail)
class DiscoverEssayDetailActivity :
    BaseXActivity<DiscoverEssayDetailViewModel>(DiscoverEssayDetailViewModel::class.java) {

    companion object {
        const val TOPIC_ID = "topic_id"

        /**
         * 评论详情页（CommentDetailActivity）回来时的请求码
         */
        const val COMMENT_DETAIL_CODE = 153

        /**
         * 结果回到 fragment 自己的 onActivityResult，RESULT_OK 表示列表需要刷新
         */
        fun startActivity(fragment: Fragment, topicId: String, requestCode: Int) {
            val intent = Intent(fragment.context, DiscoverEssayDetailActivity::class.java)
            fragment.startActivityForResult(intent.putExtras(Bundle().apply { putString(TOPIC_ID, topicId) }), requestCode)
        }

        fun startActivity(activity: Activity, topicId: String, requestCode: Int) {
            val intent = Intent(activity, DiscoverEssayDetailActivity::class.java)
            activity.startActivityForResult(intent.putExtras(Bundle().apply { putString(TOPIC_ID, topicId) }), requestCode)
        }
    }

    private var mAdapter: DiscoverEssayDetailCommentAdapter? = null
    private var api: IWXAPI? = null
    private lateinit var srl: SmartRefreshLayout

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "详情"
            visibility = View.VISIBLE
        }
        srl = findViewById(R.id.discover_essay_detail_srl)

        val topicId = intent.extras?.getString(TOPIC_ID)
        if (topicId.isNullOrEmpty()) {
            // 没有话题 id 无内容可看
            finish()
            return
        }
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")

        mAdapter = DiscoverEssayDetailCommentAdapter("1").apply {
            onItemClickListener = object : DiscoverEssayDetailCommentAdapter.OnItemClickListener {
                override fun onClickCustomer(item: CommentModelItem) {
                    item.custId?.let { FriendDetailActivity.startActivity(this@DiscoverEssayDetailActivity, it) }
                }

                override fun clickThumb(item: CommentModelItem) {
                    checkLogin { viewModel.doThumb(item) }
                }

                override fun goToDetailClick(item: CommentModelItem) {
                    CommentDetailActivity.startActivityForResult(COMMENT_DETAIL_CODE, this@DiscoverEssayDetailActivity, item)
                }

                override fun reply(item: CommentModelItem) {
                    // 回复某条评论要带上评论 id，在评论详情页完成
                    checkLogin {
                        CommentDetailActivity.startActivityForResult(COMMENT_DETAIL_CODE, this@DiscoverEssayDetailActivity, item)
                    }
                }

                override fun clickWarning(item: CommentModelItem) {
                    checkLogin { showCommentWarning(item) }
                }
            }
        }
        findViewById<RecyclerView>(R.id.discover_essay_detail_rv).apply {
            layoutManager = LinearLayoutManager(this@DiscoverEssayDetailActivity)
            adapter = mAdapter
        }

        observe()
        viewModel.topicId = topicId
        viewModel.isLoadingLiveData.value = true
        viewModel.getDetail()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener { finish() }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.getDetail()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMoreComment()
            }
        })
        findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_input).setOnClickListener {
            checkLogin {
                InputReplyPop(this, object : InputReplyPop.CallBack {
                    override fun send(content: String) {
                        viewModel.sendReply(content)
                    }
                }, "1").getPop().showAtLocation(it, Gravity.BOTTOM, 0, 0)
            }
        }
        findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_thumb).setOnClickListener {
            checkLogin { viewModel.doThumb() }
        }
        val toFriend = View.OnClickListener {
            viewModel.topicDetailLiveData.value?.custId?.let { FriendDetailActivity.startActivity(this, it) }
        }
        findViewById<AppCompatImageView>(R.id.discover_essay_detail_iv_header).setOnClickListener(toFriend)
        findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_nick_name).setOnClickListener(toFriend)
        findViewById<AppCompatImageView>(R.id.title_imgRight).setOnClickListener { anchor ->
            checkLogin { showShare(anchor) }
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
        }
        viewModel.topicDetailLiveData.observe(this) {
            GlideApp.with(this).load(it.headImg).circleCrop().placeholder(R.mipmap.icon_my_header)
                .into(findViewById<AppCompatImageView>(R.id.discover_essay_detail_iv_header))
            findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_nick_name).text = it.nicName
            findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_time).text = it.gmtCreate
            findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_view_count).text = "浏览 ${it.viewNum ?: "0"}"
            findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_content).text = it.content
            val images = it.picFiles ?: listOf()
            findViewById<NineGridImageView>(R.id.discover_essay_detail_nine_image).apply {
                visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
                setUrlList(images)
                setNineGridListener(object : NineGridImageView.NineGridListener {
                    override fun onItemClick(position: Int, url: String, urlList: List<String>) {
                        DisplayImagesPop(this@DiscoverEssayDetailActivity, images, object : DisplayImagesPop.CallBack {
                        }, position).getPop().showAtLocation(srl, Gravity.BOTTOM, 0, 0)
                    }

                    override fun onImageReady() {
                    }
                })
            }
            val commentNum = it.commentNum ?: "0"
            findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_comment_count).text = "全部评论（$commentNum）"
            findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_comment).text = "评论 $commentNum"
            findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_thumb).apply {
                text = it.zanNum ?: "0"
                // 只有 "1" 表示已赞
                val thumb = resources.getDrawable(
                    if ("1" == it.isClickZan) R.drawable.discover_essay_icon_thumb_yes_small
                    else R.drawable.discover_essay_icon_thumb
                )
                thumb.setBounds(0, 0, thumb.minimumWidth, thumb.minimumHeight)
                setCompoundDrawables(thumb, null, null, null)
            }
        }
        viewModel.replyListLiveData.observe(this) {
            val list = it ?: listOf()
            mAdapter?.updateAll(list)
            findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_empty).visibility =
                if (list.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.sendReplySuccessLiveData.observe(this) {
            if (it) {
                // 评论数变了：重新拉详情和评论，并让列表页刷新
                viewModel.getDetail()
                setResult(Activity.RESULT_OK)
            }
        }
        viewModel.thumbSuccessLiveData.observe(this) {
            // 点赞状态以服务端为准，重新拉详情
            viewModel.getDetail()
            setResult(Activity.RESULT_OK)
        }
        viewModel.thumbListLiveData.observe(this) {
            // 评论点赞后只刷新评论
            viewModel.refresh()
        }
    }

    private fun showCommentWarning(item: CommentModelItem) {
        val id = item.id ?: return
        WarningPop(this, item.nicName ?: "", object : WarningPop.CallBack {
            override fun juBao() {
                viewModel.tipOff("2", id)
            }

            override fun pingBi() {
                viewModel.pullBlack("2", id) {
                    if (it == "1") mAdapter?.removeData(id)
                }
            }
        }).getPop().showAtLocation(srl, Gravity.BOTTOM, 0, 0)
    }

    private fun showShare(anchor: View) {
        val detail = viewModel.topicDetailLiveData.value ?: return
        val topicId = viewModel.topicId ?: return
        val url = Constants.TOPIC_DETAIL + "type=${detail.type}&id=$topicId"
        SharePop(this, object : SharePop.CallBack {
            override fun weChatFriends(view: View, func: () -> Unit) {
                view.setOnClickListener {
                    api?.let { WXShareEntity.createTextInfo(this@DiscoverEssayDetailActivity, true, url, detail.nicName ?: "", detail.content ?: "", it) }
                    func()
                }
            }

            override fun weChatMoments(view: View, func: () -> Unit) {
                view.setOnClickListener {
                    api?.let { WXShareEntity.createTextInfo(this@DiscoverEssayDetailActivity, false, url, detail.nicName ?: "", detail.content ?: "", it) }
                    func()
                }
            }

            override fun juBao(view: View, func: () -> Unit) {
                view.setOnClickListener {
                    viewModel.tipOff("1", topicId)
                    func()
                }
            }

            override fun pingBi(view: View, func: () -> Unit) {
                view.setOnClickListener {
                    viewModel.pullBlack("1", topicId) {
                        // 屏蔽后关注列表去掉这一条，本页关闭
                        LiveEventBus.get(DiscoverLikeFragment.DiscoverLikeTag, String::class.java).post(topicId)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    func()
                }
            }
        }).getPop().showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == COMMENT_DETAIL_CODE && resultCode == Activity.RESULT_OK) {
            viewModel.isLoadingLiveData.value = true
            viewModel.getDetail()
            setResult(Activity.RESULT_OK)
        }
    }
}
