/*
 * Shows a paged list of consumption records filtered by month and category, plus a summary list of
 * balance items that can be collapsed. It is driven by the view model's LiveData. initData sets
 * the default month, requests the category dictionary and the balance items, then starts a
 * refresh. The refresh layout's listeners set mCurrentPage and refreshOrLoadMore, and getData asks
 * the view model for that page. The fundListLiveData observer then appends the returned rows. The
 * date and category popups change mSelectDate or mSelectType and call autoRefresh, so every filter
 * change reloads from page 1.
 */
package com.obnevan.fragment

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.activity.MyWalletActivity
import com.obnevan.adapter.CXDouTypeAdapter
import com.obnevan.adapter.ConsumptionFundAdapter
import com.obnevan.adapter.ConsumptionFundSortAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.ConsumptionBalanceItem
import com.obnevan.model.ConsumptionRecordList
import com.obnevan.model.DictList
import com.obnevan.model.DictListModel
import com.obnevan.utils.DateUtil
import com.obnevan.viewmodel.ConsumptionFundViewModel
import com.obnevan.widget.SelectTimeViewPop
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_consumption_fund.*

import java.text.SimpleDateFormat
import java.util.Date

@Viewable(layout = R.layout.fragment_consumption_fund)
class FeeMoneyFragment : BaseFragment<ConsumptionFundViewModel>(ConsumptionFundViewModel::class.java) {

    /**
     * These three fields are rebuilt each time the category popup opens. They hold only the most
     * recent popup and its grid.
     */
    var typePopup: PopupWindow? = null
    var typeLayout: View? = null
    var cxdou_type_recycle: RecyclerView? = null

    //排约数据
    private var sortAdapter: ConsumptionFundSortAdapter? = null
    /**
     * allList mirrors the latest fundSortLiveData emission. hideList holds at most its first item
     * and backs the collapsed view.
     */
    private val allList = mutableListOf<ConsumptionBalanceItem>()
    private val hideList = mutableListOf<ConsumptionBalanceItem>()

    //分类菜单
    private var typeAdapter: CXDouTypeAdapter? = null
    /**
     * Remembered so a reopened category popup highlights the last chosen entry.
     */
    private var selectTypePosition = 0
    private var dictListItem: DictList? = null
    private var dictListModel: DictListModel? = null
    /**
     * nList and sList are filled together, index for index. Position 0 is the all-types label
     * paired with an empty key.
     */
    private var nList: ArrayList<String> = arrayListOf()
    private var sList: ArrayList<String> = arrayListOf()

    //总列表
    private var mAdapter: ConsumptionFundAdapter? = null
    /**
     * true means the next response replaces the list and ends with finishRefresh. false means it
     * is appended and ends with finishLoadMore.
     */
    private var refreshOrLoadMore: Boolean? = true
    /**
     * Page numbers are 1-based and reset to 1 on every refresh.
     */
    private var mCurrentPage = 1
    /**
     * Total row count reported by the last response. It is compared with listData.size to decide
     * whether another page exists.
     */
    private var mTotalList = 0
    private var listData: MutableList<ConsumptionRecordList> = mutableListOf()

    //选中筛选条件
    private var mSelectDate: String = ""
    private var mSelectType = ""

    override fun initView() {
        initData()
        initAdapter()
    }

    private fun initAdapter() {
        consumption_fund_recycler.layoutManager = LinearLayoutManager(context)
        sortAdapter = ConsumptionFundSortAdapter()
        consumption_fund_recycler.adapter = sortAdapter

        consumption_fund_list_recycler.layoutManager = LinearLayoutManager(context)
        mAdapter = ConsumptionFundAdapter(listData)
        consumption_fund_list_recycler.adapter = mAdapter
    }

    private fun initData() {
        // Defaults the filter to the current month in "yyyy-MM" form, the same form getTime
        // produces elsewhere.
        mSelectDate = getTime(Date())
        consumption_fund_time.text = mSelectDate

        viewModel.dataDictList()
        viewModel.getConsumptionBalance()

        //自动刷新
        consumption_fund_list_srl.autoRefresh()
    }

