/*
 * Builds a full-width popup that shows a three-column grid of dictionary entries, reports the
 * tapped entry's caption and keyValue to the callback and then closes. The constructor sets up the
 * PopupWindow and then calls initPop, so the adapter exists before upDataAll or pop are used.
 * Callers show the window through pop, and tapping the empty area or an entry dismisses it through
 * closePop.
 */
package com.obnevan.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.DictListModel
import com.i.baselibrary.ui.view.CommItemDecoration
import java.lang.ref.WeakReference

/**
 * 描述： 选择品牌，型号选择pop窗
 */
class SelectBrandPop(baseActivity: Activity, var data: DictListModel, val callback:(String, String)->Unit) {

    /**
     * The activity is held weakly and read with get() each time setup needs a context.
     */
    private val weak = WeakReference(baseActivity)
    private val tvList: MutableList<TextView> = mutableListOf()
    private val popWindow: PopupWindow = PopupWindow()
    private lateinit var adapter:BrandAdapter

    init {
        // The window is neither focusable nor closed by outside touches, so it closes through
        // closePop or a dismiss call on pop.
        popWindow.isFocusable = false
        popWindow.isOutsideTouchable = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.setBackgroundDrawable(ColorDrawable(0x50000000))
        initPop()
    }


    private fun initPop() {
        val popView = View.inflate(weak.get(), R.layout.pop_select_brand, null)
        popWindow.contentView = popView
        val rvBrand = popView.findViewById<RecyclerView>(R.id.rv_brand)
        val emptyView = popView.findViewById<View>(R.id.view_empty)
        rvBrand.layoutManager = GridLayoutManager(weak.get(), 3)
        rvBrand.addItemDecoration(CommItemDecoration.createVertical(weak.get()!!, ContextCompat.getColor(weak.get()!!, android.R.color.transparent), 16))
        adapter = BrandAdapter(data)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.notifyItemChanged(adapter.selectedPos)
            adapter.selectedPos = position
            adapter.notifyItemChanged(adapter.selectedPos)
            // Both caption and keyValue are asserted non-null for the tapped entry.
            callback.invoke(adapter.data[position].caption!!, adapter.data[position].keyValue!!)
            closePop()
        }
        rvBrand.adapter = adapter
        emptyView.setOnClickListener {
            closePop()
        }
    }

    /**
     * This replaces the stored model and passes it to the adapter's addData, while the click
     * handler reads entries from adapter.data rather than from this field.
     */
    fun upDataAll(data:DictListModel){
        this.data = data
        adapter.addData(data)
    }
    val pop: PopupWindow get() = popWindow

    fun closePop() {
        // The dismiss is skipped when the window is not showing, so closePop can be called more
        // than once.
        if (popWindow.isShowing)
            popWindow.dismiss()
    }


}
