/*
 * Shows the wallet balance and a paged bill list that can be filtered by month and record type.
 * initView sets up the RecyclerView and adapter, loads the balance through viewModel.current and
 * page 1 through billExchange, and reloads both when a withdraw-success event arrives on
 * LiveEventBus. The month (gmtCreate), type (recordType) and page (mCurPage) are shared state: the
 * time picker and the type popup change the filters and then reload from page 1, while
 * pull-to-refresh and load-more reuse the current filters. listData is passed to the adapter when
 * it is built and is changed in place, never replaced.
 */
package com.obnevan.fragment

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.activity.MyPurseDetailActivity
import com.obnevan.activity.MyWalletActivity
import com.obnevan.activity.WithdrawActivity
import com.obnevan.adapter.MyPurseAdapter2
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.BillList
import com.obnevan.model.LieveEvenBusKey
import com.obnevan.model.MyPurseTopModel
import com.obnevan.utils.DateUtil
import com.obnevan.viewmodel.MyPurseViewModel
import com.obnevan.widget.SelectTimeViewPop
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.text.SimpleDateFormat
import java.util.Date

@Viewable(layout =  R.layout.fragment_balance_layout)
class BalanceFragment : BaseFragment<MyPurseViewModel>(MyPurseViewModel::class.java) {

    /**
     * Null until initAdapter runs; every call goes through ?. so notifications made before that
     * are skipped.
     */
    private var adapter: MyPurseAdapter2? = null
    var typeLayout: View? = null
    private var balance_detail_type_all: TextView? = null
    private var balance_detail_type_commit: TextView? = null
    private var balance_detail_type_exchange: TextView? = null
    var typePopup: PopupWindow? = null
    /**
     * Month filter sent to billExchange, in the "yyyy-MM" form from getTime or the picker's
     * string; an empty string is replaced by getTopData before the first request.
     */
    private var gmtCreate: String = ""
    /**
     * "" is set by the tv_all option, "1" by tv_withdraw and "2" by tv_exchange in the type popup;
     * it is sent to billExchange unchanged.
     */
    private var recordType: String = ""
    /**
     * Page number starting at 1: refresh resets it to 1, load-more raises it before the request,
     * and a failed load-more lowers it again.
     */
    private var mCurPage = 1
    private var listData:MutableList<BillList> = mutableListOf()
    companion object{
        const val FOR_CODE = 1
    }
    private var mTotal:Int? = 0
    /**
     * Order matters: the layout manager and adapter must exist before data arrives, and getTopData
     * sets gmtCreate synchronously, so the getData(true) call after it asks for the current month.
     */
    override fun initView() {
        initRecyclerView()
        initAdapter()
        showLoading()
        getTopData()
        getData(true)

        // Observed with the fragment as lifecycle owner. A matching value reloads from the current
        // month, because getTopData resets gmtCreate and the time label, which drops any month
        // picked earlier.
        LiveEventBus.get(LieveEvenBusKey.WITHDRAW_SUCCESS,
            String::class.java).observe(this) {
            if(it == LieveEvenBusKey.VALUE_WITHDRAW){
                getTopData()
                getData(true)
            }
        }

    }

