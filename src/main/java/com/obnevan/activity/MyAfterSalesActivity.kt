/*
 * Shows the user's after-sales records in a paged list with pull-to-refresh and load-more. Both
 * gestures call getData, which asks MyAfterSalesVieModel for page mCurrentPage. Results come back
 * through afterSalesListLiveData and are appended to listData, which the adapter displays
 * directly. refreshOrLoadMore records which gesture is in progress, so getData knows whether to
 * clear the list first and finishRefreshAndLoadMore knows which spinner to stop. Failures arrive
 * on afterSalesErrorLiveData.
 */
package com.obnevan.activity

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.MyAfterSalesAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AfterSalesList
import com.obnevan.viewmodel.MyAfterSalesVieModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Viewable(layout = R.layout.activity_my_after_sales)
class MyAfterSalesActivity : BaseXActivity<MyAfterSalesVieModel>(MyAfterSalesVieModel::class.java) {
    private var mCurrentPage = 1
    /**
     * Total record count the server reports as row_count; load-more compares listData.size against
     * it.
     */
    private var mTotalList: Int = 0
    private var listData: MutableList<AfterSalesList> = ArrayList()
    /**
     * true while a refresh is in progress, false while loading more.
     */
    private var refreshOrLoadMore: Boolean? = true
    private var mAdapter: MyAfterSalesAdapter? = null
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.title_tvTitle).setText("我的售后")
        findViewById<SmartRefreshLayout>(R.id.myAfterSales_refresh).autoRefresh()
        initAdapter()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.myAfterSales_rv).layoutManager = LinearLayoutManager(this)
        // The adapter holds this same listData instance, so changes to listData only need a
        // notifyDataSetChanged to show.
        mAdapter = MyAfterSalesAdapter(listData)
        findViewById<RecyclerView>(R.id.myAfterSales_rv).adapter = mAdapter
        mAdapter!!.setClickListener(object : MyAfterSalesAdapter.onClickListener {
            override fun OnItemClick(models: AfterSalesList) {
                AfterSalesDetailsActivity.startActivity(this@MyAfterSalesActivity, models.order_refund_id)
            }

        })
    }

    override fun addListener() {
        findViewById<SmartRefreshLayout>(R.id.myAfterSales_refresh).setOnRefreshListener{
            mCurrentPage = 1
            refreshOrLoadMore = true
            getData()
        }
        findViewById<SmartRefreshLayout>(R.id.myAfterSales_refresh).setOnLoadMoreListener{
            mCurrentPage++
            if (listData.size >= mTotalList) {
                findViewById<SmartRefreshLayout>(R.id.myAfterSales_refresh).finishLoadMore(true)
            } else {
                refreshOrLoadMore = false
                getData()
            }
        }
        viewModel.afterSalesListLiveData.observe(this@MyAfterSalesActivity, Observer {
            it?.run {
                if (!it.row_count.isNullOrEmpty()) {
                    mTotalList = Integer.parseInt(it.row_count)
                }
                if (it!!.list != null && it!!.list.size > 0) {
                    listData.addAll(it.list)
                }

                finishRefreshAndLoadMore(true)
                mAdapter?.notifyDataSetChanged()
            }
        })
        viewModel.afterSalesErrorLiveData.observe(this@MyAfterSalesActivity, Observer {
            loadingFinish()
            // Rolling the page number back after a failed load-more makes the next attempt request
            // the same page again.
            if (refreshOrLoadMore == false && mCurrentPage > 1) {
                mCurrentPage--
            }
            finishRefreshAndLoadMore(false)
        })
    }

    private fun getData() {
        // A refresh empties the list before the request, so the first page replaces the old rows
        // instead of being appended to them.
        if (refreshOrLoadMore!!) {
            listData.clear()
            mAdapter?.notifyDataSetChanged()
        }
        viewModel.AfterSalesList(mCurrentPage)
    }
    private fun finishRefreshAndLoadMore(b: Boolean) {
        if (null != refreshOrLoadMore) {
            if (refreshOrLoadMore!!) {
                findViewById<SmartRefreshLayout>(R.id.myAfterSales_refresh).finishRefresh(b)
            } else {
                findViewById<SmartRefreshLayout>(R.id.myAfterSales_refresh).finishLoadMore(b)
            }
        }
    }

}
