/*
 * Shows the device's trip history as a list and opens a detail screen for a tapped item. initView
 * reads the device serial from shared preferences. It then sends one travelHistory request through
 * the view model and installs the RecyclerView adapter. The success callback replaces the
 * adapter's items, and the failure callback shows the message as a short toast.
 */
package com.obnevan.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obnevan.R
import com.obnevan.adapter.ItineraryReportListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.model.ItineraryReportItem
import com.obnevan.model.ItineraryReportRequestBody
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.ItineraryReportViewModel

/**
 *  行程报告页面
 */
@Viewable(layout = R.layout.activity_itinerary_report)
class ItineraryReportActivity : BaseXActivity<ItineraryReportViewModel?>(ItineraryReportViewModel::class.java) {
    private var adapter: ItineraryReportListAdapter? = null
    /**
     * Device serial read once in initView under the "devicesn" key and sent with the request.
     */
    private var sn: String? = null
    /**
     * Nothing in this class changes currentPage or pageSize, so every request asks for page 1 with
     * 10 entries.
     */
    private var currentPage: Int = 1
    private var pageSize: Int = 10

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle_new).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.title_tvTitle_new).setText("行程报告")
        findViewById<ImageView>(R.id.title_ivBack).setImageResource(R.drawable.icon_cxj_close)
        sn = SharedPreferencesManager.getInstance().getValue("devicesn", String::class.java)
        initData()
        initAdapter()
    }

    override fun addListener() {
    }


    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.itinerary_report_recycler).setLayoutManager(LinearLayoutManager(this))
        adapter = ItineraryReportListAdapter()
        findViewById<RecyclerView>(R.id.itinerary_report_recycler).setAdapter(adapter)
        adapter!!.setMOnItemClickListener(object : ItineraryReportListAdapter.OnItemClickListener {
            override fun goDetails(item: ItineraryReportItem) {
                ItineraryReportDetailsActivity.startActivity(this@ItineraryReportActivity, item)
            }
        })
    }


    private fun initData() {
        // A null result is ignored and leaves the current list as it is. Non-null data replaces
        // the whole list, and then the adapter redraws every row.
        getViewModel()!!.travelHistory(
            buildParam(),
            { data ->
                if (data != null) {
                    adapter?.replaceAll(data)
                    adapter?.notifyDataSetChanged()
                }
            },
            { s: String? -> ToastUtil.showShort(s!!) })
    }

    /**
     * Builds the request from the paging fields and sn. The rs and ss fields are sent as empty
     * strings.
     */
    private fun buildParam(): ItineraryReportRequestBody {
        val body: ItineraryReportRequestBody = ItineraryReportRequestBody()
        body.setPageNo(currentPage)
        body.setPageSiz(pageSize)
        body.setRs("")
        body.setSn(sn)
        body.setSs("")
        return body
    }
}
