/*
 * Shows a paged list of bill exchange records for one month, where the month is whatever text the
 * exchange_time view currently shows. initView sets up the header, the list and the current month,
 * then loads the first page. Pull-to-refresh reloads from page 1, and load-more asks for the next
 * page. Picking a month rewrites the text and reloads. Every request is built by buildParam from
 * that text and from currentPage, which each success overwrites with the page the server reports.
 */
package com.obnevan.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.BillExchangeAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.BillExchangeRequestBody
import com.obnevan.model.BillList
import com.obnevan.utils.DateUtil
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.ExchangeDetailsViewModel
import com.obnevan.widget.SelectTimeViewPop
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @Description    交换详情
 */
@Viewable(layout = R.layout.activity_exchange_details)
class ExchangeDetailsActivity : BaseXActivity<ExchangeDetailsViewModel>(ExchangeDetailsViewModel::class.java) {

    /**
     * Created in initRecy. The response callbacks dereference it with !!, so initRecy must run
     * before any request is sent, as initView does.
     */
    private var adapter: BillExchangeAdapter? = null
    /**
     * The 1-based page number sent by buildParam. It is shared by the initial load, refresh and
     * load-more.
     */
    var currentPage = 1
    val pageSize = 10

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = resources.getString(R.string.exchange_detail)
        findViewById<ImageView>(R.id.emptyView_ivContent).setImageResource(R.drawable.pic_empty)
        findViewById<TextView>(R.id.emptyView_tvContent).text = resources.getString(R.string.tv_empty)
        findViewById<TextView>(R.id.emptyView_tvContent_two).visibility = View.VISIBLE
        initRecy()
        // Must come before getData, because buildParam reads the month text that initData writes.
        initData()
        getData()
    }

    private fun initData() {
        findViewById<AppCompatTextView>(R.id.exchange_time).text = getTime(Date())
    }

    /**
     * Resets to page 1. On success it either replaces the whole list or hides the list and shows
     * the empty layout. On failure it only ends the refresh animation as unsuccessful.
     */
    fun refreshAll() {
        currentPage = 1
        viewModel.billExchange(buildParam(), {
            currentPage = it.page!!
            findViewById<SmartRefreshLayout>(R.id.exchange_srl).finishRefresh(true)
            if (it.rows!!.isNotEmpty()) {
                adapter!!.replaceAll(it.rows)
                findViewById<SmartRefreshLayout>(R.id.exchange_srl).visibility = View.VISIBLE
                findViewById<View>(R.id.exchange_empty_layout).visibility = View.GONE

            } else {
                findViewById<SmartRefreshLayout>(R.id.exchange_srl).visibility = View.GONE
                findViewById<View>(R.id.exchange_empty_layout).visibility = View.VISIBLE
                // The empty message puts the selected month text between the no_find and
                // about_recode strings.
                findViewById<TextView>(R.id.emptyView_tvContent_two).text = resources.getString(
                    R.string.no_find) + findViewById<AppCompatTextView>(R.id.exchange_time).text + resources.getString(R.string.about_recode)
            }
        }, {
            findViewById<SmartRefreshLayout>(R.id.exchange_srl).finishRefresh(false)
        })
    }

    private fun loadMore() {
        // Incremented before the request so buildParam sends the next page. For example, with page
        // 2 shown, the request asks for 3, and on failure the error callback steps back to 2.
        currentPage++
        viewModel.billExchange(buildParam(), {
            // Once the adapter already holds at least total rows, the returned rows are dropped
            // rather than appended. For example, with total 20 and 20 rows shown, a further page
            // adds nothing.
            if (adapter!!.itemCount >= it.total!!) {
                currentPage = it.page!!
                findViewById<SmartRefreshLayout>(R.id.exchange_srl).finishLoadMore(true)

            } else {
                currentPage = it.page!!
                findViewById<SmartRefreshLayout>(R.id.exchange_srl).finishLoadMore(true)
                adapter!!.add(it.rows!!)
            }
        }, {
            currentPage--
            findViewById<SmartRefreshLayout>(R.id.exchange_srl).finishLoadMore(false)
        })
    }

    private fun getData() {
        // Initial load. It handles the list and the empty state like refreshAll, but it keeps
        // currentPage as it is, ends no refresh animation and ignores failures.
        viewModel.billExchange(buildParam(), {
            currentPage = it.page!!
            if (it.rows!!.size > 0) {
                adapter!!.replaceAll(it.rows!!)
                findViewById<SmartRefreshLayout>(R.id.exchange_srl).visibility = View.VISIBLE
                findViewById<View>(R.id.exchange_empty_layout).visibility = View.GONE
            } else {
                findViewById<SmartRefreshLayout>(R.id.exchange_srl).visibility = View.GONE
                findViewById<View>(R.id.exchange_empty_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.emptyView_tvContent_two).text = resources.getString(
                    R.string.no_find) + findViewById<AppCompatTextView>(R.id.exchange_time).text + resources.getString(R.string.about_recode)
            }
        }, {
        })
    }

    private fun initRecy() {
        findViewById<RecyclerView>(R.id.exchange_recycler).layoutManager = LinearLayoutManager(this)
        adapter = BillExchangeAdapter()
        findViewById<RecyclerView>(R.id.exchange_recycler).adapter = adapter
        // A tap opens the details screen for the tapped item's id, which must not be null.
        adapter!!.mOnItemClickListener = object : BillExchangeAdapter.OnItemClickListener {
            override fun goDetails(items: BillList, position: Int) {
                EnvironmentDetailsActivity.startEnvironmentDetailsActivity(this@ExchangeDetailsActivity, items.id!!)
            }
        }
    }

    override fun addListener() {
        findViewById<SmartRefreshLayout>(R.id.exchange_srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshAll()
            }
        })
        // Opens a month picker under the text. A null date falls back to the current month, and
        // either choice reloads from page 1.
        findViewById<AppCompatTextView>(R.id.exchange_time).setOnClickListener { view ->
            var selectTimeViewPop = SelectTimeViewPop(this)
            selectTimeViewPop.pop.showAsDropDown(findViewById(R.id.exchange_time), 0, 0)
            selectTimeViewPop.setCallBack(object : SelectTimeViewPop.CallBack {
                override fun getDate(date: Date?) {
                    if (date != null) {
                        findViewById<AppCompatTextView>(R.id.exchange_time).text = DateUtil.getDatesString(date)
                    } else {
                        findViewById<AppCompatTextView>(R.id.exchange_time).text = getTime(Date())
                    }
                    refreshAll()
                }
            })
        }
    }

    /**
     * custType and recordType are fixed. gmtCreate is the month text as displayed, so the filter
     * is exactly what the user sees.
     */
    private fun buildParam(): BillExchangeRequestBody {
        val bodyParam = BillExchangeRequestBody()
        bodyParam.custType = "1"
        bodyParam.gmtCreate = findViewById<AppCompatTextView>(R.id.exchange_time).text.toString()
        bodyParam.pageNum = currentPage
        bodyParam.pageSize = pageSize
        bodyParam.recordType = "2"
        return bodyParam
    }

    /**
     * Formats with the pattern yyyy-MM in the default locale, so any day in March gives the year
     * followed by "-03".
     */
    fun getTime(date: Date?): String {
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }


}
