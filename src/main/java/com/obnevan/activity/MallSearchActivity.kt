/*
 * Search page that takes a starting term from the intent, shows hot search terms in a flow layout
 * and recent searches in a flexbox list, and sends any chosen term to MallSearchResultActivity.
 * Each search path, whether typed, tapped from hot terms or tapped from history, first calls
 * viewModel.searchNow, then rebuilds the recent list through initRecentData before starting the
 * result page. Hot terms arrive later through hotSearchListLiveData, which addListener observes,
 * while history is read straight from the view model. A delete mode is shared through
 * listAdapter.flag and the clickability of mall_search_del_all.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.obnevan.R
import com.obnevan.adapter.RecentListAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ItemsBean
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.MallSearchViewModel
import com.cy.cyflowlayoutlibrary.FlowLayoutAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import kotlinx.android.synthetic.main.activity_mall_search.*
import java.math.BigDecimal

/**
 * @Description: 搜索页面
 */
@Viewable(layout = R.layout.activity_mall_search)
class MallSearchActivity : BaseXActivity<MallSearchViewModel>(MallSearchViewModel::class.java) {


    /**
     * Last term submitted from the input box; it is set only just before that term is searched.
     */
    private var keyWord: String? = null

    /**
     * Term passed in through the CONTENT extra; when the caller put none it stays null and the
     * input box is left as it is.
     */
    private var searchContent: String? = null

    val pageSize: Int = 10
    var currentPage = 1

    var price: BigDecimal? = null
    internal var listAdapter: RecentListAdapter? = null

    var items: List<ItemsBean>? = null
    private var rightDrawableDown: Drawable? = null


    var flag: Boolean = true

    companion object {
        const val CONTENT: String = "search_content"

        /**
         * Packs the term into a Bundle under CONTENT; putExtras merges it into the intent's
         * extras, which is why initView can read it back with getStringExtra.
         */
        fun startActivity(activity: Activity, content: String) {
            val intent = Intent(activity, MallSearchActivity::class.java)
            val bundle = Bundle()
            bundle.putString(CONTENT, content)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF),0)
        searchContent = intent.getStringExtra(CONTENT)
        searchContent?.let { search_mall_et_search.setText(it) }

        initData()
    }

    /**
     * Hot terms come back later through the LiveData observed in addListener, while the history
     * list is filled right away from the view model.
     */
    private fun initData() {
        viewModel.getHotSearchList()
        initRecentData(viewModel.getHistory())
    }

    /**
     * A new layout manager and a new RecentListAdapter are built on every call, so each refresh
     * replaces the adapter and its flag; callers that need delete mode kept set the flag again
     * afterwards.
     */
    internal fun initRecentData(history: MutableList<String>) {
        val manager = FlexboxLayoutManager(this)
        mall_search_recent_recycler.layoutManager = manager
        listAdapter = RecentListAdapter()
        listAdapter?.replaceAll(history)
        mall_search_recent_recycler.adapter = listAdapter
        listAdapter?.setMOnItemClickListener(object : RecentListAdapter.OnItemClickListener {
            override fun delItem(item: String, position: Int) {
                // 删除单条后按剩余顺序重建历史记录
                history.removeAt(position)
                // The entry is dropped from the local list first, then stored history is cleared
                // and each remaining term goes back through searchNow in list order; deleting
                // position 1 of [a, b, c] replays a, then c.
                viewModel.clearHistory()
                history.forEach { s ->
                    viewModel.searchNow(s)
                }
                initRecentData(viewModel.getHistory())
                // Set on the freshly built adapter so the list stays in delete mode after one
                // entry is removed.
                listAdapter?.flag = true
            }

            override fun goDetails(item: String, position: Int) {
                //搜索
                viewModel.searchNow(item)
                //刷新历史搜索
                initRecentData(viewModel.getHistory())
                //跳转页面
                MallSearchResultActivity.startActivity(this@MallSearchActivity, item)
            }
        })
    }

    private var flowLayoutAdapter: FlowLayoutAdapter<String>? = null
    private fun initAdapter(lists: List<String>?) {
        mall_search_discover_flow.adapter =
            object : FlowLayoutAdapter<String>(lists) {
                override fun getItemLayoutID(position: Int, bean: String): Int {
                    return R.layout.layout_hot_search_item
                }

                override fun onItemClick(position: Int, bean: String) {
                    // Clear-all is made unclickable before leaving the page, as the typed search
                    // also does.
                    mall_search_del_all.isClickable = false
                    viewModel.searchNow(bean)
                    //刷新历史搜索
                    initRecentData(viewModel.getHistory())
                    MallSearchResultActivity.startActivity(this@MallSearchActivity, bean)
                }

                override fun bindDataToView(
                    holder: ViewHolder,
                    position: Int,
                    bean: String
                ) {
                    holder.setText(R.id.item_search_hot_tv, bean)
                }
            }

    }


    override fun addListener() {

        search_mall_iv_clear.setOnClickListener {
            search_mall_et_search.setText("")
        }

        mall_search_del.setOnClickListener {
            mall_search_del_layout.visibility = View.VISIBLE
            mall_search_del.visibility = View.GONE
            // Clear-all responds only while the delete layout is shown; the complete button and
            // the typed and hot-term searches set it back to unclickable.
            mall_search_del_all.isClickable = true
            listAdapter?.flag = true
            listAdapter?.notifyDataSetChanged()
        }

        mall_search_del_all.setOnClickListener {
            // Empties stored history, then rebuilds the list from the now empty result.
            viewModel.clearHistory()
            initRecentData(viewModel.getHistory())
            flowLayoutAdapter?.notifyDataSetChanged()

        }

        mall_search_del_complete.setOnClickListener {
            mall_search_del_layout.visibility = View.GONE
            mall_search_del.visibility = View.VISIBLE
            mall_search_del_all.isClickable = false
            listAdapter?.flag = false
            listAdapter?.notifyDataSetChanged()
        }

        //搜索
        search_mall_tv_search.setOnClickListener {
            // Blank input, such as only spaces, is rejected with a toast instead of being
            // searched.
            if (!search_mall_et_search.text.isNullOrBlank()){
                mall_search_del_all.isClickable = false
                keyWord = search_mall_et_search.text.toString()
                //搜索
                viewModel.searchNow(keyWord!!)
                //刷新历史搜索
                initRecentData(viewModel.getHistory())
                MallSearchResultActivity.startActivity(this@MallSearchActivity, keyWord!!)
            }else{
                ToastUtil.showShort("请输入内容")
            }
        }

        /**
         * 热门搜索
         */
        viewModel.hotSearchListLiveData.observe(this, Observer {
            // Passes the hot_search list of the emitted value, or null when the value itself is
            // null, and builds a new flow adapter on every emission.
            initAdapter(it?.run { this.hot_search })
        })
        viewModel.searchGoodsListLiveData.observe(this, Observer {
        })
    }

}
