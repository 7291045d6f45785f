/*
 * Shows a consumption balance summary above a paged, month-filtered and type-filtered record list.
 * initView sets the title, then initData starts the dictionary and balance requests and triggers
 * an auto-refresh. The refresh/load-more listener feeds getData, which asks the view model for one
 * page. LiveData observers then append rows, update the totals and close the refresh indicators.
 * listData, mCurrentPage, refreshOrLoadMore and mTotalList are shared between the listener and the
 * observers, and they decide whether a response replaces the list or extends it.
 */
package com.obnevan.activity

import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.ConsumptionFundAdapter
import com.obnevan.adapter.ConsumptionFundSortAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ConsumptionBalanceItem
import com.obnevan.model.ConsumptionRecordList
import com.obnevan.model.DictList
import com.obnevan.model.DictListModel
import com.obnevan.utils.DateUtil
import com.obnevan.viewmodel.ConsumptionFundViewModel
import com.obnevan.widget.SelectPickViewPop
import com.obnevan.widget.SelectTimeViewPop
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_consumption_fund.*
import java.text.SimpleDateFormat
import java.util.Date

@Viewable(layout = R.layout.activity_consumption_fund)
@Deprecated("查看FeeMoneyFragment")
class ConsumptionFundActivity : BaseXActivity<ConsumptionFundViewModel>(ConsumptionFundViewModel::class.java) {
    /**
     * allList holds every balance item for the expanded view, while hideList holds only the first
     * item for the collapsed view.
     */
    private val allList: ArrayList<ConsumptionBalanceItem> = ArrayList()
    private val hideList: ArrayList<ConsumptionBalanceItem> = ArrayList()
    private var sortAdapter: ConsumptionFundSortAdapter? = null
    private var mAdapter: ConsumptionFundAdapter? = null
    private var dictListModel: DictListModel? = null
    private var dictListItem: DictList? = null
    /**
     * nList and sList run in parallel: index i in each holds the caption and key value of the same
     * picker entry.
     */
    private var nList = arrayListOf<String>()
    private var sList = arrayListOf<String>()
    /**
     * This is the total record count from the last list response, and onLoadMore compares it with
     * listData.size to decide whether to page further.
     */
    private var mTotalList = 0
    /**
     * true marks a refresh, where the list is cleared before the request, and false marks a
     * load-more, where rows are appended; it also picks which indicator finishRefreshAndLoadMore
     * closes.
     */
    private var refreshOrLoadMore: Boolean? = true
    private var mCurrentPage = 1
    var mSelectDate = ""
    /**
     * This holds the caption text chosen in the picker, not its key value, and is sent as the type
     * filter.
     */
    var mSelectType = ""
    private val listData = mutableListOf<ConsumptionRecordList>()

    override fun initView() {
        title_tvTitle.text = "消费金"
        title_tvTitle.isVisible = true
        initData()
        initAdapter()
    }

    private fun initAdapter() {
        consumption_fund_recycler.layoutManager = LinearLayoutManager(this)
        sortAdapter = ConsumptionFundSortAdapter()
        consumption_fund_recycler.adapter = sortAdapter


        consumption_fund_list_recycler.layoutManager = LinearLayoutManager(this)
        mAdapter = ConsumptionFundAdapter(listData)
        consumption_fund_list_recycler.adapter = mAdapter
    }

    private fun initData() {
        // The month filter defaults to the current month in yyyy-MM form.
        mSelectDate = getTime(Date())
        consumption_fund_time.text = mSelectDate
        viewModel.dataDictList()
        viewModel.getConsumptionBalance()
        // autoRefresh fires the onRefresh listener, which resets to page 1 and loads data.
        consumption_fund_list_srl.autoRefresh()
    }

    private fun getData() {
        // On a refresh, old rows are dropped before the request so the response replaces them; on
        // a load-more they stay and the response is appended.
        if (refreshOrLoadMore == true) {
            listData.clear()
            mAdapter?.notifyDataSetChanged()
        }
        viewModel.getList(mCurrentPage, mSelectDate, mSelectType)
    }

