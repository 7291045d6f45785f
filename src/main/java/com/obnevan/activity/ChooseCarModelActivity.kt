/*
 * Lists car models for the user to pick, either fetched by series id through the view model or
 * taken ready-made from the launch extras. initView reads both extras and builds the adapter. It
 * then fills the adapter straight from the passed list or asks the view model to load the series;
 * loaded lists reach the adapter through the LiveData observer set in addListener. Tapping a model
 * runs checkLogin and opens GetPriceActivity with that item.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.ChooseCarModelAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CarBySeriesIdModelItem
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.ChooseCarModelViewModel

@Viewable(R.layout.activity_choose_car_model)
class ChooseCarModelActivity : BaseXActivity<ChooseCarModelViewModel>(ChooseCarModelViewModel::class.java) {

    companion object {
        const val CARSEARCHMODEL = "car_search_model"
        const val SERIESID = "seriesId"
        fun startActivity(activity: Activity, seriesId: String) {
            val intent = Intent(activity, ChooseCarModelActivity::class.java)
            val bundle = Bundle()
            bundle.putString(SERIESID, seriesId)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        /**
         * Passes an already fetched model list as a parcelable list, so no series request is made.
         */
        fun startActivity(activity: Activity, model:ArrayList<CarBySeriesIdModelItem>) {
            val intent = Intent(activity, ChooseCarModelActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelableArrayList(CARSEARCHMODEL, model)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    private var adapter: ChooseCarModelAdapter? = null
    private var modelItem: List<CarBySeriesIdModelItem>? = null
    private var seriesId: String? = null
    private  var mList: List<CarBySeriesIdModelItem> = mutableListOf()

    override fun initView() {

        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "选择车型"
            visibility = View.VISIBLE
        }

        intent.extras?.let {
            seriesId = it.getString(SERIESID)
        }

        val extras = intent.extras
        if (extras?.containsKey(CARSEARCHMODEL)!!) {
            modelItem = extras?.getParcelableArrayList(CARSEARCHMODEL)
        }

        // The adapter must exist before it gets data, because setData is called through a
        // null-safe reference and would otherwise be skipped.
        initAdapter()

        // A non-empty series id takes priority over any passed list; the parcelable list is shown
        // only when there is no series id.
        if (seriesId.isNullOrEmpty()) {
            adapter?.setData(modelItem!!)
        } else {
            viewModel.getCarList(seriesId!!)
        }
    }

    private fun initAdapter() {
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.choose_car_recycler).layoutManager = manager
        adapter = ChooseCarModelAdapter()
        findViewById<RecyclerView>(R.id.choose_car_recycler).adapter = adapter

        adapter?.setOnItemClickListener(object : ChooseCarModelAdapter.OnItemClickListener {
            override fun onItemClick(item: CarBySeriesIdModelItem) {
                checkLogin {
                    GetPriceActivity.startActivity(this@ChooseCarModelActivity, item)
                }
            }
        })
    }


    override fun addListener() {
        // Each list the view model emits after getCarList is handed to the adapter; using the
        // activity as owner ties this subscription to the activity's lifecycle.
        viewModel.carModelListLiveData.observe(this@ChooseCarModelActivity, Observer {
            adapter?.setData(it)
        })

        viewModel.errorMessageLiveData.observe(this@ChooseCarModelActivity, {
            ToastUtil.showShort(it!!)
        })
    }
}
