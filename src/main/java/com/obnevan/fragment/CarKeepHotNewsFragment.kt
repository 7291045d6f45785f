/*
 * Sets up a vertical hot-news list with an empty adapter; this class loads and observes no data,
 * and addListener is empty.
 */
package com.obnevan.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.CarKeepHotNewsItemAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.viewmodel.CarKeepHotNewsViewModel
import kotlinx.android.synthetic.main.car_keep_hot_news_fragment.*

@Viewable(layout = R.layout.car_keep_hot_news_fragment)
class CarKeepHotNewsFragment :
    BaseFragment<CarKeepHotNewsViewModel>(CarKeepHotNewsViewModel::class.java) {
    // Created in initView and kept in a field so that it stays reachable after binding.
    private var mAdapter: CarKeepHotNewsItemAdapter? = null
    override fun initView() {
        mAdapter = CarKeepHotNewsItemAdapter()
        car_keep_hot_news_rv
            .apply {
                // The qualifier picks the fragment's context, because inside apply a plain context
                // would resolve to the RecyclerView's own.
                layoutManager = LinearLayoutManager(this@CarKeepHotNewsFragment.context)
                adapter = mAdapter
            }
    }
    override fun addListener() {
    }

}