    override fun addListener() {
        consumption_fund_time.setOnClickListener {
            val selectTimeViewPop = SelectTimeViewPop(this)
            selectTimeViewPop.pop.showAtLocation(title_ivBack, Gravity.BOTTOM, 0, 0)
            selectTimeViewPop.setCallBack(object : SelectTimeViewPop.CallBack {
                override fun getDate(date: Date?) {
                    if (date != null) {
                        val datesString = DateUtil.getDatesString(date)
                        if (datesString != null) {
                            consumption_fund_time.text = datesString
                            mSelectDate = datesString
                            consumption_fund_list_srl.autoRefresh()
                        }
                    } else {
                        // A null date from the picker resets the filter to the current month.
                        mSelectDate = getTime(Date())
                        consumption_fund_time.text = mSelectDate
                        consumption_fund_list_srl.autoRefresh()
                    }
                }
            })
        }
        consumption_fund_type.setOnClickListener {
            val selectPickViewPop = SelectPickViewPop(this, nList, sList)
            selectPickViewPop.pop.showAtLocation(title_ivBack, Gravity.BOTTOM, 0, 0)
            selectPickViewPop.setCallBack(object : SelectPickViewPop.CallBack {
                override fun getDate(data: String, keyValue: String) {
                    // An empty caption leaves both the filter and the label unchanged.
                    if (data.isNotEmpty()) {
                        consumption_fund_type.text = data
                        mSelectType = data
                        consumption_fund_list_srl.autoRefresh()
                    }
                }

                override fun clear() {
                }
            })
        }
        consumption_fund_opened.setOnClickListener {
            sortAdapter?.setOpenList(allList)
            sortAdapter?.notifyDataSetChanged()
        }
        consumption_fund_closed.setOnClickListener {
            sortAdapter?.setHideList(hideList)
            sortAdapter?.notifyDataSetChanged()
        }
        consumption_fund_list_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mCurrentPage = 1
                refreshOrLoadMore = true
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mCurrentPage += 1
                // If 20 rows are shown and the total is 20, the load-more is closed and no request
                // is made.
                if (listData.size >= mTotalList) {
                    consumption_fund_list_srl.finishLoadMore(true)
                } else {
                    refreshOrLoadMore = false
                    getData()
                }
            }

        })
        viewModel.errorMsgLiveData.observe(this, Observer {
            shortToast(it)
        })
        viewModel.isLoadingLiveData.observe(this, Observer {
            // When loading ends, both finish calls run, so whichever indicator is open gets
            // closed.
            if (it) {
                showLoading()
            } else {
                loadingFinish()
                consumption_fund_list_srl.finishRefresh()
                consumption_fund_list_srl.finishLoadMore()
            }
        })
        viewModel.fundListLiveData.observe(this, Observer {
            if (it != null) {
                mTotalList = it.total
                // Rows are always appended; on a refresh getData has already emptied listData, so
                // the result is just the new page.
                if (null != it.rows && it.rows!!.size > 0) {
                    listData.addAll(it.rows!!)
                }
                finishRefreshAndLoadMore(true)
                mAdapter?.notifyDataSetChanged()

                // An empty list swaps the refresh layout for the empty-state view.
                if (listData.isEmpty()) {
                    isEmptyView(true)
                } else {
                    isEmptyView(false)
                }
            }
        })
        viewModel.fundSortLiveData.observe(this, Observer<List<ConsumptionBalanceItem>> { t ->
            t.let {
                // Each non-empty emission replaces allList with the full list and sets hideList to
                // the first item only.
                val sizeItem = t.size
                if (sizeItem > 0) {
                    for (i in 0 until sizeItem) {
                        allList.clear()
                        allList.addAll(t)
                    }
                }
                if (t.size >= 1) {
                    hideList.clear()
                    hideList.add(t[0])
                }
                // The collapsed view is shown first, whatever the item count.
                sortAdapter?.setHideList(hideList)
                // With one item or fewer there is nothing to expand or collapse, so both toggles
                // are hidden.
                if (t.size == 0 || t.size == 1) {
                    consumption_fund_opened.isVisible = false
                    consumption_fund_closed.isVisible = false
                }
            }
        })
        viewModel.dictListLiveData.observe(this, Observer<DictListModel> { t ->
            dictListModel = t
            // The first picker entry pairs the all-types caption with an empty key value, ahead of
            // the dictionary entries.
            nList.add("全部类型")
            sList.add("")
            t.forEach { item ->
                dictListItem = item
                nList.add(item.caption!!)
                sList.add(item.keyValue ?: "")
            }
        })
    }

    fun getTime(date: Date): String {
        // The month is formatted in the device's default locale, for example a Date in March of
        // some year gives that year followed by -03.
        return SimpleDateFormat("yyyy-MM").format(date)
    }

    fun isEmptyView(empty: Boolean) {
        if (empty) {
            consumption_fund_list_empty.visibility = View.VISIBLE
            consumption_fund_list_srl.visibility = View.GONE
        } else {
            consumption_fund_list_empty.visibility = View.GONE
            consumption_fund_list_srl.visibility = View.VISIBLE
        }

    }

    /**
     * b is passed through as the success flag; when refreshOrLoadMore is null, neither indicator
     * is finished.
     */
    private fun finishRefreshAndLoadMore(b: Boolean) {
        if (refreshOrLoadMore != null) {
            if (refreshOrLoadMore!!) {
                consumption_fund_list_srl.finishRefresh(b)
            } else {
                consumption_fund_list_srl.finishLoadMore(b)
            }
        }
    }
}
