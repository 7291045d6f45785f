/*
 * A bottom-sheet dialog where the user picks a car brand, then one of its series, and then lands
 * on the model list. showBrands and showSeries redraw the same views and each starts its own
 * requests. seriesOfBrand records which page is current, and every callback checks it together
 * with isAdded, so late results for a page the user has left are dropped. toDictList turns (id,
 * name) pairs into BrandAdapter items, and setItems installs a fresh adapter with a pick callback.
 * The caller's dismiss listener runs from onDismiss.
 */
package com.obnevan.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.activity.ChooseCarModelActivity
import com.obnevan.model.DictList
import com.obnevan.model.DictListModel
import com.obnevan.viewmodel.SelectCarModelViewModel
import com.obnevan.widget.BrandAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.i.baselibrary.ui.view.CommItemDecoration

/**
 * 选择品牌底部弹框：上面是热门品牌，下面是按首字母排好的全部品牌；点一个品牌后在同一处列出它的车系，
 * 点车系进入车型列表（ChooseCarModelActivity）并关闭弹框。左上角返回键从车系回到品牌。
 *
 * 品牌和车系都用 BrandAdapter 的格子样式展示（caption 是名称，keyValue 是 id）。
 */
class ChooseBrandFragment : BottomSheetDialogFragment() {

    companion object {
        private const val KEY_CAR_INFO_ID = "car_info_id"

        /**
         * @param carInfoId 从哪辆车的车辆信息点进来的，随弹框保存
         */
        fun newInstance(carInfoId: String?): ChooseBrandFragment {
            val fragment = ChooseBrandFragment()
            // Storing the id in the arguments bundle keeps it across fragment recreation, unlike a
            // constructor parameter.
            fragment.arguments = Bundle().apply { putString(KEY_CAR_INFO_ID, carInfoId) }
            return fragment
        }
    }

    private lateinit var viewModel: SelectCarModelViewModel
    private lateinit var contentView: View

    /** 弹框关闭时回调；页面重建后不保留 */
    private var dismissListener: (() -> Unit)? = null

    /** 当前列出车系的品牌名，null 表示在品牌页 */
    private var seriesOfBrand: String? = null

