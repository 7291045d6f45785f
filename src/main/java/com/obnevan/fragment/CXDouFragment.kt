/*
 * Shows a bean balance summary and a paged list of records, filtered by month and by type. On
 * setup it writes the current month into the month label, loads the type captions and the account
 * totals, and then fetches the first page. Each record request is built by buildParam from the
 * text the month and type labels show at that moment, plus currentPage. Pull-to-refresh, a month
 * pick and a type pick all go through refreshAll, which restarts at page 1 and replaces the list;
 * pull-up goes through loadMore, which appends. When a first load or a refresh is empty or fails,
 * the list shows a single itemType 2 row that carries the month text.
 */
package com.obnevan.fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.activity.MyWalletActivity
import com.obnevan.activity.StartCoinExchangeActivity
import com.obnevan.adapter.CXDouTypeAdapter
import com.obnevan.adapter.RecordAdapter2
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.DictList
import com.obnevan.model.DictListModel
import com.obnevan.model.RecordList
import com.obnevan.model.RecordRequestBody
import com.obnevan.utils.DateUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.EnvironmentProtectedViewModel
import com.obnevan.widget.SelectTimeViewPop
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

@Viewable(layout = R.layout.fragment_xdou_layout)
class CXDouFragment :
    BaseFragment<EnvironmentProtectedViewModel>(EnvironmentProtectedViewModel::class.java) {

    /**
     * Created once in initRecy; loadMore dereferences it with !!, so initRecy must run before any
     * load-more callback.
     */
    private var adapter: RecordAdapter2? = null
    var cxdou_type_recycle: RecyclerView? = null
    private var dictListModel: DictListModel? = null
    private var dictListItem: DictList? = null
    private var typeAdapter: CXDouTypeAdapter? = null
    /**
     * Index into nList of the chosen type, handed to the popup adapter so it highlights that
     * entry; 0 is the "all types" entry that getData puts first.
     */
    private var selectTypePosition = 0
    var typeLayout: View? = null
    var typePopup: PopupWindow? = null
    /**
     * Type captions for the popup grid, filled only in getData: the all_type string first, then
     * each dictionary caption in the order received (a null caption becomes an empty string).
     */
    private val nList = arrayListOf<String>()
    /**
     * One-based page number: loadMore raises it before requesting, refreshAll resets it to 1, and
     * both overwrite it with the page the server reports.
     */
    var currentPage = 1
    val pageSize = 10

    override fun initView() {
        initRecy()
        // getData must run before initData because it writes the month into envir_time, and
        // buildParam reads that label for the first request.
        getData()
        initData()
    }

    private fun initRecy() {
        view!!.findViewById<RecyclerView>(R.id.envir_recycler).layoutManager = LinearLayoutManager(context)
        adapter = RecordAdapter2(context!!)
        view!!.findViewById<RecyclerView>(R.id.envir_recycler).adapter = adapter

        adapter!!.setMOnItemClickListener(object : RecordAdapter2.OnItemClickListener {
            override fun goDetails(items: RecordList, position: Int) {

            }
        })

    }


    /**
     * First page load; unlike refreshAll it neither resets currentPage nor finishes a refresh
     * animation, and on failure it also shows a toast.
     */
    private fun initData() {
        getViewModel().getRecord(buildParam(), {
            var isEmpty:Boolean = false
            //有数据
            if (!it.rows.isNullOrEmpty()) {
                isEmpty= false
            } else {
                isEmpty = true
            }
            if (!isEmpty) {
                // The refresh layout is made visible only when rows arrived.
                view!!.findViewById<SmartRefreshLayout>(R.id.envir_srl).visibility = View.VISIBLE
               adapter?.setData(it.rows!!)
                adapter?.notifyDataSetChanged()
            } else {
               // Placeholder row of itemType 2 that carries the month shown in the label, standing
               // in for an empty list.
               adapter?.setData(listOf(RecordList(emptyTime = view!!.findViewById<AppCompatTextView>(R.id.envir_time).text.toString(), itemType = 2)))
            }

        }, {
            ToastUtil.showShort(it)
            adapter?.setData(listOf(RecordList(emptyTime = view!!.findViewById<AppCompatTextView>(R.id.envir_time).text.toString(), itemType = 2)))
        })
    }


    //获取筛选条件
    private fun getData() {
        // The month label starts as the current month in yyyy-MM form, so a date in the fifth
        // month becomes "yyyy-05".
        view!!.findViewById<AppCompatTextView>(R.id.envir_time).text =
            getTime(Date())

        // Each caption is appended after the all_type entry, so popup position 0 means no type
        // filter; dictListItem ends up holding only the last item.
        getViewModel().dataDictList("10038", {
            dictListModel = it
            nList.add("" + resources.getString(R.string.all_type))
            it.forEach {
                dictListItem = it
                nList.add(it.caption ?: "")
            }

        }, {
            ToastUtil.showShort(it)
        })

        // Each amount is multiplied by 100 and truncated by toInt, so 1.234 shows as 123 and 0.005
        // shows as 0; a null amount shows "0".
        getViewModel().acountNew({
            if (it.currentCash != null) {
                view!!.findViewById<TextView>(
                    R.id.my_wallet_current_xdou_count
                ).text =
                    (it.currentCash!!.multiply(BigDecimal("100"))).toInt().toString()
            }else{
                view!!.findViewById<TextView>(
                    R.id.my_wallet_current_xdou_count
                ).text = "0"
            }
            if (it.amountD != null) {
                view!!.findViewById<AppCompatTextView>(
                    R.id.envir_start_money_today_set
                ).text = ( it.amountD!!.multiply(BigDecimal("100"))).toInt().toString()
            }else{
                view!!.findViewById<AppCompatTextView>(
                    R.id.envir_start_money_today_set
                ).text ="0"
            }
            if (it.amount != null) {
                view!!.findViewById<AppCompatTextView>(
                    R.id.envir_start_money_total_set
                ).text = ( it.amount!!.multiply(BigDecimal("100"))).toInt().toString()
            }else{
                view!!.findViewById<AppCompatTextView>(
                    R.id.envir_start_money_total_set
                ).text = "0"
            }

            // The pending amount is appended, scaled the same way, inside parentheses after the
            // wait_close_account text; a null amount leaves only that text in the parentheses.
            if (it.waitCxb != null) {
                view!!.findViewById<AppCompatTextView>(
                    R.id.my_wallet_current_xdou_wait
                ).text = "(" + resources.getString(R.string.wait_close_account) + (it.waitCxb!!.multiply(
                    BigDecimal("100")
                )).toInt() + ")"
            }else{
                view!!.findViewById<AppCompatTextView>(
                    R.id.my_wallet_current_xdou_wait
                ).text = "(" + resources.getString(R.string.wait_close_account)+ ")"
            }
        }, {
            ToastUtil.showShort(it)
        })
    }


    /**
     * The page is raised before buildParam, so the request asks for the next page.
     */
    private fun loadMore() { //上拉加载更多
        currentPage++
        getViewModel().getRecord(buildParam(), {
            // New rows are appended only while the adapter holds fewer items than the reported
            // total; with pageSize 10 and a total of 25, a fourth pull after three pages (25
            // items) appends nothing.
            if (adapter!!.getItemCount() >= it.total!!) {
                currentPage = it.page!!
                view!!.findViewById<SmartRefreshLayout>(R.id.envir_srl).finishLoadMore(true)

            } else {
                currentPage = it.page!!
                view!!.findViewById<SmartRefreshLayout>(R.id.envir_srl).finishLoadMore(true)
                adapter!!.add(it.rows!!)

            }

        }, {
            // On failure currentPage is stepped back, so the next pull requests the same page again.
            currentPage--
            view!!.findViewById<SmartRefreshLayout>(R.id.envir_srl).finishLoadMore(false)
        })

    }

    //下拉刷新
    internal fun refreshAll() {
        // Reset before buildParam so the request asks for page 1.
        currentPage = 1
        getViewModel().getRecord(buildParam(), {
            var isEmpty:Boolean = false
            //有数据
            if (!it.rows.isNullOrEmpty()) {
                isEmpty= false
            } else {
                isEmpty = true
            }
            if (!isEmpty) {
                // The server's page number replaces the local one.
                currentPage = it.page!!
                view!!.findViewById<SmartRefreshLayout>(R.id.envir_srl).finishRefresh(true)
                adapter?.setData(it.rows!!)
                adapter?.notifyDataSetChanged()

            } else {
                // An empty result replaces the list with the month placeholder row.
                adapter?.setData(listOf(RecordList(emptyTime = view!!.findViewById<AppCompatTextView>(R.id.envir_time).text.toString(), itemType = 2)))
                adapter?.notifyDataSetChanged()
                view!!.findViewById<SmartRefreshLayout>(R.id.envir_srl).finishRefresh(true)
            }

        }, {
            // A failure also replaces the list with the placeholder row, but no toast is shown
            // here, and the refresh ends as failed.
            adapter?.setData(listOf(RecordList(emptyTime = view!!.findViewById<AppCompatTextView>(R.id.envir_time).text.toString(), itemType = 2)))
            adapter?.notifyDataSetChanged()
            view!!.findViewById<SmartRefreshLayout>(R.id.envir_srl).finishRefresh(false)

        })

    }


    /**
     * The filter state lives only in the on-screen labels; this reads them each time it is called.
     */
    private fun buildParam(): RecordRequestBody {
        val paramBean = RecordRequestBody()
        paramBean.custType = "1"


        val typeStr = view!!.findViewById<AppCompatTextView>(R.id.envir_type).text.toString()
        // Matching is by exact displayed text, so a dictionary caption must equal one of these
        // literals to send a type code; any other label leaves type at the RecordRequestBody
        // default.
        if ("全部类型" == typeStr) {
            paramBean.type = ""
        } else if ("签到奖励" == typeStr) {
            paramBean.type = "1"
        } else if ("答题奖励" == typeStr) {
            paramBean.type = "2"
        } else if ("环保奖励" == typeStr) {//环保
            paramBean.type = "3"
        } else if ("兑换现金" == typeStr) {
            paramBean.type = "4"
        } else if ("商城抵扣" == typeStr) {
            paramBean.type = "6"
        } else if ("购买门店服务抵扣" == typeStr) {
            paramBean.type = "7"
        } else if ("星豆退回" == typeStr) {
            paramBean.type = "8"
        } else if ("完善资料" == typeStr) {
            paramBean.type = "5"
        } else if ("邀请好友" == typeStr) {
            paramBean.type = "9"
        }
        //月份,格式：yyyy-MM
        val timeStr =
            view!!.findViewById<AppCompatTextView>(R.id.envir_time).text.toString()
        // The month label text is sent as is, in the yyyy-MM form that getTime and the picker
        // write.
        paramBean.gmtOperate = timeStr

        // Paging comes from the shared currentPage and the fixed pageSize of 10.
        paramBean.pageNum = currentPage
        paramBean.pageSize = pageSize
        return paramBean
    }

    override fun addListener() {
        // SmartRefreshLayout sends pull-up to loadMore and pull-down to refreshAll.
        view!!.findViewById<SmartRefreshLayout>(R.id.envir_srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore() //上拉
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshAll() //下拉
            }
        })

        view!!.findViewById<AppCompatTextView>(R.id.envir_exchange_btn).setOnClickListener {
            startActivity(
                Intent(
                    context,
                    StartCoinExchangeActivity::class.java
                )
            )
        }

        view!!.findViewById<AppCompatTextView>(R.id.envir_time).setOnClickListener {
            // The cast requires the host activity to be MyWalletActivity; under any other host it
            // throws ClassCastException.
            val pop = SelectTimeViewPop(activity as MyWalletActivity)
            pop.pop.showAsDropDown(view?.findViewById(R.id.envir_time), 0, 0)
            pop.setCallBack(object : SelectTimeViewPop.CallBack {

                // A null date falls back to the current month.
                override fun getDate(date: Date?) {
                    if (date != null) {
                        val selectTime = DateUtil.getDatesString(date)
                        view!!.findViewById<AppCompatTextView>(R.id.envir_time).text =
                            selectTime
                    } else {
                        val nowDate = getTime(Date())
                        view!!.findViewById<AppCompatTextView>(
                            R.id.envir_time
                        ).text =
                            nowDate
                    }

                    // The label is updated before the refresh because buildParam reads its text;
                    // the label then turns yellow to mark a chosen filter.
                    refreshAll()
                    view!!.findViewById<AppCompatTextView>(
                        R.id.envir_time
                    ).setTextColor(resources.getColor(R.color.color_yellow_fd))
                }

            })
        }


        view!!.findViewById<AppCompatTextView>(R.id.envir_type).setOnClickListener {
            cxDouDetailTypePopup()
        }

    }


    /**
     * SimpleDateFormat uses the default locale and time zone, and a new formatter is built on each
     * call.
     */
    internal fun getTime(date: Date): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }




    /**
     * Each opening builds a new PopupWindow and a new adapter over the shared nList, shown as a
     * three-column grid below the type label.
     */
    private fun cxDouDetailTypePopup() {
        val inflater = LayoutInflater.from(context)
        typeLayout = inflater.inflate(R.layout.cxdou_detail_type_layout, null)
        //新建popwindow
        typePopup = PopupWindow(typeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        typePopup!!.isTouchable = true
        typePopup!!.isOutsideTouchable = true
        typePopup!!.isFocusable = true
        // A translucent black background (alpha 0x88), which also lets touches outside the popup
        // dismiss it.
        typePopup!!.setBackgroundDrawable(ColorDrawable(0x88000000.toInt()))
        typePopup!!.animationStyle = R.style.AnimBottom
        typePopup!!.showAsDropDown(view?.findViewById(R.id.envir_type), 0, 0)
        cxdou_type_recycle =
            typeLayout!!.findViewById<View>(R.id.cxdou_type_recycle) as RecyclerView?
        cxdou_type_recycle!!.layoutManager = GridLayoutManager(context, 3)
        typeAdapter =
            CXDouTypeAdapter(context = activity as MyWalletActivity, nList)
        cxdou_type_recycle!!.adapter = typeAdapter
        typeAdapter!!.notifyDataSetChanged()
        // Highlights the last chosen type so reopening shows the current filter.
        typeAdapter!!.setCurPos(selectTypePosition)
        typeAdapter!!.setClickListener(object : CXDouTypeAdapter.OnClickListener{
            override fun ItemClickListener(type: String, position: Int) {
                // An empty caption leaves the filter unchanged, but the popup is still dismissed.
                if (type.isNotEmpty()) {
                    view!!.findViewById<AppCompatTextView>(
                        R.id.envir_type
                    ).text = type
                    view!!.findViewById<AppCompatTextView>(
                        R.id.envir_type
                    ).setTextColor(resources.getColor(R.color.color_yellow_fd))
                    // The label text is set before refreshAll because buildParam maps that text to
                    // the type code.
                    selectTypePosition = position
                    refreshAll()
                }
                dismissBalanceTypePopup()
            }

        })
    }

    private fun dismissBalanceTypePopup() {
        typePopup?.dismiss()
    }

    companion object {
        const val FOR_CODE = 0X01
    }

}
