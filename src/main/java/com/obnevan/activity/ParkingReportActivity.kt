/*
 * Lists parking reports for the device whose serial is stored in shared preferences under
 * "devicesn", and pages through them with a refresh layout. initView reads the serial, asks for
 * page 1 behind a loading indicator, and sets up the list; tapping an item opens
 * ParkingLocationActivity for that report. Pull-to-refresh and load-more both call
 * getParkReportList with a body that buildParam makes from the shared currentPage and pageSize.
 * Each result either replaces or appends adapter rows, and each path closes its refresh or
 * load-more state with success or failure.
 */
package com.obnevan.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.ReportListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.model.ParkingReportRequestBody
import com.obnevan.model.ReportModel
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.ParkingReportViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

@Viewable(layout = R.layout.activity_parking_report)
class ParkingReportActivity :
    BaseXActivity<ParkingReportViewModel>(ParkingReportViewModel::class.java) {
    /**
     * Created in initAdpter, which initView calls right after initData has sent its request; the
     * response callbacks write rows into it.
     */
    private var adapter: ReportListAdapter? = null
    private var sn: String? = null
    /**
     * One-based page number that buildParam reads. It is reset to 1 on each successful first-page
     * load, only loadMore moves it forward, and a failed load-more moves it back.
     */
    private var currentPage = 1
    /**
     * Rows per request, fixed at 10.
     */
    private var pageSize = 10

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle_new).apply {
            visibility = View.VISIBLE
            text = "停车报告"
        }
        findViewById<ImageView>(R.id.title_ivBack).apply {
            setImageResource(R.drawable.icon_cxj_close)
        }
        // Read before initData so that the first request body carries the serial.
        sn = SharedPreferencesManager.getInstance().getValue("devicesn", String::class.java)
        initData()
        initAdpter()
    }

    private fun initAdpter() {
        findViewById<RecyclerView>(R.id.parking_report_recycler).layoutManager =
            LinearLayoutManager(this)
        adapter = ReportListAdapter()
        findViewById<RecyclerView>(R.id.parking_report_recycler).adapter = adapter
        adapter!!.mOnItemClickListener = object :
            ReportListAdapter.OnItemClickListener {
            override fun goDetails(item: ReportModel) {
                ParkingLocationActivity.startActivity(this@ParkingReportActivity, item)
            }
        }
    }

    private fun initData() {
        showLoading()
        getViewModel().getParkReportList(
            buildParam(),
            { parkReportListModel ->
                loadingFinish()
                // A null model only ends the loading indicator and leaves the total and the list
                // unchanged.
                parkReportListModel?.apply {
                    findViewById<AppCompatTextView>(R.id.parking_report_total_num).text =
                        "$total"
                    currentPage = 1
                    // The first page replaces all adapter contents, so a second initial load never
                    // doubles the rows.
                    adapter!!.replaceAll(rows!!)
                }
            },
            { errorDesc ->
                loadingFinish()
                ToastUtil.showShort(errorDesc!!)
            })
    }

    override fun addListener() {
        findViewById<SmartRefreshLayout>(R.id.parking_report_srl)
            .setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadMore()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refreshAll()
                }
            })
    }

    private fun refreshAll() {
        // Reset before buildParam so that a refresh always asks for page 1, however many pages
        // were loaded.
        currentPage = 1
        getViewModel().getParkReportList(
            buildParam(),
            { parkReportListModel ->
                if (parkReportListModel != null) {
                    currentPage = 1
                    findViewById<SmartRefreshLayout>(R.id.parking_report_srl).finishRefresh(
                        true
                    )
                    // Null rows leave the current list as it is.
                    parkReportListModel.rows?.apply {
                        adapter?.replaceAll(this)
                    }
                } else {
                    findViewById<SmartRefreshLayout>(R.id.parking_report_srl).finishRefresh(
                        true
                    )
                }
            },
            { errorDesc ->
                findViewById<SmartRefreshLayout>(R.id.parking_report_srl).finishRefresh(
                    false
                )
            })
    }

    /**
     * Example: after page 1, loadMore asks for page 2 and appends its rows; if that request fails,
     * currentPage drops back to 1, so the next pull asks for page 2 again.
     */
    private fun loadMore() {
        // Incremented before buildParam so the request asks for the next page. It is rolled
        // back when the request fails.
        currentPage++
        getViewModel().getParkReportList(
            buildParam(),
            { parkReportListModel ->
                if (parkReportListModel != null) {
                    // Rows are appended only when this page holds fewer rows than total; for
                    // example, total 25 and a page of 10 gives 10 < 25, so the rows are added.
                    // Both branches close load-more with true.
                    if (parkReportListModel.rows!!.size >= parkReportListModel.total!!) {
                        findViewById<SmartRefreshLayout>(R.id.parking_report_srl).finishLoadMore(
                            true
                        )
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.parking_report_srl).finishLoadMore(
                            true
                        )
                        parkReportListModel.rows?.apply {
                            // add appends after the rows already shown; it does not replace them.
                            adapter?.add(this)
                        }
                    }

                } else {
                    findViewById<SmartRefreshLayout>(R.id.parking_report_srl).finishLoadMore(
                        true
                    )
                }
            },
            { errorDesc ->
                currentPage--
                findViewById<SmartRefreshLayout>(R.id.parking_report_srl).finishLoadMore(
                    false
                )
            })
    }

    /**
     * A new body is built on every request from the current state, so the page number is read at
     * call time. The date and the rs and ss fields are always sent as empty strings, and sn is
     * whatever initView read.
     */
    private fun buildParam(): ParkingReportRequestBody {
        val requestBody = ParkingReportRequestBody()
        requestBody.endDate = ""
        requestBody.startDate = ""
        requestBody.pageNo = currentPage
        requestBody.pageSize = pageSize
        requestBody.rs = ""
        requestBody.sn = sn
        requestBody.ss = ""
        return requestBody
    }
}
