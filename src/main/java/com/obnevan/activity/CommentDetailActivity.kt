/*
 * Shows one comment received through the launching intent, together with its child replies, and
 * lets a signed-in user like, reply to, open the author of, or flag any of them. initView reads
 * the serialized comment into the view model, starts the detail load, registers the LiveData
 * observers and builds the list adapter, whose item callbacks all call back into the view model.
 * addListener wires the header controls and pull-to-refresh, and observe() turns view-model state
 * into UI. After a reply or a like it sets RESULT_OK so the caller knows to reload.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.DiscoverEssayDetailCommentAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.GlideApp
import com.obnevan.base.Viewable
import com.obnevan.model.CommentModelItem
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.CommentDetailViewModel
import com.obnevan.widget.InputReplyPop
import com.obnevan.widget.WarningPop
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_comment_detail.*

@Viewable(layout = R.layout.activity_comment_detail)
class CommentDetailActivity : BaseXActivity<CommentDetailViewModel>(CommentDetailViewModel::class.java) {

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)

        // Without the serialized comment there is nothing to load, so the screen closes instead of
        // querying the view model.
        if (intent.extras != null && intent.extras!!.containsKey(COMMENT_MODEL)) {
            val commentModel = intent.extras!!.getSerializable(COMMENT_MODEL) as CommentModelItem
            viewModel.comment = commentModel
            // Loading is set before observe() registers its observers; LiveData hands an observer
            // the latest value once it becomes active, so the spinner still appears.
            viewModel.isLoadingLiveData.value = true
            viewModel.getDetail()
        } else {
            finish()
        }
        observe()

        // Each callback that changes data is wrapped in checkLogin, while opening a profile is
        // not.
        mAdapter = DiscoverEssayDetailCommentAdapter("1").apply {
            setOnItemClickListener(object : DiscoverEssayDetailCommentAdapter.OnItemClickListener {
                override fun clickThumb(item: CommentModelItem) {
                    checkLogin {
                        viewModel.doThumb(item)
                    }
                }

                override fun onClickCustomer(item: CommentModelItem) {
                    item.custId?.let {
                        FriendDetailActivity.startActivity(this@CommentDetailActivity, it)
                    }
                }

                // Passing item.id makes the reply target this child comment, unlike the header
                // input, which passes null.
                override fun reply(item: CommentModelItem) {
                    checkLogin {
                        InputReplyPop(this@CommentDetailActivity, object : InputReplyPop.CallBack {
                            override fun send(content: String) {
                                viewModel.sendReply(content, item.id)
                            }
                        }, item.nicName ?: "1").pop
                            .showAtLocation(findViewById<View>(R.id.title_tvTitle), Gravity.BOTTOM, 0, 0)

                    }
                }

                override fun goToDetailClick(item: CommentModelItem) {
                }

                override fun clickWarning(item: CommentModelItem) {
                    checkLogin {
                        item ?: return@checkLogin
                        WarningPop(this@CommentDetailActivity, item.nicName ?: "1", object : WarningPop.CallBack {
                            override fun juBao() {
                                // The id is force-unwrapped, so a child comment without an id
                                // throws here.
                                viewModel.tipOff("2", item.id!!)
                            }

                            override fun pingBi() {
                                // The row is removed locally only when the callback reports "1",
                                // so the list matches without a reload.
                                viewModel.pullBlack("2", item.id!!) {
                                    if (it == "1") {
                                        mAdapter?.removeData(item.id!!)
                                    }
                                }
                            }
                        }).pop.showAtLocation(findViewById<View>(R.id.title_tvTitle), Gravity.BOTTOM, 0, 0)
                    }
                }
            })
        }

        comment_detail_comment_item_rv.apply {
            layoutManager = LinearLayoutManager(this@CommentDetailActivity)
            adapter = mAdapter
        }
    }

    // Nullable because it is assigned only in initView; every observer reaches it through a safe
    // call.
    var mAdapter: DiscoverEssayDetailCommentAdapter? = null

    companion object {

        /**
         * Shared key between startActivityForResult, which writes the extra, and initView, which
         * reads it.
         */
        const val COMMENT_MODEL = "comment_model"

        /**
         * The caller gets RESULT_OK back once a reply succeeds or a like changes, and should then
         * reload its own list.
         */
        fun startActivityForResult(requestCode: Int, activity: Activity, item: CommentModelItem) {
            activity.startActivityForResult(
                Intent(activity, CommentDetailActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putSerializable(COMMENT_MODEL, item)
                    putExtras(bundle)
                },
                requestCode
            )
        }
    }

    override fun addListener() {
        discover_comment_detail_et_edit.setOnClickListener {
            checkLogin {
                viewModel.comment?.let { comment ->
                    InputReplyPop(this@CommentDetailActivity, object : InputReplyPop.CallBack {
                        override fun send(content: String) {
                            // A null parent id sends the reply to the main comment shown in the
                            // header.
                            viewModel.sendReply(content, null)
                        }
                    }, comment.nicName ?: "1").pop
                        .showAtLocation(findViewById<View>(R.id.title_tvTitle), Gravity.BOTTOM, 0, 0)
                }
            }
        }

        // Refresh reloads the whole detail, while load more asks the view model for the next part
        // of the child list.
        comment_detail_comment_item_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.getDetail()
            }

        })

        comment_detail_comment_item_tv_thumb_count.setOnClickListener {
            checkLogin {
                // The no-argument doThumb acts on the main comment, unlike doThumb(item) in the
                // adapter callback.
                if (viewModel.comment != null) {
                    viewModel.doThumb()
                }
            }
        }

        comment_detail_comment_item_iv_header.setOnClickListener {
            viewModel.comment?.let {
                it.custId?.let {
                    FriendDetailActivity.startActivity(this@CommentDetailActivity, it)
                }
            }
        }

        comment_detail_comment_item_tv_nick_name.setOnClickListener {
            viewModel.comment?.let {
                it.custId?.let {
                    FriendDetailActivity.startActivity(this@CommentDetailActivity, it)
                }
            }
        }
    }

    private fun observe() {
        viewModel.errorMsgLiveData.observe(this) {
            shortToast(it)
        }
        // Any change of the loading flag, true or false, ends both the refresh and load-more
        // animations so the pull layout never stays spinning.
        viewModel.isLoadingLiveData.observe(this) {
            if (it) showLoading() else loadingFinish()

            comment_detail_comment_item_srl.finishRefresh()
            comment_detail_comment_item_srl.finishLoadMore()
        }

        // The count TextView is also written by the commentLiveData observer from commentNum, so
        // whichever fires last decides the text.
        viewModel.childCommentListLiveData.observe(this) {
            mAdapter?.updateAll(it)
            comment_detail_comment_item_tv_comment_count.text = "全部评论（${it.size}）"
        }

        viewModel.sendReplySuccessLiveData.observe(this) {
            // After a successful reply, reloading the detail pulls in the new child comment, and
            // the result tells the caller that its data changed.
            if (it) {
                viewModel.getDetail()
                setResult(Activity.RESULT_OK)
            }
        }

        viewModel.thumbListLiveData.observe(this) {
            // The refresh is posted with a 500 ms delay through a view, so it runs later on the
            // main thread rather than inside this observer call.
            comment_detail_comment_item_tv_comment_count.postDelayed({
                viewModel.refresh()
            }, 500)
            setResult(Activity.RESULT_OK)
        }

        viewModel.commentLiveData.observe(this) {

            // 评论
            GlideApp.with(this).load(it.headImg).circleCrop().placeholder(R.mipmap.icon_my_header)
                .into(comment_detail_comment_item_iv_header)
            comment_detail_comment_item_tv_nick_name.text = it.nicName

            comment_detail_comment_item_tv_thumb_count.text = it.zanNum
            // Only the exact string "1" selects the filled icon; null or any other value shows the
            // plain one.
            val thumbImg = if ("1" == it.isClickZan) {
                R.drawable.discover_essay_icon_thumb_yes_small
            } else {
                R.drawable.discover_essay_icon_thumb
            }
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
            // icon would be zero-sized and invisible.
            comment_detail_comment_item_tv_thumb_count.setCompoundDrawables(resources.getDrawable(thumbImg).also {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }, null, null, null)

            comment_detail_comment_item_tv_content.text = it.replyContent
            comment_detail_comment_item_tv_reply_time.text = it.gmtCreate
            comment_detail_comment_item_tv_thumb_history.text = "${it.zanNum}人赞过"
            // Uses the server's commentNum rather than the loaded list size, so it can exceed the
            // rows loaded so far.
            comment_detail_comment_item_tv_comment_count.text = "全部评论（${it.commentNum}）"

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for request code 153 triggers a reload. The loading flag is raised
        // first so that the spinner shows during the fetch.
        if (requestCode == 153 && resultCode == Activity.RESULT_OK) {
            viewModel.isLoadingLiveData.value = true
            viewModel.getDetail()
        }
    }


}
