/*
 * Shows a wallet screen with a balance summary at the top and a paged list of bill records for one
 * month and one record type. initView loads the summary and page 1. The date and type pickers call
 * clearData and then getData to reload from page 1 under the new filter. Reaching the bottom of
 * the scroll view requests the next page while fewer rows are loaded than mTotal. getData and
 * clearData share mCurPage, mRequestGen and listData. Each reset bumps the generation, so a reply
 * to a request sent before the reset is dropped instead of mixing into the new list.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.MyPurseAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Viewable
import com.obnevan.model.BillList
import com.obnevan.model.MyPurseTopModel
import com.obnevan.utils.DateUtil
import com.obnevan.viewmodel.MyPurseViewModel
import com.obnevan.widget.OptionPickViewPop
import com.obnevan.widget.PurseUsePop
import com.obnevan.widget.SelectTimeViewPop
import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * 我的钱包
 */
@Deprecated(message = "2021-4-25 弃用，查看MyWalletActivity")
@Viewable(R.layout.activity_my_purse)
class MyPurseActivity : BaseXActivity<MyPurseViewModel>(MyPurseViewModel::class.java) {
    /**
     * Built in initAdapter around listData itself, so adding to or clearing the list followed by
     * notifyDataSetChanged is all the adapter needs.
     */
    private var adapter: MyPurseAdapter? = null
    /**
     * Total row count from the last accepted reply. It starts at 0, so the bottom-of-scroll check
     * asks for no further page before a first reply arrives.
     */
    private var mTotal: Int? = 0
    /**
     * One-based page number: raised by the scroll listener, stepped back on a failed request and
     * reset to 1 by clearData.
     */
    private var mCurPage = 1
    /**
     * Request generation. For example, a request sent at generation 0 whose reply arrives after a
     * type change has moved it to 1 fails the 0 == 1 check and is ignored.
     */
    private var mRequestGen = 0

    /**
     * Month filter sent to billExchange, set by getTopData on start and by the date picker
     * afterwards.
     */
    var gmtCreate: String = ""
    var recordType: String = ""//记录类型（1提取，2兑换，默认全部）
    /**
     * Accumulates every accepted page in order, and the adapter renders this same list.
     */
    private val listData: MutableList<BillList> = ArrayList()
    var day: String = ""

