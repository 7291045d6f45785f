/*
 * Shows the user's withdrawal records, filtered by month, with pull-to-refresh, paging and a
 * withdrawal total. mMonth holds the month filter shared by the date picker, refresh and load-more
 * handlers. The view model's records LiveData refills the adapter and sets the total from the
 * first record's cashSum. When isLoadingLiveData turns false, the refresh and load-more indicators
 * stop. Tapping a record opens MyPurseDetailActivity with that record's id.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.WidthDrawRecordAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.BillList
import com.obnevan.utils.DateUtil
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.WithdrawRecordViewModel
import com.obnevan.widget.SelectTimeViewPop
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.Date

/**
 *描述       提现记录
 */
@Viewable(layout = R.layout.activity_withdraw_record)
class WithDrawRecordActivity :
    BaseXActivity<WithdrawRecordViewModel>(WithdrawRecordViewModel::class.java) {

    /**
     * Created in initRv and null before it; the item listener in addListener is attached only if
     * initView has already run.
     */
    private var mAdapter: WidthDrawRecordAdapter? = null

    // Month the list is currently filtered by; the first load uses the current month.
    private var mMonth: String? = DateUtil.getDatesString(Date())

    override fun initView() {
        initTitleBar()
        initRv()
        // First load runs with the current month (the view model's default).
        viewModel.toRefresh()
        // Observers are registered after the first request; LiveData still delivers the latest
        // value posted before this point.
        toObserve()
    }

    override fun addListener() {
        //筛选时间
        findViewById<TextView>(R.id.tv_date_records).setOnClickListener {
            // A new popup is built on every tap and dropped down under the date label.
            val view = SelectTimeViewPop(this)
                view.pop.showAsDropDown(findViewById<TextView>(R.id.tv_date_records))
                view.setCallBack(object : SelectTimeViewPop.CallBack {
                    override fun getDate(m: Date?) {
                        // A null date refreshes with no month filter, but mMonth and the label
                        // keep the previous month, so later refresh and load-more calls apply that
                        // month again.
                        if (m != null) {
                            // The !! throws if getDatesString returns null for the picked date.
                            var month: String = DateUtil.getDatesString(m)!!
                            findViewById<TextView>(R.id.tv_date_records).text = month
                            mMonth = month
                            viewModel.toRefresh(month)
                        } else {
                            viewModel.toRefresh(null)
                        }
                    }
                })
        }

        //刷新
        findViewById<SmartRefreshLayout>(R.id.srl_records).setOnRefreshListener {
            // Pull-to-refresh keeps the month filter the list is currently using.
            viewModel.toRefresh(mMonth)
        }
        //加载
        findViewById<SmartRefreshLayout>(R.id.srl_records).setOnLoadMoreListener {
            // Load-more uses the same month filter the list was refreshed with.
            viewModel.toLoadMore(mMonth)
        }

        // A plain tap on the refresh layout also loads the next page with the current month
        // filter.
        findViewById<SmartRefreshLayout>(R.id.srl_records).setOnClickListener {
            viewModel.toLoadMore(mMonth)
        }

        mAdapter?.setMItemListener(object : WidthDrawRecordAdapter.OnClickItemListener{
            override fun onItemListener(list: BillList) {
                var intent = Intent(this@WithDrawRecordActivity,MyPurseDetailActivity::class.java)
                // The id is sent as a String extra under "id"; if id were null, the template would
                // produce the text "null".
                intent.putExtra("id","${list.id}")
                startActivity(intent)
            }
        })

    }


    private fun initTitleBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "提现记录"
    }

    private fun initRv() {
        val rv = findViewById<RecyclerView>(R.id.rv_records)
        rv.layoutManager = LinearLayoutManager(rv.context)
        mAdapter = WidthDrawRecordAdapter(rv.context)
        rv.adapter = mAdapter
    }

    fun toObserve() {
        viewModel.apply {
            errorMsgLiveData.observe(this@WithDrawRecordActivity) {
                shortToast(it)
            }
            records.observe(this@WithDrawRecordActivity) {
                // The !! throws if the LiveData emits a null list; an empty list shows the empty
                // image and leaves the adapter unchanged.
                if (it!!.isEmpty()) {
                    findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_records).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_records).visibility = View.VISIBLE
                    mAdapter?.toAddAll(it)
                    //判断提现总额是否有数据，有的话显示到页面
                    val cashSum = it[0].cashSum
                    // The total is read only from the first record; if its cashSum is null, the
                    // label keeps its earlier text.
                    if (cashSum != null) {
                        findViewById<TextView>(R.id.tv_sum).text = cashSum.toString()
                    }
                }
            }
            isLoadingLiveData.observe(this@WithDrawRecordActivity) {
                // Both finish calls run whichever gesture started the load, so any running refresh
                // or load-more indicator stops.
                if (!it) {
                    findViewById<SmartRefreshLayout>(R.id.srl_records).apply {
                        finishRefresh()
                        finishLoadMore()
                    }
                }
            }
        }

    }
}
