/*
 * Shows a full-width, focusable popup that lists device entries by sn with one row marked as
 * selected, and reports the chosen entry through CallBack.confirm when the confirm button is
 * tapped. The outer class inflates the layout and wires an ItemAdapter whose row taps move the
 * highlight and also reinstall the confirm button's listener for that item. The first entry whose
 * sn equals its rs starts out selected, both in the adapter and in the confirm listener. If no
 * entry matches, confirm does nothing until a row is tapped.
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
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.obnevan.R
import com.obnevan.model.DeviceMessageItem
import java.lang.ref.WeakReference

class SelectDevicePop(activity: Activity,var itemList:List<DeviceMessageItem>?,private val callback: CallBack) {

    private lateinit var adapter: ItemAdapter
    private val weak = WeakReference(activity)
    private val popWindow: PopupWindow
    /**
     * This is assigned only just before the callback fires, inside the confirm listener.
     */
    private var finalSelectedItem: DeviceMessageItem? = null
    private var wheelView: RecyclerView? = null
    private var confirm: AppCompatTextView? = null


    init {
        popWindow = PopupWindow()
        // The window is focusable, so it receives key input while it is shown, but it is not
        // closed by outside touches.
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        initPop()
    }

    private fun initPop() {
        val popView = View.inflate(weak.get(), R.layout.layout_select_device_pop, null)
        popWindow.contentView = popView
        wheelView = popView.findViewById(R.id.select_device_rv)
        confirm = popView.findViewById(R.id.select_device_confirm)
        initOption()
    }

    private fun initOption() {
        popWindow.setOnDismissListener {
        }
        // Each tap replaces the confirm listener, so confirm reports the last tapped item. A
        // preselected row sets the listener for its item, so confirm reports it without a tap.
        val clickListener = object : ItemAdapter.OnItemClickListener{
            override fun onItemCLick(item: DeviceMessageItem) {
                // the confirm button only acts once an item has been tapped
                confirm?.setOnClickListener {
                    finalSelectedItem = item
                    callback.confirm(finalSelectedItem!!)
                    popWindow.dismiss()
                }
            }
        }
        adapter = ItemAdapter(itemList, clickListener)
        // firstOrNull uses the same sn == rs test as the adapter's indexOfFirst, so the
        // highlighted row and the item that confirm reports start out the same.
        itemList?.firstOrNull { item -> item.sn == item.rs }?.let { clickListener.onItemCLick(it) }

        wheelView?.layoutManager = LinearLayoutManager(weak.get())
        // The layout must contain select_device_rv, because wheelView is asserted non-null here.
        wheelView!!.adapter = adapter
    }

    val pop: PopupWindow get() = popWindow


    interface CallBack{
        fun confirm(selectItem:DeviceMessageItem)
    }

    /**
     * Binds each entry's sn into a row and tracks the highlighted position in selectNum. A tap
     * notifies the listener first, then moves the highlight and rebinds every row.
     */
    class ItemAdapter(val mData:List<DeviceMessageItem>?,private val onItemClickListener: OnItemClickListener): RecyclerView.Adapter<ViewHolder>(){

        private var selectNum:Int?=null

        class ItemView(itemView: View):ViewHolder(itemView){
            val tvChoose=itemView.findViewById<AppCompatTextView>(R.id.choose_item_choose)
            val tvName=itemView.findViewById<AppCompatTextView>(R.id.choose_item_name)
        }

        init {
            // preselect the first item whose sn matches its rs, otherwise none
            selectNum = mData?.indexOfFirst { item -> item.sn == item.rs } ?: -1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.select_device_item,parent,false)
            return ItemView(view)
        }

        override fun getItemCount(): Int {
            // A null list shows zero rows, so onBindViewHolder's mData!! is never reached for it.
            return mData?.size ?: 0
        }

        interface OnItemClickListener{
            fun onItemCLick(item: DeviceMessageItem)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            if (holder is ItemView){
                val item = mData!![position]
                holder.tvName.text = item.sn
                holder.itemView.setOnClickListener {
                    onItemClickListener.onItemCLick(item)
                    selectNum = position
                    // Rebinding every row makes the previously highlighted row lose its selected
                    // background.
                    notifyDataSetChanged()
                }
                // Both branches set the background, because a recycled holder keeps the drawable
                // from its last position.
                if (selectNum == null || position != selectNum){
                    holder.tvChoose!!.background = holder.itemView.resources.getDrawable(R.drawable.gift_pack_icon_check_no)
                }else{
                    holder.tvChoose!!.background = holder.itemView.resources.getDrawable(R.drawable.icon_cxj_select_device)
                }
            }

        }

    }

}
