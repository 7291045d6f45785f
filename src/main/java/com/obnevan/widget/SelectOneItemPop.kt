/*
 * Shows a RecyclerView list of DisplayItem values in a popup and reports the row the user taps.
 * The constructor configures a focusable window, clears isSelected on every item, and then builds
 * the view through initPop and initOption. When a row is tapped, the adapter records and redraws
 * the selection, and the outer listener looks up that position in mData, passes it to
 * callback.confirm and dismisses the window. The dismiss listener then calls callback.dismiss. An
 * extra button for another function is visible only when otherFun has text.
 */
package com.obnevan.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import java.lang.ref.WeakReference

/**
 * selectedItem is the list index highlighted when the list first binds; null highlights no row.
 */
class SelectOneItemPop<T: DisplayItem>(activity: Activity,
                                       itemList: List<T>,
                                       private val selectedItem: Int?,
                                       private val otherFun: String?,
                                       private val callback: CallBack<T>)
{

    interface CallBack<T: DisplayItem> {
        // 点击关闭
        fun cancel()

        // 点击确定
        fun confirm(selectItem: T?)

        // 其他功能
        fun otherFun()

        // 消失
        fun dismiss()
    }

    private val weak = WeakReference(activity)
    private var popWindow: PopupWindow? = PopupWindow()
    private var cancel: AppCompatTextView? = null
    private var ensure: AppCompatTextView? = null
    private var clear: AppCompatTextView? = null
    private var otherFunTv: AppCompatTextView? = null  // 其他功能
    private var wheelView: RecyclerView? = null
    private var mData:List<T>? = null // 数据源
    private var adapter: ItemAdapter<T>? = null
    /**
     * Set only when a row is tapped; until then it is null.
     */
    private var finalSelectedItem: T? = null

    init {
        popWindow?.apply {
            isFocusable = true
            isOutsideTouchable = false
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(ColorDrawable(weak.get()!!.resources.getColor(R.color.trans_black)))
        }
        mData = itemList
        // This changes the caller's own item objects, resetting their isSelected flag before the
        // list is shown.
        for (item in itemList) {
            item.isSelected = false
        }
        initPop()
    }

    private fun initPop() {
        val conentView = View.inflate(weak.get(), R.layout.layout_single_choice_pop_list, null)
        popWindow!!.contentView = conentView
        wheelView = conentView.findViewById(R.id.rv_all_staff)
        otherFunTv = conentView.findViewById(R.id.single_choice_pop_tv_other_fun)
        initOption()
    }

    private fun initOption() {
        // Runs on every dismissal, including those after a row tap or the other-function button,
        // so callback.dismiss follows confirm or otherFun.
        popWindow?.setOnDismissListener{
            callback.dismiss()
        }

        // The adapter gets a copy in the same order, so an adapter position indexes the same item
        // in mData.
        val itemList = mData!!.toMutableList()

        adapter = ItemAdapter<T>(itemList, selectedItem, object : ItemAdapter.OnItemClickListener {
            override fun onItemCLick(position: Int) {
                finalSelectedItem = mData?.get(position)
                callback.confirm(finalSelectedItem)
                popWindow?.dismiss()
            }
        })

        wheelView?.run {
            layoutManager = LinearLayoutManager(weak.get())
        }
        wheelView!!.adapter = adapter
        cancel?.setOnClickListener {
            callback.cancel()
        }
        clear?.setOnClickListener {
            adapter?.notifyDataSetChanged()
        }
        ensure?.setOnClickListener {
            callback.confirm(finalSelectedItem)
        }
        otherFunTv?.run {
            // Both null and "" hide the button; any other text shows it and becomes its label.
            visibility = if (otherFun.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            setOnClickListener {
                callback.otherFun()
                popWindow?.dismiss()
            }
            text = otherFun
        }
    }

    val pop: PopupWindow get() = popWindow!!

    class ItemAdapter<T: DisplayItem>(val mData: List<T>, var selectedItem: Int?, private val onItemClickListener: OnItemClickListener) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        interface OnItemClickListener {
            fun onItemCLick(position: Int)
        }

        class StaffView(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvStaffName: AppCompatTextView = itemView.findViewById(R.id.tv_staff_name)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return StaffView(LayoutInflater.from(parent.context).inflate(R.layout.item_single_choice_staff, parent, false))
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StaffView) {
                val item = mData[position]
                holder.tvStaffName.text = item.displayItem()

                // Only the row whose position equals selectedItem is marked selected, so the
                // selector drawable for tv_staff_name shows a single highlighted row.
                if (selectedItem != null) {
                    holder.tvStaffName.isSelected = (position==selectedItem)
                } else {
                    holder.tvStaffName.isSelected = false
                }
                // For example, tapping row 2 sets selectedItem to 2. notifyDataSetChanged then
                // rebinds every row so that only row 2 is selected, and the outer listener
                // receives position 2.
                holder.itemView.setOnClickListener {
                    selectedItem = position
                    notifyDataSetChanged()
                    onItemClickListener.onItemCLick(position)
                }
            }
        }
    }
}
