/*
 * Shows order categories as a vertical list in a focusable, full-width popup, where each category
 * row holds a four-column grid of its child types. The constructor inflates the layout and wires
 * both adapters, but showing the popup is left to the caller through the pop property. A tap in
 * any child grid passes from OrderChildTypeAdapter's lambda through
 * ItemAdapter.OnItemClickListener to CallBack.confirm, and then the popup dismisses itself. The
 * current choice is highlighted by comparing each child with selectedItem, which is passed down to
 * every grid unchanged.
 */
package com.obnevan.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.OrderChildTypeBean
import com.obnevan.model.OrderTypeBean
import java.lang.ref.WeakReference

class AllOrderTypePop(
    activity: Activity,
    var itemList: List<OrderTypeBean?>?,
    private val selectedItem: OrderChildTypeBean?,
    private var callback: CallBack
) {
    /**
     * Set just before confirm is called; nothing else reads it.
     */
    private var finalSelectedItem: OrderChildTypeBean? = null
    private var wheelView:   RecyclerView? = null
    private var weak: WeakReference<Activity>
    private var adapter: ItemAdapter? = null
    private var popWindow: PopupWindow

    init {
        weak = WeakReference<Activity>(activity)
        popWindow = PopupWindow()
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A ColorDrawable of colour zero is fully transparent, so the popup adds no visible
        // background around its content.
        popWindow.setBackgroundDrawable(ColorDrawable(0))
        initPop()
    }


    /**
     * Callers must show the popup through this property, since construction only builds it.
     */
    val pop: PopupWindow
        get() = popWindow

    private fun initPop() {
        // Only the weak reference holds the activity, so get() returns null once the activity has
        // been collected.
        val contentView = View.inflate(
            weak.get(),
            R.layout.layout_all_order_type_pop, null
        )
        popWindow.contentView = contentView
        wheelView = contentView.findViewById(R.id.all_order_type_rv)
        initOption()
    }


    private fun initOption() {
        // This empty listener means dismissal does no extra work.
        popWindow.setOnDismissListener {  }
        adapter = ItemAdapter(itemList, selectedItem,
            object : ItemAdapter.OnItemClickListener{
                override fun onItemCLick(item: OrderChildTypeBean){
                    finalSelectedItem = item
                    // item is a non-null parameter, so the !! cannot throw, and confirm runs while
                    // the popup is still showing, before dismiss.
                    callback.confirm(finalSelectedItem!!)
                    popWindow.dismiss()
                }
            })
        wheelView?.layoutManager = LinearLayoutManager(weak.get())
        // initPop assigns wheelView before calling this, so the !! holds provided the layout
        // contains all_order_type_rv.
        wheelView!!.adapter = adapter
    }


    interface CallBack {
        fun confirm(selectItem: OrderChildTypeBean)
    }


    /**
     * Outer list adapter: one row per category, and each row carries its own nested grid of child
     * types.
     */
    class ItemAdapter(
        val mData: List<OrderTypeBean?>?,
        var selectedItem: OrderChildTypeBean?,
        private val onItemClickListener: OnItemClickListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.all_order_type_item, parent, false)
            return ItemView(itemView)
        }

        override fun getItemCount(): Int {
            // Null and empty lists both give zero rows, so onBindViewHolder's mData!! is never
            // reached without data.
            return if (mData == null || mData.isEmpty()) 0 else mData.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemView) {
                // A null entry still binds: its name is blank and its grid receives a null list,
                // so that grid shows no children.
                val item = mData!![position]
                holder.tvName.text = item?.name
                val rv = holder.rvChild
                // A fresh layout manager and adapter are created on every bind, so a recycled row
                // never keeps the previous category's children.
                rv.layoutManager = GridLayoutManager(holder.itemView.context, 4)
                // Every grid gets the same selectedItem, so whichever grid holds an equal child
                // highlights it.
                rv.adapter = OrderChildTypeAdapter(item?.categoryInfos,selectedItem){
                    onItemClickListener.onItemCLick(it)
                }

            }
        }


        class ItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: AppCompatTextView =
                itemView.findViewById(R.id.all_order_type_item_tv_name)
            val rvChild: RecyclerView =
                itemView.findViewById(R.id.all_order_type_item_rv_child)
        }



        interface OnItemClickListener{
            fun onItemCLick(item: OrderChildTypeBean)
        }
    }


    /**
     * Grid adapter for one category's child types; it renders names, marks the selected one and
     * forwards taps.
     */
    class OrderChildTypeAdapter(
        val mData: List<OrderChildTypeBean?>?,
        var selectedItem: OrderChildTypeBean?,
        val onItemClick: (OrderChildTypeBean) -> Unit

    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.order_child_type_item, parent, false)
            return OrderChildView(itemView)
        }

        override fun getItemCount(): Int {
            return if (mData == null || mData.isEmpty()) 0 else mData.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is OrderChildView) {
                val child = mData!![position]
                holder.tvName.apply {
                    text = child?.name
                    // Equality uses OrderChildTypeBean's equals; when selectedItem is null, only
                    // null entries match.
                    isSelected = (child ==  selectedItem)
                    // Nothing here changes selectedItem, so the highlight stays on the earlier
                    // choice until new adapters are built.
                    setOnClickListener {
                        onItemClick(child!!)
                    }
                }

            }
        }


        class OrderChildView(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: AppCompatTextView =
                itemView.findViewById(R.id.order_child_type_item_tv_name)
        }

    }

}
