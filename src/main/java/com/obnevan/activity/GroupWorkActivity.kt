/*
 * Shows a paged list of group-buy goods for one category, with two category tabs and WeChat
 * sharing. initView reads the category id and share link from the intent, registers with WeChat
 * and requests the first page. addListener wires the tabs, share popup and refresh layout, and
 * observes the view model's result and error streams. Every request goes through refreshAll or
 * loadMore, which set isLoadMore and currentPage before calling getGroupWorkGoods. The observers
 * read those same fields to decide whether to replace or append to listData.
 */
package com.obnevan.activity

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.GroupWorkListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.GroupOrderItem
import com.obnevan.model.OrderData
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.WXShareEntity
import com.obnevan.viewmodel.GroupWorkViewModel
import com.obnevan.widget.ActvityRulesPop
import com.obnevan.widget.SharePop
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_group_work.*

@Viewable(layout = R.layout.activity_group_work)
class GroupWorkActivity : BaseXActivity<GroupWorkViewModel>(GroupWorkViewModel::class.java) {


    // Created in initAdapter; the result observer calls notifyDataSetChanged on it after changing
    // listData.
    private var adapter: GroupWorkListAdapter? = null
    // Set by regusterWeChat; the share handlers pass it with !!, so they rely on initView having
    // run first.
    var api: IWXAPI? = null


    // 1 = refreshing the first page, 2 = loading the next page
    private var isLoadMore = 0
    // The adapter is built over this list object, so it is changed in place with clear and addAll.
    // Assigning a new list here would leave the adapter showing the old one.
    private val listData: MutableList<GroupOrderItem> = ArrayList()
    // Holds the last response whose cat list was non-empty; the tab handlers read category ids
    // from it. While it is null, tab taps do nothing.
    private var orderData:OrderData?=null
    // One-based page sent with each request: reset to 1 by refreshAll, raised by loadMore and
    // lowered again on a failed page load.
    var currentPage = 1
    // An empty value stops both refreshAll and loadMore from sending a request.
    var cid = ""

    override fun initView() {
        regusterWeChat()
        sharedUrl = intent.getStringExtra(KEY_SHARED_URL)
        // The !! means the launching intent must carry KEY_ID, or this line throws.
        cid = intent.getStringExtra(KEY_ID)!!
        group_work_back.setOnClickListener {
            finish()
        }
        group_work_share.setOnClickListener {
            ActvityRulesPop(this, 1)
        }
        refreshAll()
        initAdapter()
        group_work_goods_rl.layoutManager = LinearLayoutManager(this)
    }


