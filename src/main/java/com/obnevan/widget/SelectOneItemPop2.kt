/*
 * Shows a bottom popup holding a four-column grid of items, lets the user pick one, and reports
 * the choice through CallBack. The constructor keeps the activity only through a weak reference,
 * sets up the PopupWindow, clears every item's isSelected flag, then calls initPop to inflate the
 * layout and find its views, which in turn calls initOption to wire the adapter and the buttons. A
 * tap in the grid flows from ItemAdapter's listener into finalSelectedItem, which the confirm
 * button hands to callback.confirm. The caller shows the popup through pop.
 */
package com.obnevan.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import java.lang.ref.WeakReference

class SelectOneItemPop2<T : DisplayItem>(
    activity: Activity,
    itemList: List<T>,
    private val selectedItem: Int?,
    private val otherFun: String?,
    private var callback: CallBack<T>,
) {

    /**
     * Held weakly so the popup does not keep the activity alive, which is why every use goes
     * through get().
     */
    private var weak: WeakReference<Activity>? = null

    private var popup_btn_layout: LinearLayout? = null
    private var popWindow: PopupWindow? = null
    private var otherFunTv: androidx.appcompat.widget.AppCompatTextView? = null
    private var popup_cancel: TextView? = null
    private var popup_sure: TextView? = null
    private var popup_title: TextView? = null
    private var wheelView: RecyclerView? = null
    private var mData: List<T>? = null
    private var adapter: SelectOneItemPop2.ItemAdapter<T>? = null

    //记录被选中的数据
    private var finalSelectedItem: T? = null

    init {
        weak = WeakReference(activity)
        popWindow = PopupWindow()
        popWindow!!.isFocusable = true
        popWindow!!.isOutsideTouchable = false
        popWindow!!.width = WindowManager.LayoutParams.MATCH_PARENT
        popWindow!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        popWindow!!.setBackgroundDrawable(ColorDrawable(0x50000000))
        //降原数据保存
        mData = itemList
        //恢复默认
        itemList.forEach {
            it.isSelected = false
        }

        // Must run after mData is assigned, because initOption builds the adapter from mData!!.
        initPop()
    }

    private fun initPop() {
        val view = View.inflate(weak!!.get(), R.layout.layout_single_choice_pop_list2, null)
        popWindow!!.contentView = view
        popWindow!!.animationStyle = R.style.BottomPopWindowAnim
        wheelView = view.findViewById(R.id.rv_all_staff)
        popup_btn_layout = view.findViewById(R.id.popup_btn_layout)
        popup_title = view.findViewById(R.id.popup_title)
        popup_cancel = view.findViewById(R.id.popup_cancel)
        popup_sure = view.findViewById(R.id.popup_sure)
        initOption()
    }

    private fun initOption() {
        //PopupWindow消失的事件
        popWindow?.setOnDismissListener {
            callback.dismiss()
        }
        // The adapter gets a copy of the list in the same order, so a position it reports indexes
        // mData to the same item.
        adapter = ItemAdapter(mData!!.toMutableList(), selectedItem, weak?.get(), object : ItemAdapter.OnItemClickListener {
            override fun onItemCLick(position: Int) {
                finalSelectedItem = mData?.get(position)
            }
        })
        // Four columns; for example, ten items lay out as rows of 4, 4 and 2.
        wheelView?.layoutManager = GridLayoutManager(weak?.get(), 4)
        wheelView!!.adapter = adapter

        popup_cancel?.setOnClickListener {
            callback.cancel()
            popWindow?.dismiss()
        }
        popup_sure?.setOnClickListener {
            // The callback is invoked before dismiss, so confirm is reported ahead of the dismiss
            // callback.
            callback.confirm(finalSelectedItem)
            popWindow?.dismiss()
        }

    }

    val pop: PopupWindow get() = popWindow!!

    interface CallBack<T : DisplayItem> {
        fun confirm(selectItem: T?)
        fun cancel()
        fun dismiss()
        fun otherFun()
    }

    /**
     * selectedItem is a position in mData, not an item, and null means nothing is highlighted.
     */
    class ItemAdapter<T : DisplayItem>(
        val mData: MutableList<T>,
        var selectedItem: Int?,
        var context: Context?,
        private val onItemClickListener: OnItemClickListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return StaffView(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_single_choice_staff2, parent, false)
            );
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        /**
         * Example: with selectedItem = 2, the cell at position 2 gets white text on the
         * highlighted background and every other cell gets dark text on the grey shape. Tapping
         * position 5 sets selectedItem to 5, and notifyDataSetChanged rebinds all cells, so cell 2
         * returns to grey.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StaffView) {
                holder.tvStaffName.text = mData[position].displayItem()
                if (selectedItem != null) {
                    holder.tvStaffName.isSelected = position == selectedItem
                } else {
                    holder.tvStaffName.isSelected = false
                }
                // Mirrors the isSelected test above, so text colour and background always agree
                // with the selected state.
                if (selectedItem == null || selectedItem != position) {
                    holder.tvStaffName.setTextColor(context!!.resources.getColor(R.color.c333333))
                    holder.tvStaffName.background =
                        context!!.getDrawable(R.drawable.shape_f4f4f4_15)
                } else {
                    holder.tvStaffName.setTextColor(context!!.resources.getColor(R.color.bg_white))
                    holder.tvStaffName.background =
                        context!!.getDrawable(R.drawable.shape_fuel_charging_bg)
                }

                holder.itemView.setOnClickListener {
                    selectedItem = position
                    // The whole list is rebound so the previously highlighted cell loses its
                    // highlight as well.
                    notifyDataSetChanged()
                    // Runs after the adapter updates its own selection, so the outer class learns
                    // of the tap only after the highlight has changed.
                    onItemClickListener.onItemCLick(position)
                }
            }
        }

        class StaffView(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvStaffName: androidx.appcompat.widget.AppCompatTextView =
                itemView.findViewById(R.id.tv_staff_name)
        }

        interface OnItemClickListener {
            fun onItemCLick(position: Int)
        }
    }
}
