/*
 * Shows one goods item's comments in a refreshable vertical list and opens a tapped comment's
 * images in a bottom popup. initView sets up the adapter, reads the goods id from the arguments,
 * starts the refresh state and asks the view model for comments. The observer in addListener
 * passes each delivered list to the adapter. A result for request code 0 asks for the comments
 * again.
 */
package com.obnevan.fragment

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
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

@Viewable(layout = R.layout.new_fragment_groupwork_assess)
class GroupWorkAllAssessFragment : BaseFragment<NewGoodsDetailsViewModel>(NewGoodsDetailsViewModel::class.java){

    private var assessAdapter: AllAssessListAdapter? = null

    private var mSelectAssessModel: Num? = null
    private var mTotalList = 0
    private var mGoodsId = ""
    private var mCurrentPage = 1
    private var refreshOrLoadMore: Boolean? = true
    private var listData = ArrayList<CommentListBean>()
    private var numListData = ArrayList<Num>()
    private var staticListData = ArrayList<Num>()

    override fun initView() {
        // initAdapter uses view!!, so it relies on the layout already being inflated when initView
        // runs.
        initAdapter()
        arguments?.let { it ->
            it.getString("goods_id")?.let {
                // If the argument is absent, mGoodsId keeps its initial value, and that is what
                // the request below sends.
                mGoodsId = it
            }
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.assess_all_refresh).setEnableAutoLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.assess_all_refresh).autoRefresh()
        // The comments come back through commentListLiveData, which addListener observes.
        viewModel.getCommentList(mGoodsId)
    }

    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.assess_all_recycler).layoutManager = LinearLayoutManager(activity)
        assessAdapter = AllAssessListAdapter()
        view!!.findViewById<RecyclerView>(R.id.assess_all_recycler).adapter = assessAdapter
        // Both image callbacks open the same popup, passing the tapped index and the image URL
        // list.
        assessAdapter?.setOnItemClickListener(object : AllAssessListAdapter.OnItemClickListener {
            override fun onImageClick(position: Int, urlList: List<String>) {
                openImage(position, urlList)
            }

            override fun onImage2Click(position: Int, urlList: List<String>) {
                openImage(position, urlList)
            }
        })
    }

    fun openImage(position: Int, lists: List<String>) {
        // An empty URL list opens no popup, so the position is never used against an empty list.
        if (lists.isNotEmpty()) {
            // The popup gets an empty callback and is shown at the bottom of the recycler with no
            // offset.
            val pop = DisplayImagesPop(context as Activity, lists, object : DisplayImagesPop.CallBack {
            }, position).pop
            pop.showAtLocation(view?.findViewById<View>(R.id.assess_all_recycler), Gravity.BOTTOM, 0, 0)
        }
    }

    override fun addListener() {
        viewModel.commentListLiveData.observe(this) {
            assessAdapter?.addData(it?.list!!)
        }
    }

    private fun getData() {
        if (refreshOrLoadMore!!) {
            listData.clear()
        }
        viewModel.getCommentList(mGoodsId)
    }

    override fun onStop() {
        super.onStop()
        // The selected assess model is cleared each time the fragment stops.
        mSelectAssessModel = null
    }

    companion object {
        private const val FOR_CHILD_COMMENT = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A result for request code 0 reloads comments for the same goods id, whatever
            // resultCode is.
            FOR_CHILD_COMMENT -> viewModel.getCommentList(mGoodsId)
        }
    }
}
