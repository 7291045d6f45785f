/*
 * Shows a goods item's reviews as a paged list with two rows of filter labels above it, and
 * reloads the list when a label is chosen, on pull-to-refresh or load-more, and on return from the
 * comments screen. initView sets up the three RecyclerViews and their adapters, reads goods_id and
 * an optional preselected label from the arguments, starts an auto refresh and asks for the tag
 * counts. addListener wires refresh and load-more and observes incoming review pages. Every fetch
 * goes through getData, which reads shared state (page, refresh-or-append mode, the
 * isAdd/isImg/isNew flags and keyIds); each trigger sets that state before calling it.
 */
package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.activity.UserCommentsActivity
import com.obnevan.adapter.AssessListAdapter
import com.obnevan.adapter.GoodsDetailAssessLabelAdapter
import com.obnevan.adapter.GoodsDetailAssessLabelStaticAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.AssessNumModel
import com.obnevan.model.GoodsDetailAssessModel
import com.obnevan.model.Item
import com.obnevan.model.Num
import com.obnevan.viewmodel.GoodsDetailsViewModel
import com.obnevan.widget.DisplayImagesPop
import com.google.android.flexbox.FlexboxLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * @desc   :商品评价
 */
@Viewable(layout = R.layout.fragment_goods_assess)
class GoodsAssessFragment :
    BaseFragment<GoodsDetailsViewModel>(GoodsDetailsViewModel::class.java) {
    /**
     * Adapter for the second label row, built in setAssessNum from the four counts; labelAdaptr
     * below drives the first row, built from numList.
     */
    private var labelAdapter: GoodsDetailAssessLabelStaticAdapter? = null

    /**
     * Label handed in through the arguments; setAssessNum uses it once to pick which row to
     * highlight, and any label click or onStop clears it.
     */
    private var mSelectAssessModel: Num? = null
    /**
     * Total review count from the latest page response; load-more stops requesting once listData
     * holds this many.
     */
    private var mTotalList = 0
    /**
     * Page number starting at 1; load-more raises it before the request, and getData's callback
     * lowers it again in append mode.
     */
    private var mCurrentPage = 1
    private var labelAdaptr: GoodsDetailAssessLabelAdapter? = null
    /**
     * True makes the next response replace the list and end a refresh; false appends and ends a
     * load-more.
     */
    private var refreshOrLoadMore: Boolean? = true

    private var mGoodsId = ""
    /**
     * String flags sent with every getGoodsAppraise call; the second label row sets at most one of
     * them to "1".
     */
    private var isAdd = "0"
    private var isImg = "0"
    private var isNew = "0"
    /**
     * Label ids sent as keywords; this class keeps at most one id here.
     */
    private val keyIds: MutableList<Int> = ArrayList()
    internal var assessAdapter: AssessListAdapter? = null
    /**
     * The same list instance is handed to AssessListAdapter, so changing it and then notifying the
     * adapter updates the screen.
     */
    internal val listData: MutableList<Item> = ArrayList()
    private val numListData: MutableList<Num> = ArrayList<Num>()//第一个标签列表
    private val staticListData: MutableList<Num> = ArrayList<Num>() //第二个标签列表

    override fun initView() {
        initRecyclerView()
        initAdapter()
        arguments?.getString("goods_id")?.let {
            mGoodsId = it
        }

        // The preselected label's id goes into keyIds before the auto refresh, so the first page
        // is already filtered by it.
        arguments?.getSerializable("assessModel")?.let {
            mSelectAssessModel = it as Num
            mSelectAssessModel?.let { it1 -> keyIds.add(it1.id) }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fGoodsAssess_refresh).setEnableAutoLoadMore(true)
        // The first page is loaded by the refresh listener set in addListener, not by a direct
        // getData call.
        requireView().findViewById<SmartRefreshLayout>(R.id.fGoodsAssess_refresh).autoRefresh()
        // Tag counts are requested once here, and setAssessNum handles the result.
        viewModel?.getAppraiseNum(mGoodsId)
        viewModel.assessNumModelLiveData.observe(this, Observer {
            setAssessNum(it)
        })
    }

    private fun initRecyclerView() {
        val layoutManager1 = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.fGoodsAssess_RVAssess).layoutManager = layoutManager1

        val layoutManager2 = FlexboxLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.fGoodsAssess_RVLabel).layoutManager = layoutManager2

        val layoutManager3 = FlexboxLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.fGoodsAssess_RVLabe2).layoutManager = layoutManager3

    }

    private fun initAdapter() {
        assessAdapter = AssessListAdapter(requireContext(), listData)
        requireView().findViewById<RecyclerView>(R.id.fGoodsAssess_RVAssess).adapter = assessAdapter
        assessAdapter?.setOnItemClickListener(object : AssessListAdapter.OnItemClickListener {
            override fun startItem(position: Int, item: Item) {
                checkLogin {
                    item.let { data ->
                        val star = data.isStar
                        val num = data.starNum
                        viewModel?.addStar(data.id, "1") {
                            if (star == "0") {
                                listData[position].isStar = "1"
                                listData[position].starNum = num + 1 //点赞
                            } else if (star == "1") {
                                listData[position].isStar = "0"
                                if (num > 0) {
                                    listData[position].starNum = num - 1 //取消点赞
                                }
                            }
                            assessAdapter?.setIsStart(position)
                        }
                    }
                }
            }

            override fun toMoreAssessPopo(position: Int, item: Item) {
                // This request code makes onActivityResult reload page 1 when the comments screen
                // returns.
                UserCommentsActivity.startActivity(this@GoodsAssessFragment, item.id, FOR_CHILD_COMMENT)
            }

            override fun onImageClick(position: Int, urlList: List<String>) {
                openImage(position, urlList)
            }

            override fun onImage2Click(position: Int, urlList: List<String>) {
                openImage(position, urlList)
            }
        })

        /**
         * 动态生成的标签列表
         */
        labelAdaptr = GoodsDetailAssessLabelAdapter(requireContext(), numListData, 2)
        /**
         * 自定义的列表数据
         */
        labelAdapter = GoodsDetailAssessLabelStaticAdapter(requireContext(), staticListData, 2)
        requireView().findViewById<RecyclerView>(R.id.fGoodsAssess_RVLabel).adapter = labelAdaptr
        requireView().findViewById<RecyclerView>(R.id.fGoodsAssess_RVLabe2).adapter = labelAdapter
        // Choosing a label from the first row resets to page 1, clears the second row's highlight
        // and all three flags, and filters by this label's id alone.
        labelAdaptr?.setMItemListener(object : GoodsDetailAssessLabelAdapter.onClickItemListener {
            override fun ItemListener(position: Int, model: Num) {
                mSelectAssessModel = null
                mCurrentPage = 1
                refreshOrLoadMore = true
                labelAdaptr?.setCurPostion(model.keyword)//更新选中的对象，更新UI
                labelAdapter?.setCurPostion("")
                isAdd = "0"
                isImg = "0"
                isNew = "0"
                keyIds.clear()
                keyIds.add(model.id)
                getData()
            }
        })

        labelAdapter?.setMItemListener(object : GoodsDetailAssessLabelStaticAdapter.onClickItemListener {
            override fun ItemListener(position: Int, model: Num) {
                mSelectAssessModel = null
                mCurrentPage = 1
                refreshOrLoadMore = true
                labelAdapter?.setCurPostion(model.keyword)//更新选中的对象，更新UI
                //清除第一个标签列表的选中状态
                labelAdaptr?.setCurPostion("")
                // Negative ids are the labels that setAssessNum builds: -1 all, -2 newest, -3 with
                // images, -4 appended. Each of these clears keyIds and sets at most one flag. Any
                // other id filters by keyword, as the first row does.
                when (model.id) {
                    -1 -> {
                        isAdd = "0" //1-增加,0-不限制
                        isImg = "0" //1-附带图片,0-不限制
                        isNew = "0" //1-最新,0-不限制
                        keyIds.clear()
                        getData()
                    }
                    -2 -> {
                        isAdd = "0" //1-增加,0-不限制
                        isImg = "0" //1-附带图片,0-不限制
                        isNew = "1" //1-最新,0-不限制
                        keyIds.clear()
                        getData()
                    }
                    -3 -> {
                        isAdd = "0" //1-增加,0-不限制
                        isImg = "1" //1-附带图片,0-不限制
                        isNew = "0" //1-最新,0-不限制
                        keyIds.clear()
                        getData()
                    }
                    -4 -> {
                        isAdd = "1" //1-增加,0-不限制
                        isImg = "0" //1-附带图片,0-不限制
                        isNew = "0" //1-最新,0-不限制
                        keyIds.clear()
                        getData()
                    }
                    else -> {
                        isAdd = "0" //1-增加,0-不限制
                        isImg = "0" //1-附带图片,0-不限制
                        isNew = "0" //1-最新,0-不限制
                        keyIds.clear()
                        keyIds.add(model.id)
                        getData()
                    }
                }
            }
        })

    }

    /**
     * Opens the image viewer popup at the tapped index, anchored to the bottom of the review list.
     * An empty list does nothing, and the context must be an Activity.
     */
    fun openImage(position: Int, lists: List<String>) {
        if (lists.size > 0) {
            val pop = DisplayImagesPop(
                context as Activity,
                lists,
                object : DisplayImagesPop.CallBack {
                },
                position).pop
            pop.showAtLocation(view?.findViewById<View>(R.id.fGoodsAssess_RVAssess), Gravity.BOTTOM, 0, 0)
        }
    }

    override fun addListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fGoodsAssess_refresh)
            .setOnRefreshListener {
                // A refresh always restarts at page 1 in replace mode.
                mCurrentPage = 1
                refreshOrLoadMore = true
                getData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.fGoodsAssess_refresh)
            .setOnLoadMoreListener {
                // The page is raised before the check. E.g. with total 25 and 20 items loaded,
                // page 3 is requested; after it returns, 25 >= 25, so the next load-more only ends
                // the spinner.
                mCurrentPage++
                if (listData.size >= mTotalList) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.fGoodsAssess_refresh).finishLoadMore(true)
                } else {
                    refreshOrLoadMore = false
                    getData()
                }
            }
        viewModel.goodsDetailAssessModel2LiveData.observe(this, Observer {
            setAssessData(it)
        })
    }

    private fun getData() {
        // In refresh mode the old items are dropped before the request, so setAssessData refills
        // the list from empty.
        if (refreshOrLoadMore!!) {
            listData.clear()
        }
        // Pages hold 10 items. The trailing lambda undoes the load-more page increment and hides
        // the fragmentGoodsDetails_llAssess layout.
        viewModel?.getGoodsAppraise("0", mGoodsId, mCurrentPage, 10, isAdd, isImg, isNew, keyIds) { //keyIds 关键词
            if (refreshOrLoadMore == false) mCurrentPage--
            requireView().findViewById<LinearLayout>(R.id.fragmentGoodsDetails_llAssess)
                .visibility = View.GONE
        }
    }

    private fun setAssessData(models: GoodsDetailAssessModel) {
        val list = models.items
        // The total is overwritten by each page; a null or empty items list appends nothing but
        // still ends the spinner.
        mTotalList = models.total
        if (list != null && list.size > 0) {
            listData.addAll(list)
        }
        finishRefreshAndLoadMore(true)
        assessAdapter?.notifyDataSetChanged()
    }

    private fun finishRefreshAndLoadMore(b: Boolean) {
        // Picks the SmartRefreshLayout finish call that matches the request that was just
        // answered.
        if (refreshOrLoadMore != null) {
            if (refreshOrLoadMore!!) {
                requireView().findViewById<SmartRefreshLayout>(R.id.fGoodsAssess_refresh).finishRefresh(b)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.fGoodsAssess_refresh).finishLoadMore(b)
            }
        }
    }

    /**
     * 设置评价tag数量
     * @param models
     */
    private fun setAssessNum(models: AssessNumModel?) {
        // Both label lists are appended to, not cleared, so each emission adds its entries again.
        // Second-row labels are added only for positive counts, always in the order all, newest,
        // images, appended, with ids -1 to -4 matching the when in that row's listener.
        models?.let {
            val allNum = models.allNum
            val newNum = models.newNum
            val imgNum = models.imgNum
            val addNum = models.addNum
            val numlist = models.numList
            if (numlist != null && numlist.size > 0) {
                numListData.addAll(numlist)
            }
            //动态设置空间标签
            if (allNum > 0) {
                staticListData.add(Num(allNum, -1, "全部"))
            }
            if (newNum > 0) {
                staticListData.add(Num(newNum, -2, "最新"))
            }
            if (imgNum > 0) {
                staticListData.add(Num(imgNum, -3, "有图"))
            }
            if (addNum > 0) {
                staticListData.add(Num(addNum, -4, "追加"))
            }
        }
        // A preselected label found in the first row's data, checked with equals through contains,
        // is highlighted there; otherwise it is highlighted in the second row, and the first row
        // is cleared.
        if (mSelectAssessModel != null && !mSelectAssessModel?.keyword.isNullOrEmpty()) {
            if (numListData.contains(mSelectAssessModel!!)) {
                mSelectAssessModel?.keyword?.let { labelAdaptr?.setCurPostion(it) }
                labelAdapter?.setCurPostion("")
            } else {
                labelAdaptr?.setCurPostion("")
                mSelectAssessModel?.keyword?.let { labelAdapter?.setCurPostion(it) }
            }
        } else {
            labelAdaptr?.notifyDataSetChanged()
            labelAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Dropping the preselection here means a later setAssessNum will not highlight it again.
     */
    override fun onStop() {
        super.onStop()
        mSelectAssessModel = null
    }

    companion object {
        /**
         * Request code for UserCommentsActivity, checked in onActivityResult.
         */
        private const val FOR_CHILD_COMMENT = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code from the comments screen reloads the first page in replace mode.
        when (requestCode) {
            FOR_CHILD_COMMENT -> {
                mCurrentPage = 1
                refreshOrLoadMore = true
                getData()
            }
        }
    }
}
