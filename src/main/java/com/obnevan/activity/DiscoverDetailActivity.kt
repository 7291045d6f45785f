/*
 * Shared screen for one community item and its replies. Subclasses supply the data through
 * abstract LiveData properties and action functions bound to their own view models. initView reads
 * the topic id from the intent, builds the reply adapter, and subscribes observe() before setting
 * topicId and calling reload(). Loading state drives both the progress dialog and the
 * pull-to-refresh layout. Detail and reply emissions fill the header, the image grid and the list,
 * then call showDetail for the subclass's part. A sent reply, an OK result from the comment detail
 * screen and blocking the item each set RESULT_OK for the caller.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.DiscoverEssayDetailCommentAdapter
import com.obnevan.base.BaseViewModel
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.GlideApp
import com.obnevan.model.CommentModelItem
import com.obnevan.model.NewsDetailModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.WXShareEntity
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
 * 图文详情与问答详情共用的部分：作者与图片、评论（回答）列表、下拉刷新与加载更多、写评论（回答）、
 * 列表项点赞/举报/屏蔽、作者去好友页、分享。type 是列表与输入框的类型："1" 评论，"2" 回答。
 * 两个 view model 的调用同名却不同类型，由子类接上。
 */
abstract class DiscoverDetailActivity<VM : BaseViewModel>(cls: Class<VM>, private val type: String, private val title: String) :
    BaseXActivity<VM>(cls) {

    /**
     * Stays null when initView finishes early because there is no topic id.
     */
    protected var mAdapter: DiscoverEssayDetailCommentAdapter? = null
    private var api: IWXAPI? = null
    protected lateinit var srl: SmartRefreshLayout

    /**
     * The out projections let subclasses expose LiveData of subtypes.
     */
    protected abstract val detail: LiveData<out NewsDetailModel?>
    protected abstract val replies: LiveData<out List<CommentModelItem>?>
    /**
     * Mutable so reload can switch the loading state on before it fetches.
     */
    protected abstract val loading: MutableLiveData<Boolean>
    protected abstract val errorMsg: LiveData<String>
    protected abstract val replySent: LiveData<Boolean>
    protected abstract var topicId: String?
    protected abstract fun getDetail()
    protected abstract fun loadMoreComment()
    protected abstract fun sendReply(content: String)
    protected abstract fun doThumb(item: CommentModelItem)
    protected abstract fun tipOff(source: String, sourceId: String)
    /**
     * The callback gets a result string. The reply-block path removes the row only when that
     * string is "1", while the topic-block path closes the page on any value.
     */
    protected abstract fun pullBlack(source: String, sourceId: String, observer: (String) -> Unit)
    /** 详情到了：子类填自己那部分（问题或正文、计数） */
    protected abstract fun showDetail(detail: NewsDetailModel)
    /** 屏蔽了这条内容之后，本页关闭之前 */
    protected open fun onTopicBlocked(topicId: String) {}

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = title
            visibility = View.VISIBLE
        }
        srl = findViewById(R.id.discover_detail_srl)

        val id = intent.extras?.getString(TOPIC_ID)
        // Both a missing extra and an empty string end the screen; srl is assigned above, so
        // addListener can still use it.
        if (id.isNullOrEmpty()) {
            // 没有话题 id 无内容可看
            finish()
            return
        }
        // The share API exists only after the id check passes; the share handlers skip sending
        // while api is null.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")

        // type selects the adapter's row style: "1" for comments, "2" for answers.
        mAdapter = DiscoverEssayDetailCommentAdapter(type).apply {
            onItemClickListener = object : DiscoverEssayDetailCommentAdapter.OnItemClickListener {
                override fun onClickCustomer(item: CommentModelItem) {
                    item.custId?.let { FriendDetailActivity.startActivity(this@DiscoverDetailActivity, it) }
                }

                override fun clickThumb(item: CommentModelItem) {
                    checkLogin { doThumb(item) }
                }

                override fun goToDetailClick(item: CommentModelItem) {
                    CommentDetailActivity.startActivityForResult(COMMENT_DETAIL_CODE, this@DiscoverDetailActivity, item)
                }

                override fun reply(item: CommentModelItem) {
                    // 回复某条评论要带上评论 id，在评论详情页完成
                    checkLogin {
                        CommentDetailActivity.startActivityForResult(COMMENT_DETAIL_CODE, this@DiscoverDetailActivity, item)
                    }
                }

                override fun clickWarning(item: CommentModelItem) {
                    checkLogin { showWarning(item) }
                }
            }
        }
        findViewById<RecyclerView>(R.id.discover_detail_rv).apply {
            layoutManager = LinearLayoutManager(this@DiscoverDetailActivity)
            adapter = mAdapter
        }

        // Observers are attached before topicId is set and the first fetch starts.
        observe()
        topicId = id
        reload()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener { finish() }
        // Pull-down fetches the detail again; pull-up asks for the next page of replies.
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getDetail()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreComment()
            }
        })
        findViewById<AppCompatTextView>(R.id.discover_detail_tv_input).setOnClickListener {
            checkLogin {
                InputReplyPop(this, object : InputReplyPop.CallBack {
                    override fun send(content: String) {
                        sendReply(content)
                    }
                }, type).pop.showAtLocation(it, Gravity.BOTTOM, 0, 0)
            }
        }
        // One listener serves both the avatar and the nickname; it does nothing until the detail
        // has arrived with a custId.
        val toFriend = View.OnClickListener {
            detail.value?.custId?.let { FriendDetailActivity.startActivity(this, it) }
        }
        findViewById<AppCompatImageView>(R.id.discover_detail_iv_header).setOnClickListener(toFriend)
        findViewById<AppCompatTextView>(R.id.discover_detail_tv_nick_name).setOnClickListener(toFriend)
        findViewById<AppCompatImageView>(R.id.title_imgRight).setOnClickListener { anchor ->
            checkLogin { showShare(anchor) }
        }
    }

    private fun observe() {
        errorMsg.observe(this) {
            if (!it.isNullOrEmpty()) shortToast(it)
        }
        // Both pull gestures are finished on every emission, so neither the header nor the footer
        // keeps spinning once loading changes.
        loading.observe(this) {
            if (it) showLoading() else loadingFinish()
            srl.finishRefresh()
            srl.finishLoadMore()
        }
        detail.observe(this) {
            // A null detail leaves the screen as it is.
            it ?: return@observe
            GlideApp.with(this).load(it.headImg).circleCrop().placeholder(R.mipmap.icon_my_header)
                .into(findViewById<AppCompatImageView>(R.id.discover_detail_iv_header))
            findViewById<AppCompatTextView>(R.id.discover_detail_tv_nick_name).text = it.nicName
            findViewById<AppCompatTextView>(R.id.discover_detail_tv_time).text = it.gmtCreate
            // A null picture list counts as empty, which hides the grid.
            val images = it.picFiles ?: listOf()
            findViewById<NineGridImageView>(R.id.discover_detail_nine_image).apply {
                visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
                setUrlList(images)
                setNineGridListener(object : NineGridImageView.NineGridListener {
                    override fun onItemClick(position: Int, url: String, urlList: List<String>) {
                        // The viewer gets the images list from this emission and opens at the
                        // tapped position.
                        DisplayImagesPop(this@DiscoverDetailActivity, images, object : DisplayImagesPop.CallBack {
                        }, position).pop.showAtLocation(srl, Gravity.BOTTOM, 0, 0)
                    }

                    override fun onImageReady() {
                    }
                })
            }
            showDetail(it)
        }
        replies.observe(this) {
            // A null list empties the adapter and shows the empty-state label.
            val list = it ?: listOf()
            mAdapter?.updateAll(list)
            findViewById<AppCompatTextView>(R.id.discover_detail_tv_empty).visibility =
                if (list.isEmpty()) View.VISIBLE else View.GONE
        }
        // A false emission is ignored.
        replySent.observe(this) {
            if (it) {
                // 评论（回答）数变了：重新拉详情和列表，并让列表页刷新
                getDetail()
                setResult(Activity.RESULT_OK)
            }
        }
    }

    private fun showWarning(item: CommentModelItem) {
        // A reply without an id cannot be reported or blocked, so no popup opens.
        val id = item.id ?: return
        WarningPop(this, item.nicName ?: "", object : WarningPop.CallBack {
            override fun juBao() {
                // Source "2" marks a reply here, while showShare uses "1" for the topic itself.
                tipOff("2", id)
            }

            override fun pingBi() {
                pullBlack("2", id) {
                    if (it == "1") mAdapter?.removeData(id)
                }
            }
        }).pop.showAtLocation(srl, Gravity.BOTTOM, 0, 0)
    }

    private fun showShare(anchor: View) {
        // Sharing needs a loaded detail and a topic id; without them the tap does nothing.
        val detail = detail.value ?: return
        val topicId = topicId ?: return
        // For example, detail.type "1" and topicId "42" give TOPIC_DETAIL followed by
        // "type=1&id=42".
        val url = Constants.TOPIC_DETAIL + "type=${detail.type}&id=$topicId"
        SharePop(this, object : SharePop.CallBack {
            override fun weChatFriends(view: View, func: () -> Unit) {
                view.setOnClickListener {
                    // The boolean is true for the friends target and false for the moments target;
                    // content falls back to empty strings.
                    api?.let { WXShareEntity.createTextInfo(this@DiscoverDetailActivity, true, url, detail.nicName ?: "", detail.content ?: "", it) }
                    func()
                }
            }

            override fun weChatMoments(view: View, func: () -> Unit) {
                view.setOnClickListener {
                    api?.let { WXShareEntity.createTextInfo(this@DiscoverDetailActivity, false, url, detail.nicName ?: "", detail.content ?: "", it) }
                    func()
                }
            }

            override fun juBao(view: View, func: () -> Unit) {
                view.setOnClickListener {
                    // Each share action runs its request and then calls func, the callback the
                    // popup supplies.
                    tipOff("1", topicId)
                    func()
                }
            }

            override fun pingBi(view: View, func: () -> Unit) {
                view.setOnClickListener {
                    pullBlack("1", topicId) {
                        // 屏蔽后列表页刷新，本页关闭
                        onTopicBlocked(topicId)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    func()
                }
            }
        }).pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    /** 显示加载中并重新拉详情和列表 */
    private fun reload() {
        // Turning loading on first shows the dialog before the fetch starts.
        loading.value = true
        getDetail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the comment detail screen reloads; it is passed on so this
        // screen's caller refreshes as well.
        if (requestCode == COMMENT_DETAIL_CODE && resultCode == Activity.RESULT_OK) {
            reload()
            setResult(Activity.RESULT_OK)
        }
    }

    companion object {
        const val TOPIC_ID = "topic_id"

        /**
         * 评论（回答）详情页（CommentDetailActivity）回来时的请求码
         */
        const val COMMENT_DETAIL_CODE = 153

        /** 打开 cls 这个详情页；结果回到 fragment 自己的 onActivityResult，RESULT_OK 表示列表需要刷新 */
        fun start(fragment: Fragment, cls: Class<out Activity>, topicId: String, requestCode: Int) =
            fragment.startActivityForResult(Intent(fragment.context, cls).putExtra(TOPIC_ID, topicId), requestCode)

        /**
         * Both helpers store the id under TOPIC_ID, the key initView reads.
         */
        fun start(activity: Activity, cls: Class<out Activity>, topicId: String, requestCode: Int) =
            activity.startActivityForResult(Intent(activity, cls).putExtra(TOPIC_ID, topicId), requestCode)
    }
}
