/*
 * Shows a two-pane category browser: the left list holds top-level entries from the view model,
 * and the right list shows the children of the chosen entry. initView shows loading, requests the
 * list and builds both adapters, and the sortListLiveData observer ends loading and feeds the left
 * adapter. Left-pane callbacks pass child lists to the right adapter. Tapping a right-pane entry
 * opens MallSearchResultActivity with that entry's name.
 */
package com.obnevan.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.SortListLeftAdapter
import com.obnevan.adapter.SortListRightAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CartListChildItem
import com.obnevan.model.CartListThirdItem
import com.obnevan.viewmodel.SortListViewModel

@Viewable(layout = R.layout.activity_sort_list)
class SortListActivity: BaseXActivity<SortListViewModel>(SortListViewModel::class.java) {

    private var leftAdapter: SortListLeftAdapter? = null
    private var rightAdapter: SortListRightAdapter? = null
    private val rightList = mutableListOf<CartListChildItem>()

    override fun initView() {
        showLoading()
        viewModel.getCartList()
        initAdapter()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.sort_left_recycler).layoutManager = LinearLayoutManager(this)
        leftAdapter = SortListLeftAdapter()
        findViewById<RecyclerView>(R.id.sort_left_recycler)?.adapter = leftAdapter
        // The first entry starts highlighted before any data arrives.
        leftAdapter?.setCurPos(0)
        leftAdapter?.setMOnItemClickListener(object :
            SortListLeftAdapter.OnItemClickListener {
            override fun getData(item: List<CartListChildItem>, position: Int) {
                // Passes the children to the right pane without moving the highlighted position.
                rightAdapter?.add(item)
            }

            override fun goDetails(item: List<CartListChildItem>, position: Int) {
                // A tap moves the highlight to the tapped position and passes that entry's
                // children to the right pane.
                leftAdapter?.setCurPos(position)
                rightAdapter?.add(item)
            }

        })
        findViewById<RecyclerView>(R.id.sort_right_recycler).layoutManager = LinearLayoutManager(this)
        rightAdapter = SortListRightAdapter()
        findViewById<RecyclerView>(R.id.sort_right_recycler)?.adapter = rightAdapter
        rightAdapter?.setMOnItemClickListener(object :
            SortListRightAdapter.OnItemClickListener {
            override fun goDetails(item: CartListThirdItem, position: Int) {
                // The entry's name is used as the search term and must be non-null.
                MallSearchResultActivity.startActivity(this@SortListActivity, item.name!!)
            }

        })
    }

    override fun addListener() {
        viewModel.sortListLiveData.observe(
            this,
            Observer {
                // Loading ends on every emission, including a null one.
                loadingFinish()
                // A null response or list adds nothing.
                it?.list?.let { list -> leftAdapter?.add(list) }
            }
        )
    }


}
