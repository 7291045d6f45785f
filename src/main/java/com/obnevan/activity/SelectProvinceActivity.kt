/*
 * Shows a list of area items from SelectAreaViewModel.getContryList and returns the tapped item's
 * name to the calling activity. initView sets the layout manager and requests the data. When the
 * list arrives, initadapter attaches the adapter, and tapping an item that has an id ends the
 * activity with RESULT_OK.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.SelectAreaAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AreaListItem
import com.obnevan.viewmodel.SelectAreaViewModel
import kotlinx.android.synthetic.main.activity_select_province.*

/**
 * 用于获取地址选择
 */
@Viewable(layout = R.layout.activity_select_province)
class SelectProvinceActivity : BaseXActivity<SelectAreaViewModel?>(SelectAreaViewModel::class.java) {


    override fun initView() {
        val layoutManager = LinearLayoutManager(this)
        selectArea_RV.layoutManager = layoutManager
        getData()
    }

    override fun addListener() {
        selectArea_ivClose.setOnClickListener { finish() }
    }

    //获取列表信息
    private fun getData() {
        viewModel?.getContryList(0, { value ->
            value?.let { initadapter(it) }
        })
    }

    fun initadapter(mList: List<AreaListItem>) {
        if (mList.isNotEmpty()) {
            val item = mList[0]
            // If the first item's orglevel is 2, its name is shown in selectArea_tv1 before any
            // tap. An empty list skips this step and still attaches an empty adapter.
            if (item.orglevel == 2) {
                selectArea_tv1.text = item.name
            }
        }
        val regionAdapter = SelectAreaAdapter(this, mList)
        regionAdapter.setMItemListener(object : SelectAreaAdapter.onClickItemListener {
            override fun OnItemListener(model: AreaListItem) {
                // Taps on items with a null or empty id are ignored, so nothing is returned and
                // the activity stays open.
                if (!model.id.isNullOrEmpty()) {
                    selectArea_tv1.text = model.name
                    val intent = Intent()
                    // The caller reads the chosen name from the "province" extra.
                    intent.putExtra("province", model.name)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        selectArea_RV.adapter = regionAdapter
    }
}
