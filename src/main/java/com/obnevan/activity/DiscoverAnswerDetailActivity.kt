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
import com.obnevan.model.CommentModelItem
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.WXShareEntity
import com.obnevan.viewmodel.DiscoverAnswerDetailViewModel
import com.obnevan.widget.DisplayImagesPop
import com.obnevan.widget.InputReplyPop
import com.obnevan.widget.SharePop
import com.obnevan.widget.WarningPop
import com.obnevan.widget.ninegridlayout.NineGridImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 问答详情：问题与图片、回答列表，可写回答、给回答点赞、举报、屏蔽、分享
 */
@Viewable(layout = R.layout.activity_discover_answer_detail)
class DiscoverAnswerDetailActivity :
    BaseXActivity<DiscoverAnswerDetailViewModel>(DiscoverAnswerDetailViewModel::class.java) {

    companion object {
        const val TOPIC_ID = "topic_id"

        /**
         * 回答详情页（CommentDetailActivity）回来时的请求码
         */
        const val ANSWER_COMMENT_CODE = 153

        /**
         * 结果回到 fragment 自己的 onActivityResult，RESULT_OK 表示列表需要刷新
         */
        fun startActivity(fragment: Fragment, topicId: String, requestCode: Int) {
            val intent = Intent(fragment.context, DiscoverAnswerDetailActivity::class.java)
            fragment.startActivityForResult(intent.putExtras(Bundle().apply { putString(TOPIC_ID, topicId) }), requestCode)
        }

        fun startActivity(activity: Activity, topicId: String, requestCode: Int) {
            val intent = Intent(activity, DiscoverAnswerDetailActivity::class.java)
            activity.startActivityForResult(intent.putExtras(Bundle().apply { putString(TOPIC_ID, topicId) }), requestCode)
        }
    }

    private var mAdapter: DiscoverEssayDetailCommentAdapter? = null
    private var api: IWXAPI? = null
    private lateinit var srl: SmartRefreshLayout

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "问答详情"
            visibility = View.VISIBLE
        }
        srl = findViewById(R.id.discover_answer_detail_srl)

        val topicId = intent.extras?.getString(TOPIC_ID)
        if (topicId.isNullOrEmpty()) {
            finish()
            return
        }
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")

        // "2"：回答列表，显示点赞数与评论数，不显示“回复”
        mAdapter = DiscoverEssayDetailCommentAdapter("2").apply {
            onItemClickListener = object : DiscoverEssayDetailCommentAdapter.OnItemClickListener {
                override fun onClickCustomer(item: CommentModelItem) {
                    item.custId?.let { FriendDetailActivity.startActivity(this@DiscoverAnswerDetailActivity, it) }
                }

                override fun clickThumb(item: CommentModelItem) {
                    checkLogin { viewModel.doThumb(item) }
                }

                override fun goToDetailClick(item: CommentModelItem) {
                    CommentDetailActivity.startActivityForResult(ANSWER_COMMENT_CODE, this@DiscoverAnswerDetailActivity, item)
                }

                override fun reply(item: CommentModelItem) {
                    checkLogin {
                        CommentDetailActivity.startActivityForResult(ANSWER_COMMENT_CODE, this@DiscoverAnswerDetailActivity, item)
                    }
                }

                override fun clickWarning(item: CommentModelItem) {
                    checkLogin { showAnswerWarning(item) }
                }
            }
        }
        findViewById<RecyclerView>(R.id.discover_answer_detail_rv).apply {
            layoutManager = LinearLayoutManager(this@DiscoverAnswerDetailActivity)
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
        findViewById<AppCompatTextView>(R.id.discover_answer_detail_tv_answer).setOnClickListener {
            checkLogin {
                InputReplyPop(this, object : InputReplyPop.CallBack {
                    override fun send(content: String) {
                        viewModel.sendReply(content)
                    }
                }, "2").getPop().showAtLocation(it, Gravity.BOTTOM, 0, 0)
            }
        }
        val toFriend = View.OnClickListener {
            viewModel.topicDetailLiveData.value?.custId?.let { FriendDetailActivity.startActivity(this, it) }
        }
        findViewById<AppCompatImageView>(R.id.discover_answer_detail_iv_header).setOnClickListener(toFriend)
        findViewById<AppCompatTextView>(R.id.discover_answer_detail_tv_nick_name).setOnClickListener(toFriend)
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
            it ?: return@observe
            findViewById<AppCompatTextView>(R.id.discover_answer_detail_tv_question).text = it.content
            GlideApp.with(this).load(it.headImg).circleCrop().placeholder(R.mipmap.icon_my_header)
                .into(findViewById<AppCompatImageView>(R.id.discover_answer_detail_iv_header))
            findViewById<AppCompatTextView>(R.id.discover_answer_detail_tv_nick_name).text = it.nicName
            findViewById<AppCompatTextView>(R.id.discover_answer_detail_tv_time).text = it.gmtCreate
            findViewById<AppCompatTextView>(R.id.discover_answer_detail_tv_answer_count).text = "${it.commentNum ?: "0"}个回答"
            val images = it.picFiles ?: listOf()
            findViewById<NineGridImageView>(R.id.discover_answer_detail_nine_image).apply {
                visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
                setUrlList(images)
                setNineGridListener(object : NineGridImageView.NineGridListener {
                    override fun onItemClick(position: Int, url: String, urlList: List<String>) {
                        DisplayImagesPop(this@DiscoverAnswerDetailActivity, images, object : DisplayImagesPop.CallBack {
                        }, position).getPop().showAtLocation(srl, Gravity.BOTTOM, 0, 0)
                    }

                    override fun onImageReady() {
                    }
                })
            }
        }
        viewModel.replyListLiveData.observe(this) {
            val list = it ?: listOf()
            mAdapter?.updateAll(list)
            findViewById<AppCompatTextView>(R.id.discover_answer_detail_tv_empty).visibility =
                if (list.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.sendReplySuccessLiveData.observe(this) {
            if (it) {
                viewModel.getDetail()
                setResult(Activity.RESULT_OK)
            }
        }
        viewModel.thumbListLiveData.observe(this) {
            // 点赞结果以服务端为准，重新拉详情和回答
            viewModel.getDetail()
        }
    }

    private fun showAnswerWarning(item: CommentModelItem) {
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
                    api?.let { WXShareEntity.createTextInfo(this@DiscoverAnswerDetailActivity, true, url, detail.nicName ?: "", detail.content ?: "", it) }
                    func()
                }
            }

            override fun weChatMoments(view: View, func: () -> Unit) {
                view.setOnClickListener {
                    api?.let { WXShareEntity.createTextInfo(this@DiscoverAnswerDetailActivity, false, url, detail.nicName ?: "", detail.content ?: "", it) }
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
                        // 屏蔽后问答列表刷新，本页关闭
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
        if (requestCode == ANSWER_COMMENT_CODE && resultCode == Activity.RESULT_OK) {
            viewModel.isLoadingLiveData.value = true
            viewModel.getDetail()
            setResult(Activity.RESULT_OK)
        }
    }
}
