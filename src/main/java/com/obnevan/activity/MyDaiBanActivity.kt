/*
 * Shows a paged list of pending policy items with pull-to-refresh and load-more, and sends a
 * chosen item to one of two follow-up screens based on the compile-policy data fetched for it. The
 * fetch can start from a policy id passed in the launching intent, or from a tapped row. Both
 * paths store the item in model before calling getCompilePolicy, because the compilePolicyLiveData
 * observer posts model on the event bus and then opens the next screen. When loading ends, the
 * refresh layout is released, and returning from a launch made with FOR_CODE reloads the first
 * page.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.MyDaiBanAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CompilePolicyModel
import com.obnevan.model.PolicyListItem
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.MyDaiBanViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

@Viewable(layout = R.layout.activity_my_dai_ban)
class MyDaiBanActivity : BaseXActivity<MyDaiBanViewModel>(MyDaiBanViewModel::class.java) {
    private var adapter: MyDaiBanAdapter? = null
    /**
     * Item handed to the next screen over the event bus; it is set from the intent id or from a
     * tapped row, and read when compilePolicyLiveData emits.
     */
    private var model: PolicyListItem? = null
    private var homePolicyId: String? = null

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "我的待办"
        // If launched with id "abc", model becomes PolicyListItem(null, null, "abc", null, null)
        // and getCompilePolicy("abc") runs at once, before the list loads.
        intent?.extras?.apply {
            if (containsKey(HOMEPOLICY_ID)){
                homePolicyId = intent?.extras?.getString(HOMEPOLICY_ID)
                homePolicyId?.let {
                    model = PolicyListItem(null, null, it, null, null)
                    // The surrounding let has just checked homePolicyId for null, so the !! holds
                    // here.
                    viewModel.getCompilePolicy(homePolicyId!!)
                }
            }
        }
        initRecyclerView()
        // Loads the first page; rows reach the adapter through the policyListLiveData observer set
        // in addListener.
        viewModel.refreshData()
    }
    private fun initRecyclerView(){
        findViewById<RecyclerView>(R.id.daiBan_RV).layoutManager = LinearLayoutManager(this)
        adapter = MyDaiBanAdapter(this)
        adapter?.setSetClickListener(object : MyDaiBanAdapter.onClilistener {
            override fun editInfo(item: PolicyListItem) {
                // Only rows with status "10" or "11" start the follow-up flow; taps on any other
                // status do nothing.
                if (item.status == "10" || item.status == "11"){
                    this@MyDaiBanActivity.model = item
                    // Such rows must carry a proxyPolicyId, since !! throws on null.
                    viewModel.getCompilePolicy(item.proxyPolicyId!!)
                }
            }
        })

        findViewById<RecyclerView>(R.id.daiBan_RV).adapter = adapter
    }
    override fun addListener() {
        viewModel.compilePolicyLiveData.observe(this, Observer<CompilePolicyModel> {
            // A reply with drivingFront set goes to EditPersonActivity. A null reply, or one
            // without drivingFront, goes to AuthenticationPersonActivity with AuthType2 and
            // FOR_CODE, so its return triggers the refresh in onActivityResult.
            if (it != null && it.drivingFront != null) {
                LiveEventBus.get<PolicyListItem>("editPolicyItem", PolicyListItem::class.java).post(model)
                EditPersonActivity.startActivity(this@MyDaiBanActivity, it)
            } else {
                LiveEventBus.get<PolicyListItem>("policyItem", PolicyListItem::class.java).post(model)
                AuthenticationPersonActivity.startActivity(this@MyDaiBanActivity, AuthenticationPersonActivity.AuthType2, FOR_CODE)
            }
        })
        // Pull-down asks the view model to reload the first page, and pull-up asks for the next
        // one.
        findViewById<SmartRefreshLayout>(R.id.my_daiban_srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMoreData()
            }
        })

        viewModel.policyListLiveData.observe(this, Observer {
            // A null or empty page hides daiBan_tv1; an empty page also clears the adapter's
            // current rows.
            if (it.isNullOrEmpty()){
                findViewById<TextView>(R.id.daiBan_tv1).visibility = View.GONE
                if (it != null) adapter?.setAdapterData(it)
            }else{
                findViewById<TextView>(R.id.daiBan_tv1).visibility = View.VISIBLE
                adapter?.setAdapterData(it)
            }
        })
        viewModel.errorMsgLiveData.observe(this, Observer {
            ToastUtil.showShort(it)
        })
        viewModel.isLoadingLiveData.observe(this, Observer {
            if (it) {
                showLoading()
            } else {
                // Both finishRefresh and finishLoadMore are called, so whichever gesture started
                // the request has its spinner stopped.
                loadingFinish()
                findViewById<SmartRefreshLayout>(R.id.my_daiban_srl).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.my_daiban_srl).finishLoadMore()
            }
        })
    }
    companion object {
        const val FOR_CODE = 1
        const val HOMEPOLICY_ID = "home_policy_id"
        /**
         * Stores id under HOMEPOLICY_ID, which initView reads to fetch that policy on start.
         */
        fun startActivity(activity: Activity, id : String) {
            Intent(activity, MyDaiBanActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString(HOMEPOLICY_ID, id)
                putExtras(bundle)
                activity.startActivity(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked; any result code, including a cancel, reloads the list.
        if (requestCode == FOR_CODE){
            viewModel.refreshData()
        }
    }

}
