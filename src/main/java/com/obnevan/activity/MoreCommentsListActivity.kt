/*
 * Shows one order as a one-row list whose goods can each be opened for reviewing, and advances a
 * goods item's status after its review succeeds. The order arrives serialized in the intent under
 * CXJORDER_ITEM. initView reads it, wraps it in orderList and hands it to CommentsListAdapter.
 * When the adapter reports a tap, the tapped goods item is kept in skuItems and
 * PublishCommentsActivity is launched with FOR_COMMENTS_CODE. onActivityResult then changes that
 * kept item's status in place and redraws the list.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.CommentsListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AllOrderGoodsDTOBean
import com.obnevan.model.AllOrderItem
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.PublishCommentsViewModel

@Viewable(layout = R.layout.activity_more_comments_list)
class MoreCommentsListActivity :
    BaseXActivity<PublishCommentsViewModel>(PublishCommentsViewModel::class.java) {

    companion object {
        const val CXJORDER_ITEM = "cxjOrder_item"
        const val SKU_ITEM = "sku_item"

        /**
         * Request code used both to launch PublishCommentsActivity and to match its result in
         * onActivityResult.
         */
        const val FOR_COMMENTS_CODE = 2

        fun startActivity(activity: Activity, item: AllOrderItem, requestCode: Int) {
            val intent = Intent(activity, MoreCommentsListActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(CXJORDER_ITEM, item)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * In this variant the fragment starts the activity, so the result goes to the fragment's
         * onActivityResult rather than to its host activity.
         */
        fun startActivity(activity: Fragment, item: AllOrderItem, requestCode: Int) {
            val intent = Intent(activity.context, MoreCommentsListActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(CXJORDER_ITEM, item)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private var adapter: CommentsListAdapter? = null

    private val orderList: MutableList<AllOrderItem> = ArrayList()
    private var orderItem: AllOrderItem? = null
    /**
     * Goods item from the most recent goPublishComments tap; onActivityResult changes its status
     * in place.
     */
    private var skuItems: AllOrderGoodsDTOBean? = null

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).run {
            text = "评价"
            visibility = View.VISIBLE
        }
        // initData must run before initList, which uses orderItem with !! and throws if the intent
        // had no CXJORDER_ITEM. initAdapter must also come first, or adapter?.run in initList
        // skips the update.
        initData()
        initAdapter()
        initList()
    }

    private fun initData() {
        intent.extras?.let {
            if (it.containsKey(CXJORDER_ITEM)) {
                orderItem = it.getSerializable(CXJORDER_ITEM) as AllOrderItem
            }
        }
    }

    private fun initList() {
        // Clearing first keeps the list at exactly one order even if this is called again.
        orderList.clear()
        orderList.add(orderItem!!)
        adapter?.run {
            updateAll(orderList)
            notifyDataSetChanged()
        }
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.more_comments_list_recycler).run {
            layoutManager = LinearLayoutManager(this@MoreCommentsListActivity)
        }
        adapter = CommentsListAdapter()
        adapter!!.setMItemListener(object : CommentsListAdapter.onClickItemListener {
            override fun goPublishComments(items: AllOrderGoodsDTOBean, item: AllOrderItem) {
                skuItems = items
                // 前往 商品评价
                PublishCommentsActivity.startActivity(
                    this@MoreCommentsListActivity,
                    item,
                    items,
                    FOR_COMMENTS_CODE
                )
            }
        })
        findViewById<RecyclerView>(R.id.more_comments_list_recycler).run {
            adapter = this@MoreCommentsListActivity.adapter
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the review screen changes anything: status "40" becomes "45" and
        // "45" becomes "50". Any other value, or a null skuItems, leaves the list untouched.
        if (requestCode == FOR_COMMENTS_CODE) {// 评价回调
            if(resultCode == Activity.RESULT_OK){
                if (skuItems?.status == "40") {
                    skuItems?.status = "45"
                    adapter?.notifyDataSetChanged()
                } else if (skuItems?.status == "45") {
                    skuItems?.status = "50"
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }



    override fun addListener() {

    }

}
