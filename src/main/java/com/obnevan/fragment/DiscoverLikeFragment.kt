/*
 * Shows a refreshable, paged list of essay items in a RecyclerView inside a SmartRefreshLayout,
 * fed by DiscoverLikeViewModel. initView creates the adapter and wires its click callbacks to
 * detail screens, an image viewer and report, block and share popups, then starts a refresh and
 * subscribes to the view model's LiveData. The view model's loading flag ends both pull gestures,
 * and its list replaces the adapter's content. Items leave the list by id, either from a block
 * result or from a String posted on the event bus under DiscoverLikeTag.
 */
package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.activity.DiscoverEssayDetailActivity
import com.obnevan.activity.FriendDetailActivity
import com.obnevan.adapter.DiscoverEssayItemAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Constants
import com.obnevan.base.Viewable
import com.obnevan.model.NewsItemModel
import com.obnevan.utils.WXShareEntity
import com.obnevan.viewmodel.DiscoverLikeViewModel
import com.obnevan.widget.DisplayImagesPop
import com.obnevan.widget.SharePop
import com.obnevan.widget.WarningPop
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@Viewable(layout = R.layout.discover_like_fragment)
class DiscoverLikeFragment
    : BaseFragment<DiscoverLikeViewModel>(DiscoverLikeViewModel::class.java) {

    // Created in initView; calls before that go through ?. and do nothing.
    private var mAdapter: DiscoverEssayItemAdapter? = null

    // Set by regusterWeChat; the share callbacks dereference it with !!, so it must be created
    // before any share tap.
    var api: IWXAPI? = null

    companion object {
        /**
         * Event bus key: every String posted under it is treated as an item id and removed from
         * the adapter.
         */
        const val DiscoverLikeTag = "DiscoverLikeFragment"
        /**
         * Request code for the essay detail screen; onActivityResult never reads it and reacts to
         * RESULT_OK from any screen started for a result.
         */
        const val ESSAY_DETAIL_CODE = 0
    }

    override fun initView() {
        // Runs before the adapter is built, so api exists before any list item can be tapped.
        regusterWeChat()
        mAdapter = DiscoverEssayItemAdapter()
        mAdapter?.setOnItemClickListener(object : DiscoverEssayItemAdapter.OnItemClickListener {
            override fun onItemClick(item: NewsItemModel) {
                // A tap on the item and a tap on its thumbnail both open the same detail screen
                // for a result; the tap is ignored when the fragment is detached or the item has
                // no id.
                if (activity != null && item.id != null) {
                    DiscoverEssayDetailActivity.startActivity(
                            this@DiscoverLikeFragment, item.id,
                            ESSAY_DETAIL_CODE
                    )
                }
            }

            override fun onThumbClick(item: NewsItemModel) {
                if (activity != null && item.id != null) {
                    DiscoverEssayDetailActivity.startActivity(
                            this@DiscoverLikeFragment, item.id,
                            ESSAY_DETAIL_CODE
                    )
                }
            }

            override fun onClickCustomer(item: NewsItemModel) {
                // Null or empty customer ids open nothing.
                if (!item.custId.isNullOrEmpty()) {
                    FriendDetailActivity.startActivity(activity!!, item.custId)
                }
            }

            override fun onImageClick(imgPosition: Int, item: NewsItemModel) {
                // Opens the image viewer at the tapped index, anchored to the bottom of the
                // recycler view; the callback object is empty.
                if (item.imageUrl != null) {
                    DisplayImagesPop(
                            activity!!, item.imageUrl!!, object : DisplayImagesPop.CallBack {

                    }, imgPosition
                    ).pop.showAtLocation(
                            view?.findViewById<View>(R.id.discover_like_fragment_rv),
                            Gravity.BOTTOM, 0, 0
                    )
                }
            }

            override fun onClickWarning(imgPosition: Int, item: NewsItemModel) {
                // Reporting and blocking run only inside checkLogin.
                checkLogin {
                    WarningPop(
                            context!!, item.nicName!!, object : WarningPop.CallBack {
                        override fun juBao() {
                            // Both actions pass type "1" and send an empty string when the item id
                            // is null or empty.
                            viewModel.tipOff("1", if (item.id.isNullOrEmpty()) "" else item.id!!)
                        }

                        override fun pingBi() {
                            // The block result comes back through pullBlackLiveData, which removes
                            // the item from the adapter.
                            viewModel.pullBlack(imgPosition, "1", if (item.id.isNullOrEmpty()) "" else item.id!!)
                        }
                    }
                    ).pop.showAtLocation(
                            view?.findViewById<View>(R.id.discover_like_fragment_srl),
                            Gravity.BOTTOM, 0, 0
                    )
                }
            }

            override fun onShareClick(imgPosition: Int, item: NewsItemModel) {
                checkLogin {
                    // The link is TOPIC_DETAIL followed by the query, e.g. type 2 and id "abc"
                    // give TOPIC_DETAIL + "type=2&id=abc"; a null field is written as the text
                    // "null".
                    val url = Constants.TOPIC_DETAIL + "type=${item.type}&id=${item.id}"
                    SharePop(
                            context,
                            object : SharePop.CallBack {
                                // Each callback only installs a click listener on the button view
                                // it receives; the action runs when that view is clicked, and the
                                // supplied func is called after it.
                                override fun weChatFriends(view: View, func: () -> Unit) {
                                    view.setOnClickListener {
                                        // The boolean chooses the target: true here for a chat
                                        // with friends, false below for moments.
                                        WXShareEntity.createTextInfo(
                                                context!!, true, url, item.nicName!!,
                                                item.content!!, api!!
                                        )
                                        func()
                                    }
                                }


                                override fun weChatMoments(view: View, func: () -> Unit) {
                                    view.setOnClickListener {
                                        WXShareEntity.createTextInfo(
                                                context!!, false, url, item.nicName!!,
                                                item.content!!,
                                                api!!
                                        )
                                        func()
                                    }
                                }

                                override fun juBao(view: View, func: () -> Unit) {
                                    view.setOnClickListener {
                                        viewModel.tipOff("1", if (item.id.isNullOrEmpty()) "" else item.id!!)
                                        func()
                                    }
                                }

                                override fun pingBi(view: View, func: () -> Unit) {
                                    view.setOnClickListener {
                                        viewModel.pullBlack(imgPosition, "1", if (item.id.isNullOrEmpty()) "" else item.id!!)
                                        func()
                                    }
                                }

                            }
                    ).pop.showAtLocation(
                            view?.findViewById<View>(R.id.discover_like_fragment_srl),
                            Gravity.BOTTOM, 0, 0
                    )
                }
            }

        })

        val rv = view!!.findViewById<RecyclerView>(R.id.discover_like_fragment_rv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = mAdapter
        // autoRefresh fires the layout's refresh listener, which calls viewModel.refresh once
        // addListener has set it.
        view!!.findViewById<SmartRefreshLayout>(R.id.discover_like_fragment_srl).autoRefresh()
        observe()
    }

    override fun addListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.discover_like_fragment_srl)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        viewModel.refresh()
                    }

                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        viewModel.loadMore()
                    }

                })
        // Bound to this fragment's lifecycle, so posts are delivered only while it is active.
        LiveEventBus.get(DiscoverLikeTag, String::class.java)
                .observe(this, {
                    removeData(it)
                })
    }

    private fun observe() {
        viewModel.errorMsgLiveData.observe(this, {
            shortToast(it)
        })

        // Both finish calls run on every change of the flag, so whichever gesture started, refresh
        // or load more, is closed; the other call has no effect.
        viewModel.isLoadingLiveData.observe(this, {
            if (it) {
                showLoading()
            } else {
                loadingFinish()
            }
            view!!.findViewById<SmartRefreshLayout>(R.id.discover_like_fragment_srl).apply {
                finishRefresh()
                finishLoadMore()
            }
        })

        viewModel.topListLiveData.observe(this, Observer {
            // Replaces the whole adapter content with a mutable copy of the emitted list.
            mAdapter?.updateAll(it.toMutableList())
        })

        viewModel.pullBlackLiveData.observe(this, Observer {
            removeData(it)
        })
    }


    // Public so that outside callers and the event bus can drop an item by its id.
    fun removeData(ids: String) {
        mAdapter?.removeData(ids)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reload the list when a started screen reports a change
        if (resultCode == Activity.RESULT_OK) {
            // Setting the flag first shows the loading indicator before the reload starts;
            // assigning value requires the main thread, which onActivityResult runs on.
            viewModel.isLoadingLiveData.value = true
            viewModel.refresh()
        }
    }

    // Reloads without setting the loading flag, so no loading indicator is shown up front.
    fun forceRefreshData() {
        viewModel.refresh()
    }

    private fun regusterWeChat() {
        // Creates the WeChat API handle and registers it with the same app id string.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }


    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
