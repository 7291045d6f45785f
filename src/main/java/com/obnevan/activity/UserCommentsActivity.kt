/*
 * Shows a paged list of comments for one appraisal, whose id comes from the intent extras, and
 * lets the user post a new comment to it. initView reads the id and calls getData, which asks the
 * view model for page mCurrentPage, appends the items to listData and updates the count title and
 * the empty state. The load-more listener moves to the next page. A successful save resets to page
 * 1 and reloads. listData, mCurrentPage and mTotalList are shared by these paths, so each one that
 * changes the list must keep the page counter in step.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.PopAssessListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AssessItem
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.Util
import com.obnevan.viewmodel.UserCommentsViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

@Viewable(layout = R.layout.activity_user_comments)
class UserCommentsActivity : BaseXActivity<UserCommentsViewModel>(UserCommentsViewModel::class.java) {

    companion object {
        const val APPRAISEID = "id"
        /**
         * Opens the screen for a result, so the caller gets it back under requestCode; the id is
         * stored under APPRAISEID, which initView reads.
         */
        fun startActivity(context: Activity, appraiseId: String, requestCode: Int) {
            val intent = Intent(context, UserCommentsActivity::class.java)
            val bundle = Bundle()

            bundle.putString(APPRAISEID, appraiseId)
            intent.putExtras(bundle)

            context.startActivityForResult(intent,requestCode)
        }

        /**
         * Same as the Activity overload, but started from the fragment, so the result goes back to
         * that fragment.
         */
        fun startActivity(context: Fragment, appraiseId: String, requestCode: Int) {
            val intent = Intent(context.context, UserCommentsActivity::class.java)
            val bundle = Bundle()

            bundle.putString(APPRAISEID, appraiseId)
            intent.putExtras(bundle)

            context.startActivityForResult(intent,requestCode)
        }
    }

    private var adapter: PopAssessListAdapter? = null

    private var mTotalList = 0     //商品评价的总个数
    private var mCurrentPage = 1   //请求的当前页

    private var levelFlag = "1"  //1:评价评论，2：回复
    private var refreshOrLoadMore = true //true  为刷新 false 为加载更多

    private var mAppraiseId = ""  //评价id
    private var mCommentId = ""   //回复id

    /**
     * Handed to the adapter in initRecyclerView. Every change made here is followed by
     * notifyDataSetChanged.
     */
    private val listData: MutableList<AssessItem> = ArrayList()

    override fun initView() {
        // Pull-to-refresh is turned off, so only load-more is left; a full reload happens only
        // through saveComment.
        findViewById<SmartRefreshLayout>(R.id.popGoodsAssess_refresh).setEnableAutoLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.popGoodsAssess_refresh).setEnableRefresh(false)
        initRecyclerView()
        intent.extras?.let {
            // If the extra is missing, mAppraiseId stays empty and is still sent to the view
            // model.
            it.getString(APPRAISEID)?.let {  mAppraiseId =   it }
        }
        getData()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.popGoodsAssess_Rv).layoutManager = LinearLayoutManager(this@UserCommentsActivity)
        adapter = PopAssessListAdapter(this@UserCommentsActivity,listData)
        findViewById<RecyclerView>(R.id.popGoodsAssess_Rv).adapter = adapter
        adapter?.setMItemListener(object : PopAssessListAdapter.onClickItemListener {
            override fun onItemListener(list: AssessItem) {

            }
        })
    }

    private fun getData() {
        showLoading()
        viewModel.getUserComments(mAppraiseId, mCurrentPage, {
            it?.let {
                mTotalList = it.count
                // Shows the server's total count, not how many comments are loaded so far.
                findViewById<TextView>(R.id.popGoodsAssess_tvTitle).text = "共${mTotalList}条评论"

                it.items?.let { item_list ->
                    if (item_list.isNotEmpty() && item_list.size > 0) listData.addAll(item_list)
                }

                // initEditTextClick returns Unit, never null, so the notify always runs once the
                // response is non-null.
                initEditTextClick()?.let { adapter?.notifyDataSetChanged() }
            }
            // Stops the load-more footer even when the response is null, so the footer does not
            // keep spinning.
            findViewById<SmartRefreshLayout>(R.id.popGoodsAssess_refresh).finishLoadMore()
            loadingFinish()
        }, error = {
            loadingFinish()
            initEditTextClick()
            if (mCurrentPage > 1) mCurrentPage--
            findViewById<SmartRefreshLayout>(R.id.popGoodsAssess_refresh).finishLoadMore(false)
        })
    }

    override fun addListener() {
        findViewById<SmartRefreshLayout>(R.id.popGoodsAssess_refresh).setOnLoadMoreListener {
            // With a total of 25 and 20 loaded after page 1, page 2 is requested. Once all 25 are
            // loaded, a later pull ends with finishLoadMore(true) and no request.
            mCurrentPage++
            if (listData.size >= mTotalList) findViewById<SmartRefreshLayout>(R.id.popGoodsAssess_refresh).finishLoadMore(true)
            else {
                refreshOrLoadMore = false
                getData()
            }
        }

        findViewById<View>(R.id.popGoodsAssess_viewTop).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.popGoodsAssess_ivClose).setOnClickListener { finish() }

        // saveComment is passed as the block to checkLogin.
        findViewById<Button>(R.id.popGoodsAssess_btn).setOnClickListener { checkLogin() {saveComment() } }
    }


    fun saveComment(){
        val content = findViewById<EditText>(R.id.popGoodsAssess_et).text.toString().trim()
        if (content.isEmpty()) {
            ToastUtil.showShort("请输入内容")
            return
        }
        // levelFlag "1" posts against the appraisal id, "2" against the comment id, and any other
        // value sends an empty id.
        val correspondId =
            if (levelFlag == "1") {
                mAppraiseId
            } else if (levelFlag == "2") {
                mCommentId
            } else {
                ""
            }

        viewModel?.addComment(content,  levelFlag,correspondId){
            it?.let {
                // Clears back to page 1 so the new comment shows up in a fresh first page, rather
                // than after the pages already loaded.
                mCurrentPage = 1
                listData.clear()
                adapter?.notifyDataSetChanged()
                getData()
                findViewById<EditText>(R.id.popGoodsAssess_et).setText("")
                Util.hideKeyboard(findViewById<EditText>(R.id.popGoodsAssess_et))
            }
        }
    }
    private fun initEditTextClick() {
        // With nothing to show, the input gets focus and the keyboard, and the empty text replaces
        // the list.
        if (listData.size <= 0) {

            findViewById<EditText>(R.id.popGoodsAssess_et).isFocusable = true
            findViewById<EditText>(R.id.popGoodsAssess_et).isFocusableInTouchMode = true
            findViewById<EditText>(R.id.popGoodsAssess_et).requestFocus()
            startInput()
            findViewById<SmartRefreshLayout>(R.id.popGoodsAssess_refresh).visibility = View.GONE
            findViewById<TextView>(R.id.popGoodsAssess_tvEmpty).visibility = View.VISIBLE
        } else {
            findViewById<SmartRefreshLayout>(R.id.popGoodsAssess_refresh).visibility = View.VISIBLE
            findViewById<TextView>(R.id.popGoodsAssess_tvEmpty).visibility = View.GONE
        }
    }

    /**
     * 界面展示立即弹出键盘
     */
    private fun startInput() {
        // Runs once on a Timer thread after 100 ms, which gives the focus request time to take
        // effect before the soft input is toggled.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                val inputManager = findViewById<EditText>(R.id.popGoodsAssess_et).context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputManager!!.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }, 100)
    }

}