    // Both item callbacks open GroupWorkDetailsActivity with the item's id, which must be non-null
    // because of !!.
    fun initAdapter() {
        adapter = GroupWorkListAdapter(this, listData)
        group_work_goods_rl.adapter = adapter
        adapter?.run {
            setOnItemClickListener(object : GroupWorkListAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, goods: GroupOrderItem) {
                    GroupWorkDetailsActivity.startActivity(this@GroupWorkActivity, goods.id!!)
                }

                override fun onBuyClick(position: Int, goods: GroupOrderItem) {
                    GroupWorkDetailsActivity.startActivity(this@GroupWorkActivity, goods.id!!)
                }

            })
        }

    }

    var sharedUrl: String? = ""
    // Each share target's view gets a click listener that sends sharedUrl to WeChat, with true for
    // friends and false for moments, then runs the popup's func. The report and block options are
    // hidden.
    override fun addListener() {
        group_work_share.setOnClickListener {
            val pop = SharePop(this, object : SharePop.CallBack {
                override fun weChatFriends(view: View, func: () -> Unit) {
                    view.setOnClickListener {
                        WXShareEntity.createTextInfo(
                            this@GroupWorkActivity,
                            true,
                            sharedUrl,
                            "1元拼团",
                            "1元拼团",
                            api!!
                        )
                        func()
                    }
                }

                override fun weChatMoments(view: View, func: () -> Unit) {
                    view.setOnClickListener {
                        WXShareEntity.createTextInfo(
                            this@GroupWorkActivity,
                            false,
                            sharedUrl,
                            "1元拼团",
                            "1元拼团",
                            api!!
                        )
                        func()
                    }
                }

                override fun juBao(view: View, func: () -> Unit) {
                    view.visibility = View.GONE
                }

                override fun pingBi(view: View, func: () -> Unit) {
                    view.visibility = View.GONE
                }

            })
            pop.pop.showAtLocation(group_work_share, Gravity.BOTTOM, 0, 0)
        }
        // Selects the first category. It needs orderData with a non-empty cat list, swaps the two
        // tab backgrounds, and reloads from page 1 using that category's id.
        pic_group_work_one.setOnClickListener {
            orderData?:return@setOnClickListener
            orderData?.cat?:return@setOnClickListener
            if (orderData!!.cat!!.isEmpty()) return@setOnClickListener
            pic_group_work_one.setBackgroundResource(R.mipmap.pic_group_work_select)
            pic_group_work_two.setBackgroundResource(R.mipmap.pic_group_work_normal)
            cid = "${orderData!!.cat!![0].id}"
            refreshAll()
        }
        pic_group_work_two.setOnClickListener {
            orderData?:return@setOnClickListener
            orderData?.cat?:return@setOnClickListener
            if (orderData!!.cat!!.isEmpty()) return@setOnClickListener
            // With only one category the second tab is already hidden; this guard also keeps index
            // 1 from being read.
            if(orderData!!.cat!!.size<=1) return@setOnClickListener
            pic_group_work_two.setBackgroundResource(R.mipmap.pic_group_work_select)
            pic_group_work_one.setBackgroundResource(R.mipmap.pic_group_work_normal)
            cid = "${orderData!!.cat!![1].id}"
            refreshAll()
        }

        group_work_goods_sr.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
        // Tabs are renamed only when the response has at least one category, and orderData is kept
        // for later tab clicks.
        viewModel.groupworkItemListLiveData.observe(this) {
            loadingFinish()
            if (it!=null&&it.data?.cat!=null&&!it.data?.cat.isNullOrEmpty()){
                orderData=it.data
                // With one category, the first tab takes its name and the second is hidden. With
                // three, the first two names are shown and the third gets no tab.
                if(1>=it.data!!.cat!!.size){
                    pic_group_work_one.text=it.data!!.cat!![0].name
                    pic_group_work_two.visibility=View.GONE
                }else if(it.data!!.cat!!.size>1){
                    pic_group_work_two.visibility=View.VISIBLE
                    pic_group_work_one.text=it.data!!.cat!![0].name
                    pic_group_work_two.text=it.data!!.cat!![1].name
                }
            }
            // The same LiveData answers both refreshes and page loads, so the mode set just before
            // the request decides the action: 1 replaces the list and 2 appends to it. In replace
            // mode an empty list clears the goods; otherwise a null or empty list changes nothing.
            if (isLoadMore == 1) {
                group_work_goods_sr.finishRefresh(true)
                if (it != null) listData.clear()
                if (it != null && !it.data?.list.isNullOrEmpty()) {
                    val list = it.data?.list!!
                    listData.addAll(list)
                }
                adapter!!.notifyDataSetChanged()
            } else if (isLoadMore == 2) {
                group_work_goods_sr.finishLoadMore(true)
                if (it != null && !it.data?.list.isNullOrEmpty()) {
                    val list = it.data?.list!!
                    listData.addAll(list)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }

        viewModel.errorMessageLiveData.observe(this) {
            // Undoes loadMore's increment, so the next pull asks for the same page again. After a
            // failed refresh the page is left at 1.
            if (isLoadMore == 2) currentPage--
            loadingFinish()
           ToastUtil.showShort(it)
        }
    }

    // Only this path shows the loading indicator; loadingFinish in both observers hides it.
    private fun refreshAll() {
        if (cid.isNotEmpty()) {
            showLoading()
            isLoadMore = 1
            currentPage = 1
            viewModel.getGroupWorkGoods(cid, currentPage)
        }
    }

    // Unlike refreshAll, this shows no loading indicator; the refresh layout's footer stands in
    // while the page loads.
    private fun loadMore() {
        if (cid.isNotEmpty()) {
            isLoadMore = 2
            currentPage++
            viewModel.getGroupWorkGoods(cid, currentPage)
        }
    }


    // Creates the WeChat API with the app id and registers it, so that the later share calls
    // through api can reach WeChat.
    private fun regusterWeChat() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
        api?.registerApp("WX_APP_ID_PLACEHOLDER")
    }

    // KEY_ID and KEY_SHARED_URL are the intent extra keys that initView reads.
    companion object {
        const val COMMENT_MODELS_CODE = 1
        const val KEY_ID = "key_type_id"
        const val COUPON_MODELS = "couponModels"
        const val KEY_SHARED_URL = "KEY_SHRED_URL"
    }


}
