/*
 * Lets the user pick a province, a city and a district in turn, then returns the choice to the
 * caller. initView sets up the list and calls getData, which asks the view model for areas using
 * mId and rebuilds the adapter each time a list arrives. Tapping an item stores its name and id
 * through setStatus, moves mId to that item and fetches again, so each tap reloads the list. The
 * three name fields and maps are shared between item selection and the confirm button, which
 * returns maps only once all three names are set.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.SelectAreaAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AreaListItem
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.SelectAreaViewModel
import kotlinx.android.synthetic.main.activity_select_area.*

@Viewable(layout = R.layout.activity_select_area)
class SelectAreaActivity : BaseXActivity<SelectAreaViewModel>(SelectAreaViewModel::class.java) {
    // Id passed to getContryList: 0 for the first request, then the id of the last tapped item.
    private var mId: Int = 0
    // Returned under the "areas" extra; filled with province, city, district and adCode entries by
    // setStatus.
    var maps = mutableMapOf<String,Any>()
    var province = "" //省级名称
    var city = "" //市级名称
    var district = ""//区级名称

    override fun initView() {
        val manager = LinearLayoutManager(this)
        selectArea_RV.layoutManager = manager
        // Clears the map before the first load, so a result never starts with old entries.
        maps.clear()
        getData()
    }

    private fun getData() {
        // If the success callback gets null, the current list stays on screen; on failure only a
        // toast is shown.
        viewModel?.getContryList(mId,{ mList->
            if (mList != null) {
                initadapter(mList)
            }
        },{
            ToastUtil.showShort("获取地区列表失败，请重试")
        })
    }

    fun initadapter(mList: List<AreaListItem>){
        // If the first row is a province (level 2), tab 1 shows its name before anything has been
        // chosen.
        if(mList.size>0){
            if(mList[0].orglevel==2){
                selectArea_tv1.text = mList[0].name
            }
        }

        // A new adapter replaces the old one on every load, so the listener below is bound again
        // each time.
        val adapter = SelectAreaAdapter(this, mList)
        adapter.setMItemListener(object : SelectAreaAdapter.onClickItemListener {
            override fun OnItemListener(model: AreaListItem) {
                // Items with a null or empty id are ignored; a non-numeric id makes toInt throw.
                if (!model.id.isNullOrEmpty()) {
                    mId = model.id.toInt()
                    val name = model.name
                    val orglevel = model.orglevel

                    // setStatus runs before getData, so the tab text and maps are updated even if
                    // the next request fails.
                    setStatus(orglevel,model)
                    getData()
                }
            }
        })
        selectArea_RV.adapter = adapter
    }

    /**
     * orglevel	行政机构层级：省=2， 市=3，区=4
     */
    private fun setStatus(orglevel: Int, areaListItem: AreaListItem) {
        // adCode is overwritten at each level, so it holds the deepest chosen id; after picking a
        // province and then a city, it holds the city's id. Levels other than 2, 3 and 4 record
        // nothing.
        if(orglevel==2){
            province = areaListItem.name
            maps["province"] = province
            maps["adCode"] = areaListItem.id
            selectArea_tv1.text = areaListItem.name
            initViewStatus(selectArea_tv1, selectArea_view1)
        }else if(orglevel==3){
            city = areaListItem.name
            maps["city"] = city
            maps["adCode"] = areaListItem.id
            selectArea_tv2.text = areaListItem.name
            initViewStatus(selectArea_tv2, selectArea_view2)
        }else if(orglevel==4){
            district = areaListItem.name
            maps["district"] = district
            maps["adCode"] = areaListItem.id
            selectArea_tv3.text = areaListItem.name
            initViewStatus(selectArea_tv3, selectArea_view3)
        }
    }

    override fun addListener() {
        select_area_sure.setOnClickListener {
            // Checks run in province, city, district order, so only the first missing level is
            // reported.
            if(province.trim().isEmpty()){
                ToastUtil.showShort("请选择所在省！")
                return@setOnClickListener
            }
            if(city.trim().isEmpty()){
                ToastUtil.showShort("请选择所在市！")
                return@setOnClickListener
            }
            if(district.trim().isEmpty()){
                ToastUtil.showShort("请选择所在区！")
                return@setOnClickListener
            }
            val intent = Intent()
            // The cast works because mutableMapOf creates a LinkedHashMap, which is Serializable.
            intent.putExtra("areas", maps as java.io.Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }
        selectArea_ivClose.setOnClickListener { finish() }

        // Tab taps only move the highlight; they do not reload the list.
        selectArea_ll1.setOnClickListener { initViewStatus(selectArea_tv1, selectArea_view1) }
        selectArea_ll2.setOnClickListener { initViewStatus(selectArea_tv2, selectArea_view2) }
        selectArea_ll3.setOnClickListener { initViewStatus(selectArea_tv3, selectArea_view3) }
    }

    // Greys all three tabs and hides their underlines, then highlights only the given pair, so one
    // tab looks selected.
    fun initViewStatus(tv: TextView, view: View) {
        selectArea_tv1.setTextColor(resources.getColor(R.color.c888888))
        selectArea_tv2.setTextColor(resources.getColor(R.color.c888888))
        selectArea_tv3.setTextColor(resources.getColor(R.color.c888888))
        selectArea_view1.visibility = View.INVISIBLE
        selectArea_view2.visibility = View.INVISIBLE
        selectArea_view3.visibility = View.INVISIBLE

        tv.setTextColor(resources.getColor(R.color.c333333))
        view.visibility = View.VISIBLE
    }
}
