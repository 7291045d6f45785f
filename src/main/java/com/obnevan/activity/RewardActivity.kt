/*
 * Lists reward entries with pull-to-refresh and load-more. initView sets the title, attaches a
 * RewardAdapter and asks the view model for the first page. addListener connects the refresh
 * layout to toRefresh and toLoadMore and observes the view model's error, loading and reward
 * LiveData. The refresh spinners stop when loading turns false, and the reward data switches the
 * screen between the list and an empty view.
 */
package com.obnevan.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.RewardAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.viewmodel.RewardViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Viewable(layout = R.layout.activity_reward_list)
class RewardActivity : BaseXActivity<RewardViewModel>(RewardViewModel::class.java){
    private  var mAdapter: RewardAdapter? = null


    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).run {
            visibility = View.VISIBLE
            text = "奖励明细"
        }
        initRv()
        initData()
    }

    private fun initData() {
        viewModel.toRefresh()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rv_reward).run {
            setHasFixedSize(true)
            mAdapter = RewardAdapter()
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@RewardActivity)
        }
    }

    override fun addListener() {
        findViewById<SmartRefreshLayout>(R.id.srl_reward).apply {
            setOnRefreshListener {
                // Loading is set true before each request, so a later false emission ends the
                // spinner.
                viewModel.isLoadingLiveData.postValue(true)
                viewModel.toRefresh()
            }
            setOnLoadMoreListener {
               viewModel.isLoadingLiveData.postValue(true)
                viewModel.toLoadMore()
            }
        }
        viewModel.errorLiveData.observe(this) {
            shortToast(it)
        }
        // Both finish calls run whether a refresh or a load-more was active.
        viewModel.isLoadingLiveData.observe(this) {
            if (!it) {
                findViewById<SmartRefreshLayout>(R.id.srl_reward).run {
                    finishRefresh()
                    finishLoadMore()
                }
            }
        }
        viewModel.rewardLiveData.observe(this) {
            // rewardLiveData must not emit null. An empty list swaps the list for the empty view.
            if (it!!.isEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.srl_reward).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_empty).visibility = View.VISIBLE
            } else {
                findViewById<SmartRefreshLayout>(R.id.srl_reward).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_empty).visibility = View.GONE
            }
            // An empty result leaves the adapter's previous items in place, hidden behind the
            // empty view.
            if (it.isNotEmpty()) {
                mAdapter?.updateAll(it)
            }
        }
    }
}
