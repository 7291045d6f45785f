/*
 * Shows a pull-to-refresh, paged list of news items from DiscoverHotViewModel and opens a detail
 * screen or an image popup when a row or picture is tapped. initView builds the adapter and list,
 * sets the loading flag, starts the first refresh and then subscribes to the view model's
 * LiveData. addListener ties swipe-down to refresh and swipe-up to loadMore. Every change of the
 * loading state ends both swipe animations, and every emitted list replaces all rows. Coming back
 * from the detail screen with RESULT_OK reloads the list.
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
import com.obnevan.activity.DiscoverHotDetailActivity
import com.obnevan.adapter.CarKeepHotNewsItemAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.NewsItemModel
import com.obnevan.viewmodel.DiscoverHotViewModel
import com.obnevan.widget.DisplayImagesPop
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

@Viewable(layout = R.layout.discover_hot_fragment)
class DiscoverHotFragment: BaseFragment<DiscoverHotViewModel>(
    DiscoverHotViewModel::class.java
) {

    private var mAdapter: CarKeepHotNewsItemAdapter? = null

    companion object {
        /**
         * Request code used to open the detail screen, and matched again in onActivityResult to
         * decide whether to reload.
         */
        const val SCAN_DETAIL = 1
    }

    override fun initView() {
        mAdapter = CarKeepHotNewsItemAdapter()
        mAdapter?.setOnItemClickListener(object : CarKeepHotNewsItemAdapter.OnItemClickListener {
            override fun onItemClick(item: NewsItemModel) {
                // Does nothing while the fragment is detached, because the detail screen is
                // started from it. An item with a null id also opens nothing.
                if (activity == null) return
                item.id?.let{ DiscoverHotDetailActivity.startActivity(SCAN_DETAIL, this@DiscoverHotFragment, it) }
            }

            override fun onImageClick(imgPosition: Int, item: NewsItemModel) {
                // Items without image URLs open no popup. imgPosition picks the image the popup
                // starts at.
                if (item.imageUrl == null) return
                activity!!.let {
                    DisplayImagesPop(it, item.imageUrl!!, object : DisplayImagesPop.CallBack {

                    }, imgPosition).pop.showAtLocation(view?.findViewById<View>(R.id.discover_hot_fragment_srl), Gravity.BOTTOM,0,0)
                }
            }

            override fun onOneImgClick(img: String) {
                // Wraps the single URL in a one-element list so the same popup can show it,
                // starting at index 0.
                val list = ArrayList<String>()
                list.add(img)
                activity!!.let {
                    DisplayImagesPop(it, list, object : DisplayImagesPop.CallBack {

                    }, 0).pop.showAtLocation(view?.findViewById<View>(R.id.discover_hot_fragment_srl), Gravity.BOTTOM,0,0)
                }
            }
        })
        view!!.findViewById<RecyclerView>(R.id.discover_hot_fragment_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // Sets loading before the first request so the loading view appears at once. Because
        // LiveData hands its latest value to a new observer, observe() still sees it.
        viewModel.isLoadingLiveData.value = true
        viewModel.refresh()

        observe()

    }

    override fun addListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.discover_hot_fragment_srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh()
            }
        })
    }

    private fun observe() {
        viewModel.errorMsgLiveData.observe(this, Observer {
            shortToast(it)
        })
        viewModel.isLoadingLiveData.observe(this, Observer {
            if (it) {
                showLoading()
            } else {
                loadingFinish()
            }

            // Ends both animations on any loading change, whichever gesture started the request.
            view!!.findViewById<SmartRefreshLayout>(R.id.discover_hot_fragment_srl).apply {
                finishRefresh()
                finishLoadMore()
            }
        })

        viewModel.topListLiveData.observe(this, Observer {
            // Replaces the whole adapter content with a copy of the emitted list, so each emission
            // must hold every row to show.
            mAdapter?.updateAll(it.toMutableList())
        })
    }



    fun forceRefresh () {
        viewModel.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the screen opened with SCAN_DETAIL reloads the list. Other
        // request codes and cancellations are ignored.
        if (requestCode == SCAN_DETAIL && resultCode == Activity.RESULT_OK) {
            forceRefresh()
        }
    }
}