    /**
     * getTopData runs before getData so the first page is requested for the current month. The
     * loading indicator shown here is closed by getData's callbacks.
     */
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text="我的钱包"
        initRecyclerView()
        initAdapter()
        showLoading()
        getTopData()
        getData()
    }

    /**
     * Runs every time the window regains focus, so the agreement popup can reappear until the
     * stored flag is set.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(hasFocus){
            initPop()
        }
    }

    private fun initPop() {
        // A null or empty stored flag means the user has not agreed yet, and the popup is opened.
        val ifAgree = PreferencesHelper.getSharedPreferences(this).getString(PurseUsePop.ISAGREE,"")
        if(ifAgree.isNullOrEmpty()){
            PurseUsePop(this,1)
        }
    }

    private fun getTopData() {
        gmtCreate=getTime(Date())
        findViewById<TextView>(R.id.myPurse_tvDate).text = gmtCreate
        getViewModel()?.current { model -> setTopUi(model) }
    }

    fun getData() {
        // Remember the generation this request belongs to, to compare with when the reply comes
        // back.
        val gen = mRequestGen
        getViewModel()?.billExchange(gmtCreate,mCurPage,recordType,{
            // Rows are added only if no reset happened since the request was sent. A null reply
            // changes nothing but still ends the loading state.
            if (gen == mRequestGen) it?.let {
                mTotal = it.total
                val tempList = it.rows
                // mTotal is updated even when the page brings no rows.
                if (tempList != null && tempList.size > 0) {
                    listData.addAll(tempList)
                }
                adapter?.notifyDataSetChanged()
            }
            loadingFinish()
        },{
            // On failure, step the page back so the next bottom scroll retries the same page. A
            // stale failure, or one on page 1, leaves mCurPage alone.
            if (gen == mRequestGen && mCurPage > 1) mCurPage--
            loadingFinish()
        })
    }

    private fun initRecyclerView() {
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        val rv = findViewById<RecyclerView>(R.id.myPurse_RV)
        rv.layoutManager = mLayoutManager
    }

    fun initAdapter() {
        adapter = MyPurseAdapter(this,listData)
        adapter?.setMItemListener(object : MyPurseAdapter.OnClickItemListener {
            override fun onItemListener(list: BillList) {
                // Rows without an id open nothing. The id goes out as the string extra "id", which
                // the detail screen parses back to Int.
                list.id?.let {
                    val intId=it.toInt()
                    val intent=Intent(this@MyPurseActivity,MyPurseDetailActivity::class.java)
                    intent.putExtra("id",intId.toString())
                    startActivity(intent)
                }
            }
        })
        val rv = findViewById<RecyclerView>(R.id.myPurse_RV)
        rv.adapter = adapter
    }

    override fun addListener() {
        findViewById<TextView>(R.id.myPurse_tvDate).setOnClickListener {
            val pop=SelectTimeViewPop(this)
            // Both pickers are shown at the bottom of the window, anchored on the title's back
            // button.
            pop.pop.showAtLocation(findViewById<ImageView>(R.id.title_ivBack), Gravity.BOTTOM, 0, 0)
            pop.setCallBack(object : SelectTimeViewPop.CallBack {
                override fun getDate(date: Date?) {

                    // A picked date is formatted by DateUtil; dismissing without a date falls back
                    // to the current month.
                    day = if (date!=null) {
                        //如果选择了时间
                        DateUtil.getDatesString(date)!!
                    }else{
                        //如果未选择时间
                        getTime(Date())
                    }
                    day?.let {
                        findViewById<TextView>(R.id.myPurse_tvDate).text = day
                        gmtCreate=day
                        // Resetting first makes the reload start at page 1 with an empty list and
                        // invalidates replies still in flight.
                        clearData()
                        getData()
                    }
                }
            })
        }

        findViewById<TextView>(R.id.myPurse_tvType).setOnClickListener {
            val pop=OptionPickViewPop(this, arrayListOf("全部类型","提现","兑换"))
            pop.pop?.showAtLocation(findViewById<ImageView>(R.id.title_ivBack), Gravity.BOTTOM, 0, 0)
            pop.setCallBack(object : OptionPickViewPop.CallBack {
                override fun getDate(data: String) {
                    if (!data.isNullOrEmpty()){
                        findViewById<TextView>(R.id.myPurse_tvType).text = data
                        // Labels other than these three leave recordType as it was, though the
                        // label text still changes.
                        when(data){
                            "全部类型"->recordType=""
                            "提现"->recordType="1"
                            "兑换"->recordType="2"
                        }
                        clearData()
                        getData()
                    }
                }

                // Clearing dismisses the picker and returns to all types, then reloads from page
                // 1.
                override fun clear() {
                    pop.pop!!.dismiss()
                    //重置全部
                    findViewById<TextView>(R.id.myPurse_tvType).text = "全部类型"
                    recordType=""
                    clearData()
                    getData()
                }
            })
        }
        

        //滚动监听
        findViewById<NestedScrollView>(R.id.myPurse_NS).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Bottom is detected by exact equality: with content 3000 px tall in an 1800 px
                // viewport, it fires only at scrollY 1200.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    //scrollY 当前滚动像素点
                    val listSize = listData.size
                    //列表实际数据
                    if (listSize < mTotal!!) {
                        //如果列表数据小于数据总数
                        //跳转页码
                        mCurPage += 1
                        getData()
                    }
                }
            }
        })
        
        //提现
        findViewById<RelativeLayout>(R.id.myPurse_rlWithDraw).setOnClickListener { LoadUrlActivity.startActivity(this,Constants.WITHDRAW_URL) }
        //兑换
        findViewById<RelativeLayout>(R.id.myPurse_rlCash).setOnClickListener { startActivity(Intent(this, StartCoinExchangeActivity::class.java)) }
    }

    /**
     * A null summary shows zero for both the bean count and the balance.
     */
    fun setTopUi(model: MyPurseTopModel?) {
        if (model == null) {
            findViewById<TextView>(R.id.myPurse_tvXingBi).text = "0豆"
            findViewById<TextView>(R.id.myPurse_tvBalance).text = "0元"
            return
        }
        findViewById<TextView>(R.id.myPurse_tvBalance).text = model.currentAmount.toString() + "元"
        // The bean count is currentCxb times 100, truncated to Int: 1.234 becomes 123豆.
        findViewById<TextView>(R.id.myPurse_tvXingBi).text = model.currentCxb.multiply(BigDecimal(100)).toInt().toString() + "豆"
    }

    /**
     * Produces a month-level "yyyy-MM" string in the device's default locale and time zone.
     */
    fun getTime(date: Date): String {
        val sdf = SimpleDateFormat("yyyy-MM")
        return sdf.format(date)
    }

    /**
     * Page reset, generation bump and list clear must all happen together, or the next getData
     * would append to old rows or accept a stale reply.
     */
    fun clearData() {
        mCurPage = 1
        mRequestGen++
        listData.clear()
        adapter?.notifyDataSetChanged()
    }


}
