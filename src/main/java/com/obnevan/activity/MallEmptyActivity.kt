/*
 * Shows a category's goods in a two-column grid, or an empty-state layout when there are none.
 * startActivity puts a category id and a title into the intent extras, and initView reads them
 * back: it stores the id and shows the title in the title bar. getRecommendList picks between the
 * refresh layout and no_goods_layout depending on whether the list has items. Tapping a grid item
 * opens GoodsDetailsActivity with that item's id.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.obnevan.R
import com.obnevan.adapter.MallBoutiqueListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ItemsBean
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.HotSaleViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_mall_empty.*

@Viewable(R.layout.activity_mall_empty)
class MallEmptyActivity : BaseXActivity<HotSaleViewModel>(HotSaleViewModel::class.java) {

    // Page counter starting at 1, with a page size of 10.
    var currentPage = 1
    val pageSize = 10
    // Stays null when the extras carry no CATEGORYID string.
    private var categoryId: String? = null
    private var adapter: MallBoutiqueListAdapter? = null

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        // Extras can be absent if the screen is started without startActivity, so the bundle is
        // null-checked before each key is read.
        if (intent.extras != null) {
            intent.extras!!.getString(CATEGORYID)?.let {
                categoryId = it
            }
        }
        if (intent.extras != null) {
            // The title view is only made visible when a title string is present; otherwise it
            // keeps the visibility set in the layout.
            intent.extras!!.getString(CATEGORYTITLE)?.let {
                title_tvTitle.visibility = View.VISIBLE
                title_tvTitle.text = it
            }
        }
    }

    override fun addListener() {
        mall_empty_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

        })
    }

    // A null or empty list hides the refresh layout and shows no_goods_layout; otherwise the
    // reverse. Each call installs a new layout manager and a new adapter, so the grid shows only
    // the latest list and does not append to the previous one.
    private fun getRecommendList(list: List<ItemsBean>?) {
        if (list.isNullOrEmpty()) {
            mall_empty_srl.visibility = View.GONE
            no_goods_layout.visibility = View.VISIBLE
        } else {
            mall_empty_srl.visibility = View.VISIBLE
            no_goods_layout.visibility = View.GONE
            mall_empty_recycler.layoutManager = GridLayoutManager(this, 2)
            adapter = MallBoutiqueListAdapter()
            adapter!!.add(list)
            mall_empty_recycler.adapter = adapter
            adapter!!.setMOnItemClickListener(object : MallBoutiqueListAdapter.OnItemClickListener {
                override fun goDetails(item: ItemsBean, position: Int) {
                    // item.id!! throws if the clicked item has a null id.
                    GoodsDetailsActivity.startActivity(this@MallEmptyActivity, item.id!!)
                }
            })
        }

    }

    companion object {
        const val CATEGORYID = "categoryId"
        const val CATEGORYTITLE = "title"

        /**
         * Both values are stored under the CATEGORYID and CATEGORYTITLE keys that initView reads.
         */
        fun startActivity(activity: Activity, categoryId: String, title: String) {
            val intent = Intent(activity, MallEmptyActivity::class.java)
            val bundle = Bundle()
            bundle.putString(CATEGORYID, categoryId)
            bundle.putString(CATEGORYTITLE, title)
            activity.startActivity(intent.putExtras(bundle))
        }
    }
}
