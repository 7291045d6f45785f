/*
 * Article variant of the shared detail screen, with type "1", its own layout, and hooks routed to
 * DiscoverEssayDetailViewModel. On top of the base class it adds a like button for the article
 * itself and fills in the view, comment and like counts. After the article is blocked, it posts
 * the topic id on the event-bus channel named by DiscoverLikeFragment.DiscoverLikeTag. Likes on
 * the article and likes on a comment take different refresh paths.
 */
package com.obnevan.activity

import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.obnevan.R
import com.obnevan.base.Viewable
import com.obnevan.fragment.DiscoverLikeFragment
import com.obnevan.model.CommentModelItem
import com.obnevan.model.NewsDetailModel
import com.obnevan.viewmodel.DiscoverEssayDetailViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 图文详情：正文与图片、点赞、评论列表，可评论、举报、屏蔽、分享
 */
@Viewable(layout = R.layout.activity_discover_essay_detail)
class DiscoverEssayDetailActivity :
    DiscoverDetailActivity<DiscoverEssayDetailViewModel>(DiscoverEssayDetailViewModel::class.java, "1", "详情") {

    companion object {
        fun startActivity(fragment: Fragment, topicId: String, requestCode: Int) =
            start(fragment, DiscoverEssayDetailActivity::class.java, topicId, requestCode)

        fun startActivity(activity: Activity, topicId: String, requestCode: Int) =
            start(activity, DiscoverEssayDetailActivity::class.java, topicId, requestCode)
    }

    override val detail get() = viewModel.topicDetailLiveData
    override val replies get() = viewModel.replyListLiveData
    override val loading get() = viewModel.isLoadingLiveData
    override val errorMsg get() = viewModel.errorMsgLiveData
    override val replySent get() = viewModel.sendReplySuccessLiveData
    override var topicId: String?
        get() = viewModel.topicId
        set(value) { viewModel.topicId = value }

    override fun getDetail() = viewModel.getDetail()
    override fun loadMoreComment() = viewModel.loadMoreComment()
    override fun sendReply(content: String) = viewModel.sendReply(content)
    override fun doThumb(item: CommentModelItem) = viewModel.doThumb(item)
    override fun tipOff(source: String, sourceId: String) = viewModel.tipOff(source, sourceId)
    override fun pullBlack(source: String, sourceId: String, observer: (String) -> Unit) = viewModel.pullBlack(source, sourceId, observer)

    /** 屏蔽后关注列表去掉这一条 */
    override fun onTopicBlocked(topicId: String) {
        // The channel is typed as String, so the id is posted as it is.
        LiveEventBus.get(DiscoverLikeFragment.DiscoverLikeTag, String::class.java).post(topicId)
    }

    override fun showDetail(detail: NewsDetailModel) {
        // A null viewNum shows as "浏览 0".
        findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_view_count).text = "浏览 ${detail.viewNum ?: "0"}"
        findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_content).text = detail.content
        // One fallback value feeds both the list header and the bottom comment button.
        val commentNum = detail.commentNum ?: "0"
        findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_comment_count).text = "全部评论（$commentNum）"
        findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_comment).text = "评论 $commentNum"
        findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_thumb).apply {
            text = detail.zanNum ?: "0"
            // 只有 "1" 表示已赞
            val thumb = resources.getDrawable(
                if ("1" == detail.isClickZan) R.drawable.discover_essay_icon_thumb_yes_small
                else R.drawable.discover_essay_icon_thumb
            )
            // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set
            // to the minimum size first; without this the icon would not appear.
            thumb.setBounds(0, 0, thumb.minimumWidth, thumb.minimumHeight)
            setCompoundDrawables(thumb, null, null, null)
        }
    }

    override fun addListener() {
        super.addListener()
        findViewById<AppCompatTextView>(R.id.discover_essay_detail_tv_thumb).setOnClickListener {
            // doThumb() with no argument likes the article, unlike doThumb(item), which likes a
            // comment.
            checkLogin { viewModel.doThumb() }
        }
        viewModel.thumbSuccessLiveData.observe(this) {
            // 点赞状态以服务端为准，重新拉详情
            viewModel.getDetail()
            // The like count changed, so the caller's list is told to refresh.
            setResult(Activity.RESULT_OK)
        }
        viewModel.thumbListLiveData.observe(this) {
            // 评论点赞后只刷新评论
            viewModel.refresh()
        }
    }
}
