/*
 * Shows an account's balance figures and a paged list of records that can be filtered by record
 * type and by month. initView sets the title and calls getData, which fills the type-picker
 * options from a dictionary request, loads the account totals and sets the month label. onResume
 * resets to page 1, asks for the first page and builds a new adapter. Every record request takes
 * its filters from buildParam, which reads the current type label, the month text and currentPage.
 * The pull-to-refresh, load-more, month and type pickers all share currentPage and the adapter.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.obnevan.R
import com.obnevan.adapter.RecordAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CarListResponse
import com.obnevan.model.DictList
import com.obnevan.model.DictListModel
import com.obnevan.model.RecordList
import com.obnevan.model.RecordRequestBody
import com.obnevan.utils.DateUtil
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.EnvironmentProtectedViewModel
import com.obnevan.widget.OptionPickViewPop
import com.obnevan.widget.SelectTimeViewPop
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_environment_protected.*

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

@Viewable(R.layout.activity_environment_protected)
class EnvironmentProtectedActivity : BaseXActivity<EnvironmentProtectedViewModel>(EnvironmentProtectedViewModel::class.java) {

    /**
     * Replaced with a new instance on every onResume by initRecy, so callbacks reach it through ?.
     * or !!.
     */
    private var adapter: RecordAdapter? = null;

    private var plateNo:String? =null
    private var dictListModel: DictListModel? = null
    private var dictListItem :DictList? =null

    private var carListResponse: CarListResponse? =null
    private var stringList = ArrayList<String>()
    /**
     * Options for the type picker: the all-types label first, then each dictionary caption in the
     * order received.
     */
    private var nList = ArrayList<String>()

    /**
     * One-based page number sent by buildParam; loadMore increments it before requesting, and
     * successful responses overwrite it with the server's page.
     */
    var currentPage = 1
    val pageSize = 10;


    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        title_tvTitle.text="车星豆"
        title_tvTitle.visibility= View.VISIBLE
        getData()
    }

    private fun initRecy() {
        envir_recycler.layoutManager = LinearLayoutManager(this)
        adapter = RecordAdapter()
        envir_recycler.adapter = adapter
        // Item clicks are accepted but do nothing.
        adapter!!.mOnItemClickListener = object :RecordAdapter.OnItemClickListener{
            override fun goDetails(items: RecordList, position: Int) {
            }

        }
    }


    /**
     * Replaces the adapter's rows with page currentPage. A failure only shows a toast and leaves
     * the list as it was.
     */
    private fun initData() {
        viewModel.getRecord(buildParam(),
            { response ->
                adapter?.setData(response.rows!!)
                adapter?.notifyDataSetChanged()
            }, {
                ToastUtil.showShort(it)
            })
    }

    private fun getData() {

        // Only a successful response adds captions to nList. Because getData runs from initView,
        // the list is filled once per activity. dictListItem ends up holding the last entry.
        viewModel.dataDictList("10038",
            { it ->
                dictListModel = it
                nList.add("全部类型")
                for (list in it) {
                    dictListItem = list
                    nList.add(list.caption.orEmpty())
                }

            }, {
                ToastUtil.showShort(it)
            })

        // Starts the month filter at the current month; buildParam sends this text as gmtOperate.
        envir_time.text = getTime(Date())
        viewModel.acountNew(
            { it ->

                if (it.currentCash!=null){
                // Each amount is scaled by 100 and then truncated by toInt, so 1.234 gives 123.4
                // and is shown as 123. A null amount shows 0.
                envir_start_money_set.text =  (it.currentCash!!.multiply(BigDecimal("100"))).toInt().toString()
                }else{
                    envir_start_money_set.text ="0"
                }

                if (it.amountD!=null){
                    envir_start_money_today_set.text =  (it.amountD!!.multiply(BigDecimal("100"))).toInt().toString()
                }else{
                    envir_start_money_today_set.text ="0"
                }

                if (it.amount!=null){
                    envir_start_money_total_set.text =  (it.amount!!.multiply(BigDecimal("100"))).toInt().toString()
                }else{
                    envir_start_money_total_set.text ="0"
                }


                if (it.waitCxb!=null){
                    // The pending amount is scaled the same way and wrapped in the label's
                    // parentheses.
                    envir_start_money_wait.text = "(待结算" + ((it.waitCxb!!.multiply(BigDecimal("100"))).toInt()).toString() + ")"
                }else{
                    envir_start_money_wait.text = "(待结算0)"
                }



            },
            {
                ToastUtil.showShort(it)
            })


    }

    /**
     * Formats only the year and zero-padded month in the default locale.
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }

    /**
     * Reloads page 1 every time the screen returns, so changes made on the exchange screen show
     * up.
     */
    override fun onResume() {
        super.onResume()
        currentPage = 1
        initData()
        initRecy()
    }

    /**
     * With pageSize 10, twenty rows shown and a total of 20, nothing is appended; with a total of
     * 25, the returned rows are appended. In both cases currentPage is taken from the response.
     */
    private fun loadMore() {
        currentPage++
        viewModel.getRecord(buildParam(),
            { response ->
                if (adapter!!.itemCount >= response.total!!) {
                    currentPage = response.page!!
                    envir_srl.finishLoadMore(true)
                } else {
                    currentPage = response.page!!
                    envir_srl.finishLoadMore(true)
                    adapter!!.add(response.rows!!)
                }
            }, {
                // Undoes the increment so the next load-more asks for the same page again.
                currentPage--
                envir_srl.finishLoadMore(false)
            })
    }

    /**
     * Resets to page 1 and replaces the list. The refresh animation ends as a success or a failure
     * depending on the outcome.
     */
    private fun refreshAll() {
        currentPage = 1
        viewModel.getRecord(buildParam(),
            { response ->
                currentPage = response.page!!
                envir_srl.finishRefresh(true)
                adapter?.setData(response.rows!!)
                adapter?.notifyDataSetChanged()
            }, {
                envir_srl.finishRefresh(false)
            })
    }

    /**
     * Maps the visible type label to the server's type code. The codes are not in label order; for
     * example 完善资料 maps to 5. The all-types label sends an empty type. A label that matches
     * nothing leaves type at RecordRequestBody's default.
     */
    private fun buildParam(): RecordRequestBody {
        val data =
            RecordRequestBody()
        data.custType = "1"
        if ("全部类型" == envir_type.text.toString()) {
            data.type = ""
        } else {
            if ("签到奖励"  == envir_type.text.toString()) {
                data.type = "1"
            } else if ("答题奖励"  == envir_type.text.toString()) {
                data.type = "2"
            } else if ("环保奖励"  == envir_type.text.toString()) {
                data.type = "3"
            } else if ("兑换现金"  == envir_type.text.toString()) {
                data.type = "4"
            } else if ("商城抵扣"  == envir_type.text.toString()) {
                data.type = "6"
            } else if ("购买门店服务抵扣"  == envir_type.text.toString()) {
                data.type = "7"
            } else if ("星豆退回"  == envir_type.text.toString()) {
                data.type = "8"
            } else if ("完善资料"  == envir_type.text.toString()) {
                data.type = "5"
            } else if ("邀请好友"  == envir_type.text.toString()) {
                data.type = "9"
            }
        }
        // The month label is sent exactly as displayed, either in getTime's format or in the
        // format returned by DateUtil.getDatesString.
        data.gmtOperate = envir_time.text.toString()
        data.pageNum = currentPage
        data.pageSize = this.pageSize
        return data
    }

    override fun addListener() {
        envir_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 刷新
                refreshAll()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // 加载更多
                loadMore()
            }
        })

        envir_exchange_btn.setOnClickListener {
            startActivity(Intent(this,StartCoinExchangeActivity::class.java))
        }

        // A null date from the picker resets the filter to the current month. Either way the list
        // is reloaded from page 1.
        envir_time.setOnClickListener {
            val selectTimeViewPop = SelectTimeViewPop(this)
            selectTimeViewPop.pop.showAtLocation(title_ivBack, Gravity.BOTTOM, 0, 0)
            selectTimeViewPop.setCallBack(object : SelectTimeViewPop.CallBack {
                override fun getDate(date: Date?) {
                    if (date != null) {
                        val dateTime = DateUtil.getDatesString(date)
                        envir_time.setText(dateTime)
                    }else{
                        envir_time.setText(getTime(Date()))
                    }
                    refreshAll()
                }
            })
        }


        envir_type.setOnClickListener {
            val optionPickViewPop = OptionPickViewPop(
                this,
                nList
            )
            optionPickViewPop.pop?.showAtLocation(title_ivBack, Gravity.BOTTOM, 0, 0)
            optionPickViewPop.setCallBack(object : OptionPickViewPop.CallBack {
                override fun getDate(data: String) {
                    // An empty selection keeps the current filter and skips the reload.
                    if (data.length == 0) return
                    envir_type.text = data
                    refreshAll()
                }
                // Clearing dismisses the picker itself and returns to the all-types filter, then
                // reloads.
                override fun clear() {
                    optionPickViewPop.pop!!.dismiss()
                    envir_type.text = "全部类型"
                    refreshAll()
                }
            })
        }
    }


}
