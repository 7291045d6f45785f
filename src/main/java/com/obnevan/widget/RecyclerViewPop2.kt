/*
 * Builds a full-screen popup that lists equipment items, or shows an empty-state hint when the
 * list is null or empty, and reports the user's choice through ClickCallBack. The constructor sets
 * up the PopupWindow and then inflates and wires its content once. Callers show the window through
 * the pop property. An item tap or the cancel button calls the callback first and then dismisses
 * the window.
 */
package com.obnevan.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.RecyclerViewPopAdapter2
import com.obnevan.model.EquipmenModelItem
import java.lang.ref.WeakReference

//全屏设备选择列表弹窗
class RecyclerViewPop2(var baseActivity: Activity, var lists: List<EquipmenModelItem>?, var title: String, val callback: ClickCallBack) {

    /**
     * The activity is held weakly and read back with get(), and the adapter's !! throws if it has
     * already been collected.
     */
    private val weak = WeakReference(baseActivity)
    private var popWindow: PopupWindow = PopupWindow()
    private var adapter: RecyclerViewPopAdapter2? = null

    init {
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false
        popWindow.width = LinearLayout.LayoutParams.MATCH_PARENT
        popWindow.height = LinearLayout.LayoutParams.MATCH_PARENT
        // Width and height match the parent, so this semi-transparent black background dims the
        // whole screen behind the list.
        popWindow.setBackgroundDrawable(ColorDrawable(0x50000000.toInt()))

        initPop()
    }

    private fun initPop() {
        val view = View.inflate(weak.get(), R.layout.select_equipment_pop_layout, null)
        popWindow.contentView = view
        val tvTitle = view.findViewById<TextView>(R.id.recyclerViewPop_tvTitle)
        val rv = view.findViewById<RecyclerView>(R.id.recyclerViewPop_RV)
        val ll_empty = view.findViewById<LinearLayout>(R.id.equipment_empty_layout)
        val tv_empty_hint = view.findViewById<TextView>(R.id.tv_empty_hint)
        val cancelSelect = view.findViewById<TextView>(R.id.cancel_select_type)

        rv.layoutManager = LinearLayoutManager(weak.get())
        if (title.isEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }
        // A null list is treated like an empty one, and the adapter below still receives an empty
        // mutable list.
        if (lists.isNullOrEmpty()) {
            rv.visibility = View.GONE
            ll_empty.visibility = View.VISIBLE
            tv_empty_hint.text = "暂无数据"
        } else {
            rv.visibility = View.VISIBLE
            ll_empty.visibility = View.GONE
        }
        // toMutableList gives the adapter its own list, so it never holds the caller's list
        // object.
        adapter = RecyclerViewPopAdapter2(weak.get()!!, lists?.toMutableList() ?: mutableListOf())
        rv.adapter = adapter
        adapter?.setMItemListener(object : RecyclerViewPopAdapter2.onClickItemListener {
            override fun OnItemListener(model: EquipmenModelItem) {
                callback.onClickItem(model)
                popWindow.dismiss()
            }
        })

        cancelSelect.setOnClickListener {
            callback.onCancelClick()
            popWindow.dismiss()
        }
    }

    /**
     * Only exposes the configured window; showing it is up to the caller.
     */
    val pop: PopupWindow get() = popWindow

    interface ClickCallBack {
        fun onClickItem(model: EquipmenModelItem)
        fun onCancelClick()
    }


}