    private fun getData() {
        // The !! holds because the field is only ever assigned true or false.
        if (refreshOrLoadMore!!) {
            // Clearing before the request makes page 1 replace old rows. Notifying right away
            // empties the visible list while loading.
            listData.clear()
            mAdapter?.notifyDataSetChanged()
        }
        viewModel.getList(mCurrentPage, mSelectDate, mSelectType)
    }

    override fun addListener() {
        consumption_fund_time.setOnClickListener {
            // Casts the host to MyWalletActivity. Hosting this fragment in any other activity
            // throws ClassCastException here.
            val dateSelect = SelectTimeViewPop(activity as MyWalletActivity)
            dateSelect.pop.showAsDropDown(consumption_fund_time, 0, 0, Gravity.BOTTOM)
            dateSelect.setCallBack(object : SelectTimeViewPop.CallBack {
                override fun getDate(date: Date?) {
                    if (date != null) {
                        // If DateUtil returns null, the filter and the label stay unchanged, and
                        // only the text colour below is applied.
                        DateUtil.getDatesString(date)?.run {
                            consumption_fund_time.text = this
                            mSelectDate = this
                            //自动刷新
                            consumption_fund_list_srl.autoRefresh()
                        }
                    } else {
                        // A null date resets the filter to the current month and reloads.
                        mSelectDate = getTime(Date())
                        consumption_fund_time.text = mSelectDate
                        //自动刷新
                        consumption_fund_list_srl.autoRefresh()
                    }
                    consumption_fund_time.setTextColor(resources.getColor(R.color.color_yellow_fd))
                }
            })
        }

        consumption_fund_type.setOnClickListener {
            //底部弹框展示流水分类
            feeMoneyDetailTypePopup()
        }

        consumption_fund_opened.setOnClickListener {
            // Posting to currentShowData lets its observer swap the expand and collapse buttons.
            // The adapter is switched to the full list.
            viewModel.currentShowData.postValue(allList)
            sortAdapter?.setOpenList(allList)
            sortAdapter?.notifyDataSetChanged()
        }

        consumption_fund_closed.setOnClickListener {
            viewModel.currentShowData.postValue(hideList)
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
                // Example: with 20 rows loaded and a total of 25, a page is requested. Once
                // listData.size reaches 25, loading stops at once.
                if (listData.size >= mTotalList) {
                    consumption_fund_list_srl.finishLoadMore(true)
                } else {
                    refreshOrLoadMore = false
                    getData()
                }
            }
        })

        //错误信息
        viewModel.errorMsgLiveData.observe(this, {
            shortToast(it)
        })

        viewModel.isLoadingLiveData.observe(this) {
            if (it) {
                showLoading()
            } else {
                loadingFinish()
                // Both finish calls run whenever loading ends, so whichever spinner is active
                // stops.
                consumption_fund_list_srl.finishRefresh()
                consumption_fund_list_srl.finishLoadMore()
            }
        }

        // Rows are appended. For a refresh, getData has already cleared listData, so page 1 lands
        // in an empty list.
        viewModel.fundListLiveData.observe(this, getConsumptionRecordList@{
            if (it != null) {
                mTotalList = it.total
                val list = it.rows
                if (list != null && list.size > 0) {
                    listData.addAll(list)
                }
                finishRefreshAndLoadMore(true)
                mAdapter?.notifyDataSetChanged()
                if (listData.isEmpty()) {
                    isEmptyView(true)
                } else {
                    isEmptyView(false)
                }
            }
        })

        //排序数据
        viewModel.fundSortLiveData.observe(this) {
            // allList ends as a copy of the emission. With an empty emission the loop body never
            // runs, and allList keeps its previous items.
            for (num in 0..(it.size - 1)) {
                allList.clear()
                allList.addAll(it)
            }
            hideList.clear()
            if (it.isNotEmpty()) {
                hideList.add(it[0])
            }
            // With zero or one item there is nothing to expand, so both toggle buttons are hidden.
            if (!it.isEmpty() && it.size != 1) {
                viewModel.currentShowData.postValue(hideList)
            } else {
                consumption_fund_opened.setVisibility(View.GONE)
                consumption_fund_closed.setVisibility(View.GONE)
            }

            // The sort adapter always starts in the collapsed one-item state after new data.
            sortAdapter?.setHideList(hideList)
        }

        viewModel.currentShowData.observe(this) {
            // A one-item list means the view is collapsed, so only the expand button is offered.
            if (it.size == 1) {
                consumption_fund_opened.setVisibility(View.VISIBLE);
                consumption_fund_closed.setVisibility(View.GONE);
            } else {
                consumption_fund_opened.setVisibility(View.GONE);
                consumption_fund_closed.setVisibility(View.VISIBLE);
            }
        }

        //流水分类类型数据
        viewModel.dictListLiveData.observe(this) {
            dictListModel = it
            // The all-types label comes first, so popup positions line up with the dictionary
            // entries that follow.
            nList.add("" + resources.getString(R.string.all_type))
            sList.add("")
            it.forEach { item ->
                dictListItem = item
                // A null caption makes the !! throw.
                nList.add(item.caption!!)
                sList.add(item.keyValue ?: "")
            }
        }
    }

    fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // The pattern yields year and month only, formatted with the device's default locale.
        val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }

    //筛选分类
    private fun feeMoneyDetailTypePopup() {
        val inflater = LayoutInflater.from(context)
        // The layout and popup are inflated anew on every click. The adapter is rebuilt from nList
        // as it stands at that moment.
        this.typeLayout = inflater.inflate(R.layout.cxdou_detail_type_layout, null)
        typePopup = PopupWindow(
            typeLayout,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        typePopup?.isTouchable = true
        typePopup?.isOutsideTouchable = true
        typePopup?.isFocusable = true

        // The background is black with 0x88 alpha, which dims the content behind the popup.
        typePopup?.setBackgroundDrawable(ColorDrawable(0x88000000.toInt()))
        typePopup?.animationStyle = R.style.AnimBottom
        typePopup?.showAsDropDown(consumption_fund_type, 0, 0, Gravity.BOTTOM)

        cxdou_type_recycle = this.typeLayout?.findViewById<RecyclerView>(R.id.cxdou_type_recycle)
        cxdou_type_recycle?.layoutManager = GridLayoutManager(context, 3)
        typeAdapter = CXDouTypeAdapter(activity as MyWalletActivity, nList)
        cxdou_type_recycle?.adapter = typeAdapter
        typeAdapter?.notifyDataSetChanged()
        // Restores the highlight of the previously chosen category.
        typeAdapter?.setCurPos(selectTypePosition)
        typeAdapter?.setClickListener(object : CXDouTypeAdapter.OnClickListener {
            override fun ItemClickListener(type: String, position: Int) {
                // An empty type leaves the filter unchanged, but the popup is still dismissed.
                if (type.isNotEmpty()) {
                    consumption_fund_type.setTextColor(resources.getColor(R.color.color_yellow_fd))
                    selectTypePosition = position
                    mSelectType = type
                    consumption_fund_type.text = type
                    //自动刷新
                    consumption_fund_list_srl.autoRefresh()
                }
                dismissBalanceTypePopup()
            }
        })
    }

    private fun dismissBalanceTypePopup() {
        typePopup?.dismiss()
    }

    //是否显示空白视图
    fun isEmptyView(empty: Boolean) {
        if (empty) {
            consumption_fund_list_empty.visibility = View.VISIBLE
            consumption_fund_list_srl.visibility = View.GONE
            // The message joins the no_find text, the month currently shown, and the about_recode
            // text.
            tv_empty_two.text =
                resources.getString(R.string.no_find) + consumption_fund_time.text + resources.getString(R.string.about_recode)
        } else {
            consumption_fund_list_empty.visibility = View.GONE
            consumption_fund_list_srl.visibility = View.VISIBLE
        }
    }

    private fun finishRefreshAndLoadMore(b: Boolean) {
        // A null refreshOrLoadMore skips both finish calls.
        refreshOrLoadMore?.let {
            if (it) {
                consumption_fund_list_srl.finishRefresh(b)
            } else {
                consumption_fund_list_srl.finishLoadMore(b)
            }
        }
    }

    companion object {
        const val FOR_CODE = 0x001
    }
}
