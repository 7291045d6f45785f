/*
 * Inflates a title and a vertical RecyclerView into a focusable, outside-touchable full-screen
 * popup with a background drawable. Item taps reported by RecyclerViewPopAdapter are passed to
 * ClickCallBack.onClickItem without dismissing, so closing after a choice is left to the caller
 * through pop. Taps that reach the inflated root view dismiss the popup.
 */
package com.obnevan.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.RecyclerViewPopAdapter
import com.obnevan.model.BrandIdModelItem

import java.lang.ref.WeakReference

/**
 * This is a full-screen list popup with a title. The caller shows it via pop.
 */
class RecyclerViewPop(
    baseActivity: Activity,
    lists: List<BrandIdModelItem>,
    title: String,
    val  callback: ClickCallBack) {

     var baseActivity: Activity
     var lists: List<BrandIdModelItem>
     var title: String
    /**
     * Inflation and the adapter use this reference; because baseActivity also holds the same
     * activity strongly, it is not cleared while this object is alive.
     */
    private val weak: WeakReference<Activity>
    private val popWindow: PopupWindow
    private var adapter: RecyclerViewPopAdapter? = null


    init {
        this.baseActivity = baseActivity
        this.lists = lists
        this.title = title
        weak = WeakReference(baseActivity)
        popWindow = PopupWindow()
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = true
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT //设置popupwindow的宽高
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.setBackgroundDrawable(ColorDrawable(0x50000000))
        // Runs last in init, once popWindow exists, because it sets the window's content view.
        initPop()
    }

    private fun initPop() {
        val get = View.inflate(weak.get(), R.layout.recyclerview_pop, null)
        popWindow.contentView = get
        val recyclerViewPop_tvTitle =
            get.findViewById<TextView>(R.id.recyclerViewPop_tvTitle)
        val recyclerViewPop_RV = get.findViewById<RecyclerView>(R.id.recyclerViewPop_RV)
        recyclerViewPop_RV.layoutManager = LinearLayoutManager(weak.get())
        recyclerViewPop_tvTitle.text = this.title
        // The !! throws if the weak reference is empty; the adapter receives the same list object
        // stored in lists.
        adapter = RecyclerViewPopAdapter(weak.get()!!, this.lists)
        recyclerViewPop_RV.adapter = adapter
        // Only forwards the model; the popup stays open.
        adapter?.setMItemListener(object : RecyclerViewPopAdapter.onClickItemListener {
            override fun OnItemListener(model: BrandIdModelItem) {
               callback.onClickItem(model)
            }
        })
        // Listener on the root view only, so taps consumed by child views do not dismiss.
        get.setOnClickListener {
            popWindow.dismiss()
        }
    }


    val pop: PopupWindow get() = popWindow

    /**
     * Receives the BrandIdModelItem of each tapped row.
     */
    interface ClickCallBack{
        fun onClickItem(model:BrandIdModelItem)

    }

}
