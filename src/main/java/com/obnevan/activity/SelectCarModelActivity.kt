/*
 * Lets the user pick a car brand from a list sorted by first letter, with a hot-brands row at the
 * top, a side letter index and a text search. Picking a brand loads its series into a popup, and
 * picking a series either returns it to the caller or opens ChooseCarModelActivity, depending on
 * the start type. initView runs initRecyclerView and then initAdapter, and initAdapter calls
 * getData, which fills listData. The item decoration, the adapter and the index listener all read
 * the shared listData by position.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.SelectCarModelAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.BrandIdModelItem
import com.obnevan.model.BrandsModelItem
import com.obnevan.model.CarBySeriesIdModelItem
import com.obnevan.model.CarLibBrand
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.SelectCarModelViewModel
import com.obnevan.widget.RecyclerViewPop
import com.obnevan.widget.select.CustomItemDecoration
import com.zaaach.citypicker.util.ScreenUtil
import kotlinx.android.synthetic.main.activity_select_car_model.*
import java.util.Collections

@Viewable(layout = R.layout.activity_select_car_model)
class SelectCarModelActivity : BaseXActivity<SelectCarModelViewModel>(SelectCarModelViewModel::class.java) {

    /**
     * Stays "" when the extra is absent, and startActivity stores null by default. isNullOrEmpty
     * treats both the same way, as the mode that returns the selection.
     */
    private var mStartType: String? = ""
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: SelectCarModelAdapter? = null
    /**
     * Filled by getData. Index 0 is the hot placeholder, followed by the brands sorted by first
     * letter, so brand positions are shifted by one.
     */
    private var listData: MutableList<BrandsModelItem> = ArrayList()
    /**
     * Each distinct first letter in listData order, given to the side index. The first entry comes
     * from the hot placeholder.
     */
    var customLetters = ArrayList<String>()

    //首字母和ListView位置的映射
    var letters = HashMap<String, Int>()

    override fun initView() {
        if (intent.extras != null && intent.extras!!.containsKey(START_TYPE)) {
            mStartType = intent.extras?.getString(START_TYPE)
        }

        car_model_search_layout.visibility = View.VISIBLE
        tv_title.visibility = View.VISIBLE
        select_car_title_line.visibility = View.VISIBLE
        title_tvTitle.visibility = View.VISIBLE
        title_tvTitle.text = "" + resources.getString(R.string.select_brand)
        car_ivBack.visibility = View.GONE

        selectCarModel_fastIndexView.setNavigationBarHeight(ScreenUtil.getNavigationBarHeight(this))
        selectCarModel_fastIndexView.setOverlayTextView(tvtitlePop)
        selectCarModel_fastIndexView.setLetterBg(side_bar_leter_bg)
        // This order is required: initAdapter dereferences layoutManager with !!, so
        // initRecyclerView must run first.
        initRecyclerView()
        initAdapter()
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        selectCarModel_RV.layoutManager = layoutManager
        // Headers are keyed by carBrandFirstLetter, while the label uses the brand name for the
        // hot row and the upper-cased letter for the others.
        selectCarModel_RV.addItemDecoration(CustomItemDecoration(this, object : CustomItemDecoration.TitleDecorationCallback {
            override fun getGroupId(position: Int): String {
                return listData[position].carBrandFirstLetter
            }

            override fun getGroupName(position: Int): String {
                val model = listData[position]
                // The hot row shows its brand name as the header instead of a letter.
                if (model.type == BrandsModelItem.TYPE_HOT) {
                    return model.carBrandName
                }
                return model.carBrandFirstLetter.toUpperCase()
            }

        }))
    }

    private fun getData() {
        // The hot-brand request is independent of the brand list and binds into the adapter on its
        // own, so it may finish before or after the brands arrive.
        viewModel?.listPopularBrand({
            it?.let {
                adapter!!.bindHotCars(it.toMutableList())
                adapter!!.notifyDataSetChanged()
            }
        })

        viewModel?.brands({ list ->
            if (list != null && list.isNotEmpty()) {
                // This is a plain string comparison, and Collections.sort is stable, so brands
                // sharing a letter keep the server's order; for example, B1, A1, B2 becomes A1,
                // B1, B2.
                Collections.sort(list, Comparator { o1, o2 ->
                    o1.carBrandFirstLetter.compareTo(o2.carBrandFirstLetter)
                })
                for (model in list) {
                    // TYPE_NORMAL marks an ordinary brand row, whose header is its upper-cased
                    // first letter. The hot row uses TYPE_HOT.
                    model.type = BrandsModelItem.TYPE_NORMAL
                }
                listData.addAll(list)
                val hotItem = BrandsModelItem("热", "", "", "", "", BrandsModelItem.TYPE_HOT)
                // Inserting the placeholder at 0 puts the hot row first and moves every brand down
                // one position.
                listData.add(0, hotItem)


                // This records the first position of each letter. For listData [hot, A, A, B],
                // letters gets A→1 and B→3, and customLetters becomes [hot letter, A, B].
                var index = 0
                for (i in listData) {
                    val targetLetter = i.carBrandFirstLetter
                    if (!letters.containsKey(targetLetter)) {
                        letters[targetLetter] = index
                        customLetters.add(targetLetter)
                    }
                    index++
                }
                selectCarModel_fastIndexView.setLetters(customLetters)
                adapter?.notifyDataSetChanged()
            }
        }, {})
    }

    /**
     * Fetches the series of one brand and shows them in a popup. Both the regular and the hot
     * click listeners route here.
     */
    fun initPop(carBrandId: String, brand: String) {
        viewModel?.seriesByBrandId(carBrandId) {
            it?.let { listBrand ->
                val recyclerViewPop = RecyclerViewPop(this, listBrand, brand, object : RecyclerViewPop.ClickCallBack {
                    override fun onClickItem(model: BrandIdModelItem) {
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putSerializable("carModel", model)
                        bundle.putString("brand", brand)
                        bundle.putString("carBrandId", carBrandId)
                        intent.putExtras(bundle)
                        //没有启动类型时把选择结果返回给调用方，否则继续选择车型
                        if (mStartType.isNullOrEmpty()) {
                            setResult(RESULT_OK, intent)
                            finish()
                        } else {
                            ChooseCarModelActivity.startActivity(this@SelectCarModelActivity, model.carSeriesId)
                        }
                    }
                })
                // Anchored to the list's window at the top edge, with no offset.
                recyclerViewPop.pop.showAtLocation(selectCarModel_RV, Gravity.TOP, 0, 0)
            }
        }
    }

    override fun addListener() {
        car_ivBack.setOnClickListener { finish() }
        //清空输入框
        car_model_iv_clear.setOnClickListener {
            car_model_et_search.setText("")
        }
        car_model_et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // The clear icon shows only for non-blank text, so input made only of spaces hides it.
            override fun afterTextChanged(p0: Editable?) {
                val strSearch = p0.toString()
                if (strSearch.trim().isEmpty()) {
                    car_model_iv_clear.visibility = View.GONE
                } else {
                    car_model_iv_clear.visibility = View.VISIBLE
                }

            }

        })

        // This is a linear scan for the first row whose first letter equals the touched letter.
        // With [hot, A, A, B], touching B scrolls to position 3, and a letter with no match does
        // nothing.
        selectCarModel_fastIndexView.setOnIndexChangedListener { s, _ ->
            if (listData.isNotEmpty()) {
                if (TextUtils.isEmpty(s)) return@setOnIndexChangedListener
                var i = 0
                val length = listData.size
                if (length > 0) {
                    do {
                        // "热" is matched on the first pass and always jumps to the top while
                        // showing the hot title, whatever row i points at.
                        if (TextUtils.equals(s, "热")) {
                            //第一個
                            layoutManager!!.scrollToPositionWithOffset(0, 0)
                            hot_brand_title.visibility = View.VISIBLE
                            break
                        }else if (TextUtils.equals(s, listData[i].carBrandFirstLetter)) {
                            if (layoutManager != null) {
                                layoutManager!!.scrollToPositionWithOffset(i, 0)
                                hot_brand_title.visibility = View.GONE
                                break
                            }
                        }

                        i++
                    } while (i < length)
                }
            }
        }
        // The empty check does not trim, so input made only of spaces is still sent as a search.
        car_search_btn.setOnClickListener {
            if (car_model_et_search.text.toString().isEmpty()) {
                ToastUtil.showShort("请先输入你喜欢的汽车")
                return@setOnClickListener
            }
            // Each search result is copied field by field into CarBySeriesIdModelItem. A null
            // result still opens ChooseCarModelActivity, with an empty list.
            getViewModel().carSearch(car_model_et_search.text.toString(), {

                val list = ArrayList<CarBySeriesIdModelItem>()
                list.clear()
                if (it != null) {
                    for (i in it) {
                        list.add(CarBySeriesIdModelItem(i.carBrandId, i.carBrandName, i.carModelId, i.carModelName,
                                i.carSeriesId, i.carSeriesName, i.factoryPrice, i.status, i.year))
                    }
                }
                ChooseCarModelActivity.startActivity(this@SelectCarModelActivity, list)
            }, {

            })
        }
    }

    fun initAdapter() {
        adapter = SelectCarModelAdapter(this@SelectCarModelActivity, listData)
        selectCarModel_RV.adapter = adapter
        adapter!!.setLayoutManager(layoutManager!!)
        adapter?.setMItemListener(object : SelectCarModelAdapter.onClickItemListener {
            override fun OnItemListener(model: BrandsModelItem) {
                initPop(model.carBrandId, model.carBrandName)
            }
        })

        adapter?.setMhotItemListener(object : SelectCarModelAdapter.onClickHotItemListener {
            override fun onHotItemListener(model: CarLibBrand) {
                initPop(model.carBrandId, model.carBrandName)
            }

        })
        // getData runs only after the adapter exists, because its callbacks dereference adapter
        // with !!.
        getData()
        //选择车辆时下拉列表时标题栏的变化
        selectCarModel_RV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // The floating hot title is visible only while position 0, the hot row, is the first
            // visible item. For example, scrolling so that row 2 is on top hides it.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition()
                if (firstVisibleItemPosition!! > 0) {
                    hot_brand_title.visibility = View.GONE
                } else {
                    hot_brand_title.visibility = View.VISIBLE
                }
            }
        })
    }

    companion object {
        const val START_TYPE = "startType"
        /**
         * START_TYPE is always written, even when it is null. The default call therefore leads to
         * the branch in initPop that returns the selection.
         */
        fun startActivity(activity: Activity, startType: String? = null) {
            val intent = Intent(activity, SelectCarModelActivity::class.java)
            val bundle = Bundle()
            bundle.putString(START_TYPE, startType)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
