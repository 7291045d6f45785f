/*
 * Question-thread variant of the shared detail screen. It passes type "2" and its title to the
 * base class and routes each abstract hook to the same-named member of
 * DiscoverAnswerDetailViewModel. showDetail fills in the question text and the answer count.
 */
package com.obnevan.activity

import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.obnevan.R
import com.obnevan.base.Viewable
import com.obnevan.model.CommentModelItem
import com.obnevan.model.NewsDetailModel
import com.obnevan.viewmodel.DiscoverAnswerDetailViewModel

/**
 * 问答详情：问题与图片、回答列表，可写回答、给回答点赞、举报、屏蔽、分享
 * （"2"：回答列表，显示点赞数与评论数，不显示“回复”）
 */
@Viewable(layout = R.layout.activity_discover_answer_detail)
class DiscoverAnswerDetailActivity :
    DiscoverDetailActivity<DiscoverAnswerDetailViewModel>(DiscoverAnswerDetailViewModel::class.java, "2", "问答详情") {

    companion object {
        fun startActivity(fragment: Fragment, topicId: String, requestCode: Int) =
            start(fragment, DiscoverAnswerDetailActivity::class.java, topicId, requestCode)

        fun startActivity(activity: Activity, topicId: String, requestCode: Int) =
            start(activity, DiscoverAnswerDetailActivity::class.java, topicId, requestCode)
    }

    /**
     * Each property is a getter, so the base class reads the view model's LiveData on every
     * access; topicId is stored in the view model, not here.
     */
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

    override fun showDetail(detail: NewsDetailModel) {
        findViewById<AppCompatTextView>(R.id.discover_answer_detail_tv_question).text = detail.content
        // A null commentNum is shown as "0个回答".
        findViewById<AppCompatTextView>(R.id.discover_answer_detail_tv_answer_count).text = "${detail.commentNum ?: "0"}个回答"
    }

    override fun addListener() {
        // super runs first so the shared listeners are wired before this extra observer.
        super.addListener()
        viewModel.thumbListLiveData.observe(this) {
            // 点赞结果以服务端为准，重新拉详情和回答
            viewModel.getDetail()
        }
    }
}
