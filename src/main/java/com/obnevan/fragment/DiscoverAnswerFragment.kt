/*
 * Shows a refreshable, pageable list of discover answers and turns the adapter's click callbacks
 * into image viewers, share and report popups, profile and detail screens, and view-model calls.
 * Data flows one way: the view model publishes list, loading, error and blocked-id LiveData, and
 * observe() pushes each into the adapter, toasts or the refresh layout. The fragment holds the
 * adapter and the WeChat API instance, and both are set in initView. initView registers WeChat,
 * builds the adapter, attaches the RecyclerView, starts the first refresh and then subscribes.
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
import com.obnevan.activity.DiscoverAnswerDetailActivity
import com.obnevan.activity.FriendDetailActivity
import com.obnevan.adapter.DiscoverEssayItemAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Constants
import com.obnevan.base.Viewable
import com.obnevan.model.NewsItemModel
import com.obnevan.utils.WXShareEntity
import com.obnevan.viewmodel.DiscoverAnswerViewModel
import com.obnevan.widget.DisplayImagesPop
import com.obnevan.widget.SharePop
import com.obnevan.widget.WarningPop
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@Viewable(R.layout.discover_answer_fragment)
class DiscoverAnswerFragment : BaseFragment<DiscoverAnswerViewModel>(DiscoverAnswerViewModel::class.java) {

    /**
     * Null until initView runs, and every use is a safe call, so removeData before then does
     * nothing.
     */
    private var mAdapter: DiscoverEssayItemAdapter? = null

    companion object {
        const val DiscoverAnswerTag = "DiscoverAnswerFragment"
        /**
         * This is the request code for the detail screen, but onActivityResult never checks it and
         * reloads on any RESULT_OK.
         */
        const val ANSWER_DETAIL_CODE = 0
    }

    override fun initView() {
        // This runs first so that api is already set when a share option calls WXShareEntity.
        regusterWeChat()
        mAdapter = DiscoverEssayItemAdapter()
        mAdapter?.setOnItemClickListener(object : DiscoverEssayItemAdapter.OnItemClickListener {

            override fun onThumbClick(item: NewsItemModel) {

            }

            override fun onImageClick(imgPosition: Int, item: NewsItemModel) {
                // Items with no image URL open nothing; imgPosition is passed through to the popup
                // unchanged.
                if (item.imageUrl != null) {
                    val displayNewsImgPop = DisplayImagesPop(activity!!, item.imageUrl, object : DisplayImagesPop.CallBack {

                    }, imgPosition)
                    displayNewsImgPop.pop.showAtLocation(view?.findViewById<View>(R.id.discover_answer_fragment_rv), Gravity.BOTTOM, 0, 0)
                }
            }

            override fun onShareClick(imgPosition: Int, item: NewsItemModel) {
                // The popup is only built inside checkLogin's block.
                checkLogin {
                    // For example, type 2 and id 15 give TOPIC_DETAIL followed by "type=2&id=15".
                    val url = Constants.TOPIC_DETAIL + "type=${item.type}&id=${item.id}"
                    val sharePop = SharePop(context, object : SharePop.CallBack {
                        // Each option wires its own click on the view it receives, does its
                        // action, then calls func.
                        override fun weChatFriends(view: View, func: () -> Unit) {
                            view.setOnClickListener {
                                // Friends and moments differ only in this boolean argument: true
                                // here and false in weChatMoments.
                                WXShareEntity.createTextInfo(context!!, true, url, item.nicName!!, item.content!!, api!!)
                                func.invoke()
                            }
                        }

                        override fun weChatMoments(view: View, func: () -> Unit) {
                            view.setOnClickListener {
                                WXShareEntity.createTextInfo(context!!, false, url, item.nicName!!, item.content!!, api!!)
                                func.invoke()
                            }
                        }

                        override fun juBao(view: View, func: () -> Unit) {
                            view.setOnClickListener {
                                // A null or empty id is sent as an empty string rather than
                                // skipped.
                                viewModel.tipOff("1", if(item.id.isNullOrEmpty()) "" else item.id!!)
                                func.invoke()
                            }
                        }

                        override fun pingBi(view: View, func: () -> Unit) {
                            view.setOnClickListener {
                                viewModel.pullBlack("1", if(item.id.isNullOrEmpty()) "" else item.id!!)
                                func.invoke()
                            }
                        }
                    })
                    sharePop.pop.showAtLocation(view?.findViewById<View>(R.id.discover_answer_fragment_rv), Gravity.BOTTOM, 0, 0)
                }
            }

            override fun onClickWarning(imgPosition: Int, item: NewsItemModel) {
                checkLogin {
                    // This is the same report and block pair as in the share popup, but without
                    // the view and func wiring.
                    val warningPop = WarningPop(context!!, item.nicName!!, object : WarningPop.CallBack {

                        override fun juBao() {
                            viewModel.tipOff("1", if(item.id.isNullOrEmpty()) "" else item.id!!)
                        }

                        override fun pingBi() {
                            viewModel.pullBlack("1", if(item.id.isNullOrEmpty()) "" else item.id!!)
                        }
                    })
                    warningPop.pop.showAtLocation(view?.findViewById<View>(R.id.discover_answer_fragment_rv), Gravity.BOTTOM, 0, 0)
                }
            }

            override fun onClickCustomer(item: NewsItemModel) {
                if (!item.custId.isNullOrEmpty()) {
                    // The profile opens only when the item carries a non-empty customer id.
                    FriendDetailActivity.startActivity(activity!!, item.custId)
                }
            }

            override fun onItemClick(item: NewsItemModel) {
                if (activity != null && item.id != null) {
                    // The fragment itself is passed, so the result comes back to onActivityResult
                    // below.
                    DiscoverAnswerDetailActivity.startActivity(this@DiscoverAnswerFragment, item.id, ANSWER_DETAIL_CODE)
                }
            }
        })
        // The view must already exist here; the assertion throws if it is null.
        view?.findViewById<RecyclerView>(R.id.discover_answer_fragment_rv)!!.apply {
            layoutManager = LinearLayoutManager(this@DiscoverAnswerFragment.context)
            adapter = mAdapter
        }
        // Setting the flag before refresh lets the loading observer show the indicator for the
        // first load.
        viewModel.isLoadingLiveData.value = true
        viewModel.refresh()
        // Subscribing after refresh still gets the result, because LiveData hands the latest value
        // to a newly active observer.
        observe()
    }

    override fun addListener() {
        view?.findViewById<SmartRefreshLayout>(R.id.discover_answer_fragment_srl)!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMore()
            }
        })
    }

    private fun observe() {
        viewModel.errorMsgLiveData.observe(this, Observer {
            shortToast(it)
        })
        viewModel.isLoadingLiveData.observe(this, Observer {
            // Both finish calls run on every loading change, whether the load came from a pull, a
            // load-more or code.
            if (it) showLoading() else loadingFinish()
            view?.findViewById<SmartRefreshLayout>(R.id.discover_answer_fragment_srl)!!.run {
                finishRefresh()
                finishLoadMore()
            }
        })
        viewModel.topListLiveData.observe(this, Observer {
            // Replaces the adapter's whole list with a mutable copy of the emitted list.
            mAdapter?.updateAll(it.toMutableList())
        })
        viewModel.pullBlackLiveData.observe(this, Observer {
            // The emitted string is handed straight to the adapter to drop the matching rows.
            removeData(it)
        })
    }

    fun removeData(ids: String) {
        mAdapter?.removeData(ids)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK reloads; cancelled or other results leave the list as it is.
        if (Activity.RESULT_OK == resultCode) {
            viewModel.isLoadingLiveData.value = true
            viewModel.refresh()
        }
    }

    /**
     * 强制刷新
     */
    fun forceRefreshData() {
        // Unlike onActivityResult, this does not set the loading flag first.
        viewModel.refresh()
    }

    /*****************************************分享***********************************************/

    var api: IWXAPI? = null

    /**
     * 注册微信
     */
    private fun regusterWeChat() {
        // The API instance is created from the current context, then registered with the same app
        // id.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }

    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
