/*
 * Lists the insurance policies recorded for one car, whose id arrives in the launch extras. The id
 * is sent to the view model, and the screen observes the view model's history data. Each non-empty
 * result is shown in a vertical list, and tapping a row opens that policy's detail screen.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.HistoryBaoDanAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.viewmodel.HistoryBaoDanViewModel
import com.obnevan.viewmodel.HistoryListViewModelItem

/**
 * 历史保单
 */
@Viewable(layout = R.layout.activity_history_bao_dan)
class HistoryBaoDanActivity :
    BaseXActivity<HistoryBaoDanViewModel>(HistoryBaoDanViewModel::class.java) {
    companion object{
        const val CARID = "carId"
        fun startActivity(activity: Activity, carId: String) {
            val intent = Intent(activity, HistoryBaoDanActivity::class.java)
            val bundle = Bundle()
            bundle.putString(CARID, carId)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
    private var adapter: HistoryBaoDanAdapter? = null
    /**
     * Gains every non-empty history emission, so rows add up across updates instead of being
     * replaced.
     */
    var listData: MutableList<HistoryListViewModelItem> = ArrayList<HistoryListViewModelItem>()

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.title_tvTitle).setText("" + resources.getString(R.string.all_policy))

        intent?.apply {
            extras?.apply {
                if (containsKey(CARID)) {
                    // A missing or empty id exits only this inner apply block, so no history is
                    // requested, but initAdapter below still runs.
                    val carId = intent?.extras?.getString(CARID)
                    if (carId.isNullOrEmpty()) {
                        return@apply
                    }
                    viewModel?.carHistoryPolicy(carId!!)
                }
            }
        }

        initAdapter()
    }

    fun initAdapter() {
        findViewById<RecyclerView>(R.id.historyBaoDan_RV).setLayoutManager(LinearLayoutManager(this))
        // Each row tap passes its item to LookBaoDanActivity.
        adapter = HistoryBaoDanAdapter(this)
        if (adapter != null) {
            adapter?.setClickListener(object : HistoryBaoDanAdapter.onClickListener {
                override fun OpenBaoDan(model: HistoryListViewModelItem) {
                    LookBaoDanActivity.startActivity(this@HistoryBaoDanActivity, model)
                }
            })
        }
        findViewById<RecyclerView>(R.id.historyBaoDan_RV).setAdapter(adapter)
    }

    override fun addListener() {
        viewModel.historyData.observe(this) {
            // A null or empty emission is ignored, leaving any rows already shown; a non-empty one
            // replaces the adapter data with a copy of the list.
            if (it != null && it.size > 0) {
                adapter?.setAdapterData(it.toMutableList())
                listData.addAll(it)
            }
        }
    }
}