    override fun addListener() {
        requireView().findViewById<TextView>(R.id.my_wallet_balance_commit_money).setOnClickListener {
            startActivity(Intent(context,WithdrawActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.my_wallet_balance_time).setOnClickListener {
            // The cast fails unless the fragment is hosted by MyWalletActivity.
            val sel = SelectTimeViewPop((activity as MyWalletActivity))
            val popupWindow = sel.pop
            popupWindow.showAsDropDown(requireView().findViewById(R.id.balance_line), 0, 0)
            sel.setCallBack(object : SelectTimeViewPop.CallBack {
                override fun getDate(date: Date?) {
                    // A picked date is formatted by DateUtil; gmtCreate changes only if that
                    // string is non-null, otherwise the previous month stays. A null date falls
                    // back to the current month.
                    if (date != null){
                        DateUtil.getDatesString(date).let {
                            requireView().findViewById<TextView>(R.id.my_wallet_balance_time).text =
                                it
                            if (it != null) gmtCreate = it
                        }
                    }else{
                        gmtCreate = getTime(Date())
                        requireView().findViewById<TextView>(R.id.my_wallet_balance_time).text = gmtCreate
                    }
                    // Reloads page 1 with the new month; recordType keeps its current value.
                    getData(true)
                    requireView().findViewById<TextView>(R.id.my_wallet_balance_time).setTextColor(resources.getColor(R.color.color_blue_53))
                }

            })
        }
        requireView().findViewById<TextView>(R.id.my_wallet_balance_type).setOnClickListener {
            balanceDetailTypePopup()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.my_wallet_balance_srl).setOnRefreshListener {
            getData(true)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.my_wallet_balance_srl).setOnLoadMoreListener {
            getData(false)
        }

    }


    /**
     * loadingFinish closes the loading state opened by showLoading in initView, whatever the
     * result; setTopUi is called only for a non-null model.
     */
    private fun getTopData(){
        gmtCreate = getTime(Date())
        requireView().findViewById<TextView>(R.id.my_wallet_balance_time).text = gmtCreate
        viewModel?.current {
            loadingFinish()
            it?.let { setTopUi(it) }
        }
    }

    /**
     * A null model shows "0元"; otherwise currentAmount followed by 元. view?. skips the update if
     * the fragment's view is gone.
     */
    fun setTopUi(it: MyPurseTopModel?) {
        if(it == null){
            view?.findViewById<TextView>(R.id.my_wallet_balance)?.text = "0元"
            return
        }
        view?.findViewById<TextView>(R.id.my_wallet_balance)?.text = "${it.currentAmount}元"
    }


    /**
     * Year and two-digit month, so month 3 is written as the year followed by "-03".
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        val formatter = SimpleDateFormat("yyyy-MM")
        return formatter.format(date)
    }

    /**
     * Example: after two load-mores mCurPage is 3; a third raises it to 4, and if that request
     * fails the error callback sets it back to 3.
     */
    private fun getData(isRefresh:Boolean){
        mCurPage = if (isRefresh){
            1
        }else{
            mCurPage + 1
        }

        viewModel?.billExchange(gmtCreate, mCurPage,recordType,{
            // Both indicators are finished on every response, since the callback doesn't track
            // which gesture started it.
            requireView().findViewById<SmartRefreshLayout>(R.id.my_wallet_balance_srl).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.my_wallet_balance_srl).finishRefresh()
            // A null response leaves the list unchanged.
            it?.let {res ->
                mTotal = res.total
                res.rows.let {l ->
                    if(l != null && l.isNotEmpty()){
                        // The old rows are cleared only once new rows have arrived, so they stay
                        // visible while the request runs.
                        if (isRefresh) clearData()
                        listData.addAll(l)
                    }else{
                        // A refresh with no rows shows a single BillList built from nulls, 2 and
                        // the current time label text. A load-more with no rows changes nothing,
                        // but mCurPage stays advanced.
                        if(isRefresh){
                            clearData()
                            val bill = BillList(null,null,null,null,null,null,2,
                                requireView().findViewById<TextView>(R.id.my_wallet_balance_time).text.toString())
                            listData.add(bill)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        },{
            // Failure path: a refresh shows the same single placeholder row as an empty result.
            if (!isRefresh) mCurPage--
            requireView().findViewById<SmartRefreshLayout>(R.id.my_wallet_balance_srl).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.my_wallet_balance_srl).finishRefresh()
            if (isRefresh) {
                clearData()
                val bill = BillList(null,null,null,null,null,null,2,
                    requireView().findViewById<TextView>(R.id.my_wallet_balance_time).text.toString())
                listData.add(bill)
            }
        })
    }

    private fun initRecyclerView(){
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.my_wallet_balance_recy).layoutManager = layoutManager
    }

    /**
     * Tapping an item opens MyPurseDetailActivity with its id as a String extra named "id"; items
     * whose id is null do nothing.
     */
    fun initAdapter(){
        adapter = MyPurseAdapter2(activity as MyWalletActivity,
            listData)
        adapter?.setMItemListener(object : MyPurseAdapter2.OnClickItemListener {
            override fun onItemListener(list: BillList) {
                list.id?.let { id ->
                    Intent(activity, MyPurseDetailActivity::class.java).also {
                        it.putExtra("id", id.toString())
                        startActivity(it)
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.my_wallet_balance_recy).adapter = adapter
    }


    /**
     * Inflates a new popup on every call; typeLayout and typePopup keep the latest one, so
     * dismissBalanceTypePopup closes that one.
     */
    private fun balanceDetailTypePopup(){
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.balance_detail_type_layout, null)
        typeLayout = view
        //2、定义PopupWindow
        val widthPx = -1 //宽 -1 为全屏 -2为非全屏
        val heightPx = -2 //高 -1 为全屏 -2为非全屏
        val popupWindow = PopupWindow(view, widthPx, heightPx, true)
        typePopup = popupWindow
        typePopup!!.isTouchable = true
        typePopup!!.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // Half-transparent black fills the popup's background behind its content.
        popupWindow.setBackgroundDrawable(ColorDrawable(0x88000000.toInt()))

        //设置动画
        popupWindow.animationStyle = R.style.AnimBottom
        //3、调用Popui
        popupWindow.showAsDropDown(requireView().findViewById(R.id.balance_line), 0, 0)

        balance_detail_type_all = view.findViewById(R.id.balance_detail_type_all)
        balance_detail_type_commit = view.findViewById(R.id.balance_detail_type_commit)
        balance_detail_type_exchange = view.findViewById(R.id.balance_detail_type_exchange)
        // Highlights the option that matches the current recordType in blue; any other value
        // leaves the layout's default styling.
        when(recordType){
            "" -> {
                balance_detail_type_all!!.setBackgroundResource(R.drawable.blue_r30_bg)
                balance_detail_type_all!!.setTextColor(requireContext().resources.getColor(R.color.text_color_white))
                balance_detail_type_commit!!.setBackgroundResource(R.drawable.gray_r30_bg)
                balance_detail_type_commit!!.setTextColor(requireContext().resources.getColor(R.color.color_black_33))
                balance_detail_type_exchange!!.setBackgroundResource(R.drawable.gray_r30_bg)
                balance_detail_type_exchange!!.setTextColor(requireContext().resources.getColor(R.color.color_black_33))
            }
            "1" -> {
                balance_detail_type_all!!.setBackgroundResource(R.drawable.gray_r30_bg)
                balance_detail_type_all!!.setTextColor(requireContext().resources.getColor(R.color.color_black_33))
                balance_detail_type_commit!!.setBackgroundResource(R.drawable.blue_r30_bg)
                balance_detail_type_commit!!.setTextColor(requireContext().resources.getColor(R.color.text_color_white))
                balance_detail_type_exchange!!.setBackgroundResource(R.drawable.gray_r30_bg)
                balance_detail_type_exchange!!.setTextColor(requireContext().resources.getColor(R.color.color_black_33))
            }
            "2" -> {
                balance_detail_type_all!!.setBackgroundResource(R.drawable.gray_r30_bg)
                balance_detail_type_all!!.setTextColor(requireContext().resources.getColor(R.color.color_black_33))
                balance_detail_type_commit!!.setBackgroundResource(R.drawable.gray_r30_bg)
                balance_detail_type_commit!!.setTextColor(requireContext().resources.getColor(R.color.color_black_33))
                balance_detail_type_exchange!!.setBackgroundResource(R.drawable.blue_r30_bg)
                balance_detail_type_exchange!!.setTextColor(requireContext().resources.getColor(R.color.text_color_white))
            }
        }

        // 在 popupWindow中设置监听
        balance_detail_type_all!!.setOnClickListener(View.OnClickListener {
            // Each option sets recordType and the label, reloads page 1 with the current month,
            // then closes the popup.
            recordType = ""
            requireView().findViewById<TextView>(R.id.my_wallet_balance_type).text = resources.getString(R.string.tv_all)
            getData(true)
            dismissBalanceTypePopup(context)
        })
        balance_detail_type_commit!!.setOnClickListener(View.OnClickListener {
            recordType = "1"
            requireView().findViewById<TextView>(R.id.my_wallet_balance_type).text = resources.getString(R.string.tv_withdraw)
            getData(true)
            dismissBalanceTypePopup(context)
        })
        balance_detail_type_exchange!!.setOnClickListener(View.OnClickListener {
            recordType = "2"
            requireView().findViewById<TextView>(R.id.my_wallet_balance_type).text = resources.getString(R.string.tv_exchange)
            getData(true)
            dismissBalanceTypePopup(context)
        })
    }

    /**
     * Colours the type label blue to show a filter was chosen, then closes the latest popup.
     */
    private fun dismissBalanceTypePopup(context: Context?) {
        requireView().findViewById<TextView>(R.id.my_wallet_balance_type).setTextColor(resources.getColor(R.color.color_blue_53))
        typePopup?.dismiss()
    }


    /**
     * Empties the shared list and tells the adapter right away, so it never shows rows that are no
     * longer in listData.
     */
    private fun clearData() {
        listData.clear()
        adapter?.notifyDataSetChanged()
    }

}
