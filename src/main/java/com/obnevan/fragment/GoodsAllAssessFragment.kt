/*
 * Shows a goods item's comments in a vertical list and opens a tapped comment image in a pop-up
 * gallery. initView builds the adapter, reads the goods id from the arguments and asks the view
 * model for comments. The observer set up in addListener appends each delivered list to the
 * adapter, so repeated requests add rows rather than replacing them. A result for the
 * child-comment request code sends the same request again.
 */
package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.AllAssessListAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.CommentListBean
import com.obnevan.model.Num
import com.obnevan.viewmodel.NewGoodsDetailsViewModel
import com.obnevan.widget.DisplayImagesPop
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Viewable(layout = R.layout.new_fragment_goods_assess)
class GoodsAllAssessFragment :
    BaseFragment<NewGoodsDetailsViewModel>(NewGoodsDetailsViewModel::class.java) {
    /**
     * 评论列表适配器
     */
    private var assessAdapter: AllAssessListAdapter? = null

    /**
     * Reset to null each time the fragment stops.
     */
    private var mSelectAssessModel: Num? = null
    private var mTotalList: Int = 0
    private val listData: MutableList<CommentListBean> = ArrayList()
    private var mGoodsId: String = ""
    private var mCurrentPage: Int = 1
    private var refreshOrLoadMore: Boolean? = true
    private val numListData: MutableList<Num> = ArrayList()
    private val staticListData: MutableList<Num> = ArrayList()

    /**
     * The adapter is built first so that a delivered list has an adapter to go into; without a
     * goods_id argument the id stays empty and is still sent.
     */
    override fun initView() {
        initAdapter()
        arguments?.getString("goods_id")?.let { mGoodsId = it }
        // The non-null view assertion needs this to run after the fragment's view exists.
        view!!.findViewById<SmartRefreshLayout>(R.id.assess_all_refresh).setEnableAutoLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.assess_all_refresh).autoRefresh()
        viewModel.getCommentList(mGoodsId)

    }

    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.assess_all_recycler).layoutManager = LinearLayoutManager(activity)
        assessAdapter = AllAssessListAdapter()
        view!!.findViewById<RecyclerView>(R.id.assess_all_recycler).adapter = assessAdapter
        assessAdapter?.setOnItemClickListener(object : AllAssessListAdapter.OnItemClickListener {
            override fun onImageClick(position: Int, urlList: List<String>) {
                openImage(position,urlList)
            }

            override fun onImage2Click(position: Int, urlList: List<String>) {
                openImage(position,urlList)
            }

        })
    }

    fun openImage(position: Int, lists: List<String>) {
        // An empty URL list shows nothing.
        if (lists.size > 0) {
            // The cast throws unless the host context is an Activity; position picks the image
            // shown first.
            val popWindow = DisplayImagesPop(
                context as Activity,
                lists,
                object : DisplayImagesPop.CallBack {},
                position
            ).pop
            popWindow.showAtLocation(
                view?.findViewById<View>(R.id.assess_all_recycler),
                Gravity.BOTTOM,
                0,
                0
            )
        }
    }


    override fun addListener() {
        viewModel.commentListLiveData.observe(this, Observer {
            // Appends rather than replaces; a null emission or null list throws here.
            assessAdapter?.addData(it?.list!!)
        })

    }

    private fun getData() {
        // True clears the cached list before requesting; a null flag throws.
        if (refreshOrLoadMore!!) { //下拉刷新
            listData.clear()
        }
        viewModel.getCommentList(mGoodsId)
    }

    override fun onStop() {
        super.onStop()
        mSelectAssessModel = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the child-comment request code is handled, and the result code is not checked.
        when (requestCode) {
            FOR_CHILD_COMMENT -> {
                //子评论返回结果
                viewModel.getCommentList(mGoodsId)
            }
        }
    }


    companion object {
        /**
         * 子评论
         */
        private const val FOR_CHILD_COMMENT = 0

    }

}