    fun setOnDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, or the custom bottom-sheet
        // theme would not apply.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.fragment_choose_brand, container, false)
        // The view model is scoped to this dialog fragment, so it lives and dies with the sheet.
        viewModel = ViewModelProvider(this)[SelectCarModelViewModel::class.java]
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hot brands use four columns and the full list three. The decoration is added only here,
        // so redrawing pages never stacks spacing.
        initGrid(view.findViewById(R.id.choose_brand_rv_hot), 4)
        initGrid(view.findViewById(R.id.choose_brand_rv), 3)
        view.findViewById<TextView>(R.id.choose_brand_tv_close).setOnClickListener { dismiss() }
        // Back always reloads the brand page from the network, because showSeries cleared both
        // grids.
        view.findViewById<ImageView>(R.id.choose_brand_iv_back).setOnClickListener { showBrands() }
        showBrands()
    }

    private fun initGrid(recyclerView: RecyclerView, spanCount: Int) {
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        recyclerView.addItemDecoration(
            CommItemDecoration.createVertical(
                requireContext(),
                ContextCompat.getColor(requireContext(), android.R.color.transparent),
                16
            )
        )
    }

    /** 品牌页：热门品牌 + 全部品牌 */
    private fun showBrands() {
        seriesOfBrand = null
        contentView.findViewById<TextView>(R.id.choose_brand_tv_title).text = "选择品牌"
        contentView.findViewById<ImageView>(R.id.choose_brand_iv_back).visibility = View.GONE
        contentView.findViewById<TextView>(R.id.choose_brand_tv_all_title).text = "全部品牌"
        // The loading text stays until the full brand list answers. A hot-brand result alone does
        // not hide it.
        showEmpty("加载中…")

        viewModel.listPopularBrand({ hot ->
            if (!isAdded || seriesOfBrand != null) return@listPopularBrand
            val items = toDictList(hot.map { it.carBrandId to it.carBrandName })
            contentView.findViewById<TextView>(R.id.choose_brand_tv_hot_title).visibility =
                if (items.isEmpty()) View.GONE else View.VISIBLE
            // The hot title is shown only when there are hot items. In both grids, a pick passes
            // the id and name on to showSeries.
            setItems(R.id.choose_brand_rv_hot, items) { name, id -> showSeries(id, name) }
        })
        viewModel.brands({ list ->
            if (!isAdded || seriesOfBrand != null) return@brands
            // Brands are sorted by their first-letter field, and toDictList's index keeps that
            // order.
            val sorted = list.sortedBy { it.carBrandFirstLetter }
            val items = toDictList(sorted.map { it.carBrandId to it.carBrandName })
            setItems(R.id.choose_brand_rv, items) { name, id -> showSeries(id, name) }
            showEmpty(if (items.isEmpty()) "暂无品牌" else null)
        }, {
            // Only the full brand request has a failure handler here. A failed hot request just
            // leaves that grid empty.
            if (isAdded && seriesOfBrand == null) showEmpty("加载失败，请稍后重试")
        })
    }

    /** 车系页：隐藏热门品牌，在下方格子里列出该品牌的车系 */
    private fun showSeries(brandId: String, brandName: String) {
        // This is set before the request, so its callback can tell whether it is still current.
        // Example: tap brand A, go back, then tap brand B. A's late result sees seriesOfBrand
        // equal to B and is discarded.
        seriesOfBrand = brandName
        contentView.findViewById<TextView>(R.id.choose_brand_tv_title).text = brandName
        contentView.findViewById<ImageView>(R.id.choose_brand_iv_back).visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.choose_brand_tv_hot_title).visibility = View.GONE
        // Removing both adapters stops the old brand items from being tapped while the series
        // loads.
        contentView.findViewById<RecyclerView>(R.id.choose_brand_rv_hot).adapter = null
        contentView.findViewById<TextView>(R.id.choose_brand_tv_all_title).text = "选择车系"
        contentView.findViewById<RecyclerView>(R.id.choose_brand_rv).adapter = null
        showEmpty("加载中…")

        viewModel.seriesByBrandId(brandId) { series ->
            if (!isAdded || seriesOfBrand != brandName) return@seriesByBrandId
            val items = toDictList(series.map { it.carSeriesId to it.carSeriesName })
            setItems(R.id.choose_brand_rv, items) { _, seriesId ->
                ChooseCarModelActivity.startActivity(requireActivity(), seriesId)
                dismiss()
            }
            showEmpty(if (items.isEmpty()) "该品牌暂无车系" else null)
        }
    }

    /** (id, 名称) 转成 BrandAdapter 用的字典项 */
    private fun toDictList(pairs: List<Pair<String, String>>): DictListModel {
        val model = DictListModel()
        // The id fills both the first and the third slot and the list index becomes the position.
        // Series items are tagged "car_brand" too.
        pairs.forEachIndexed { index, (id, name) ->
            model.add(DictList(id, "car_brand", id, name, null, index, "1", null, null))
        }
        return model
    }

    private fun setItems(recyclerId: Int, items: DictListModel, onPick: (name: String, id: String) -> Unit) {
        val adapter = BrandAdapter(items)
        // 初始不高亮任何一项
        adapter.selectedPos = -1
        adapter.setOnItemClickListener { _, _, position ->
            adapter.notifyItemChanged(adapter.selectedPos)
            adapter.selectedPos = position
            adapter.notifyItemChanged(position)
            val item = adapter.data[position]
            // A missing caption or keyValue reaches the callback as an empty string.
            onPick(item.caption ?: "", item.keyValue ?: "")
        }
        contentView.findViewById<RecyclerView>(recyclerId).adapter = adapter
    }

    private fun showEmpty(text: String?) {
        contentView.findViewById<TextView>(R.id.choose_brand_tv_empty).apply {
            // Null hides the message. Any text, including the loading text, shows it.
            visibility = if (text == null) View.GONE else View.VISIBLE
            this.text = text ?: ""
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener runs after the framework's own dismiss handling, whether the sheet was
        // closed by code, by the close button or by a swipe.
        dismissListener?.invoke()
    }
}
