/*
 * Builds a filter popup with minimum and maximum price fields, a three-column grid of checkable
 * brands and a goods count label, and reports every change to a CallBack. Constructing it dims the
 * host activity window at once and installs a dismiss listener that restores it; the caller gets
 * the PopupWindow through pop to show it. Each edit in either price field and each brand tap calls
 * confirm with the current maximum, minimum and selected brand ids. The reselect button clears
 * both fields and the selection, then calls cancel. The selected id list belongs to ItemAdapter
 * and is shared by reference through chooseList.
 */
package com.obnevan.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.BrandItem
import com.obnevan.utils.StringUtils
import java.lang.ref.WeakReference

/**
 * staffList is copied into mData, so later changes to the caller's list do not reach the grid.
 * sList is the goods count text shown in the label.
 */
class SearchChooseItemPop(
    activity: Activity,
    staffList: List<BrandItem>,
    sList: String,
    callback: CallBack
) {

    private val callback: CallBack? = callback
    private var sList: String
    private var minPrice: AppCompatEditText? = null
    private var maxPrice: AppCompatEditText? = null
    private var totalGoods: AppCompatTextView? = null
    /**
     * initPop and initOption read the activity through get() to inflate the layout and build the
     * grid layout manager.
     */
    private val weak = WeakReference(activity)
    private val popWindow: PopupWindow = PopupWindow()
    /**
     * Last text seen by each price watcher. It stays null until the first edit, and the watchers
     * treat null the same as an empty field.
     */
    private var getMinPrice: String? = null
    private var getMaxPrice: String? = null
    private var chooseAgain: AppCompatTextView? = null
    private var confirmLayout: LinearLayout? = null
    private var brandRecycler: RecyclerView? = null
    private var adapter: ItemAdapter? = null
    /**
     * Null until the first brand tap, then the very list instance the adapter mutates, so clearing
     * it clears the adapter's selection.
     */
    private var chooseList: MutableList<String>? = null
    private var mData: MutableList<BrandItem>? = null

    /**
     * Focusable lets the price fields take keyboard input inside the popup.
     */
    init {
        //设置获取焦点
        popWindow.isFocusable = true
        //设置外部不可触摸
        popWindow.isOutsideTouchable = false
        // 设置弹出窗体的宽和高
        popWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置弹出窗体的背景
        val dw = ColorDrawable(0)
        popWindow.setBackgroundDrawable(dw)

        // These assignments must come before initPop(), which shows sList in the label and passes
        // mData!! to the adapter.
        this.mData = staffList.toMutableList()
        this.sList = sList
        initPop()
        // The window is dimmed to 0.4 as soon as the object is built, not when the popup is shown.
        val mWindow = activity.window
        val lp: WindowManager.LayoutParams? = mWindow?.attributes
        lp?.alpha = 0.4f
        mWindow?.attributes = lp
        // This listener is installed after initPop() has run, so it replaces the one set in
        // initOption(). A PopupWindow keeps only one dismiss listener, so dismissing restores the
        // window alpha and also calls callback.dismiss() here.
        popWindow.setOnDismissListener {
            val window = activity.window
            val params: WindowManager.LayoutParams? = window?.attributes
            params?.alpha = 1.0f
            window?.attributes = params
            this.callback?.dismiss()
            popWindow.dismiss()
        }

    }

    private fun initPop() {
        val view = View.inflate(weak.get(), R.layout.layout_search_choose_pop, null)

        popWindow.contentView = view

        // 设置弹出窗体显示时的动画
        popWindow.animationStyle = R.style.AnimTopRight
        minPrice = view.findViewById(R.id.choose_min_price)
        maxPrice = view.findViewById(R.id.choose_max_price)
        chooseAgain = view.findViewById(R.id.choose_again_tv)
        confirmLayout = view.findViewById(R.id.choose_confirm_layout)
        brandRecycler = view.findViewById(R.id.choose_brand_recycler)
        totalGoods = view.findViewById(R.id.total_goods)
        // For example, sList "12" shows "(12件商品)".
        totalGoods?.text = "(" + sList + "件商品)"
        // Tapping the confirm area only calls callback.dismiss(); it does not call
        // popWindow.dismiss() here.
        confirmLayout?.setOnClickListener {
            callback?.dismiss()
        }
        //重新选择
        chooseAgain?.setOnClickListener {
            // Each setText runs that field's watcher first. So confirm is called twice, the second
            // time with "", "" and the old selection, before the selection is cleared and cancel
            // is sent.
            minPrice?.setText("")
            maxPrice?.setText("")
            // Emptying the adapter's selection makes the rebind paint every item unchecked.
            chooseList?.clear()
            adapter?.notifyDataSetChanged()
            callback?.cancel("", "", emptyList())
        }

        //实时输入监听
        maxPrice?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Reports on every keystroke. For example, typing "5" with the minimum empty and no
            // brand chosen calls confirm("5", "", []). With minimum "10" and brand "a" chosen, it
            // calls confirm("5", "10", ["a"]).
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getMaxPrice = s.toString()
                if (getMinPrice.isNullOrEmpty()) {
                    if (chooseList.isNullOrEmpty()) {
                        callback?.confirm(s.toString(), "", emptyList())
                    } else {
                        callback?.confirm(s.toString(), "", chooseList!!)
                    }
                } else {
                    if (chooseList.isNullOrEmpty()) {
                        callback?.confirm(s.toString(), getMinPrice!!, emptyList())
                    } else {
                        callback?.confirm(
                            s.toString(),
                            getMinPrice!!,
                            chooseList!!
                        )
                    }
                }
                // Rebinding redraws every brand from the adapter's own selection.
                adapter?.notifyDataSetChanged()

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        //实时输入监听
        minPrice?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Works like the maximum watcher with the roles swapped: the typed text goes in the
            // minPrice slot and the stored maximum goes first.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getMinPrice = s.toString()
                if (getMaxPrice.isNullOrEmpty()) {
                    if (chooseList.isNullOrEmpty()) {
                        callback?.confirm("", s.toString(), emptyList())
                    } else {
                        callback?.confirm("", s.toString(), chooseList!!)
                    }
                } else {
                    if (chooseList.isNullOrEmpty()) {
                        callback?.confirm(getMaxPrice!!, s.toString(), emptyList())
                    } else {
                        callback?.confirm(
                            getMaxPrice!!,
                            s.toString(),
                            chooseList!!
                        )
                    }
                }
                adapter?.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        initOption()

    }

    private fun initOption() {
        // 监听popWindow
        popWindow.setOnDismissListener { callback?.dismiss() }
        adapter =
            ItemAdapter(mData!!,
                object : ItemAdapter.OnItemClickListener {
                    // sList is the adapter's own list, so chooseList aliases it from here on. The
                    // prices are read straight from the fields rather than from getMinPrice and
                    // getMaxPrice.
                    override fun onItemCLick(sList: MutableList<String>, position: Int) {
                        chooseList = sList
                        callback?.confirm(
                            maxPrice?.text.toString(),
                            minPrice?.text.toString(),
                            sList
                        )
                        StringUtils.ListToString(sList)
                    }
                })
        // Three brands per row.
        brandRecycler?.layoutManager = GridLayoutManager(weak.get(), 3)
        brandRecycler?.adapter = adapter
    }

    /**
     * Updates the goods count label. For example, num "30" shows "(30件商品)".
     */
    fun getTotalNum(num: String) {
        this.sList = num
        totalGoods?.text = "($sList" + "件商品)"
    }

    val pop: PopupWindow
        get() {
            return popWindow
        }

    interface CallBack {
        fun dismiss()
        /**
         * Arguments are ordered maximum first, then minimum, then the selected brand ids.
         */
        fun confirm(maxPrice: String,minPrice: String, sList: List<String>)
        fun cancel(maxPrice: String,minPrice: String, sList: List<String>)
    }

    class ItemAdapter(
        val mData: List<BrandItem>,
        private val onItemClickListener: OnItemClickListener
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Selected brand ids. The list survives rebinds and is the only source of each item's
         * checked state.
         */
        private var sList: MutableList<String> = mutableListOf()


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.search_choose_brand_item, parent, false)
            return StaffView(view)
        }

        override fun getItemCount(): Int {
            return mData.size
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StaffView) {
                val item = mData[position]
                holder.tvStaffName.text = item.name
                // A listener is set on each bind, replacing the one from the view's previous
                // position. The checked state and style are first set from sList with no listener.
                holder.tvStaffName.setOnCheckedChangeListener(null)
                holder.tvStaffName.isChecked = sList.contains(item.id)
                paintChecked(holder, holder.tvStaffName.isChecked)
                // position is captured at bind time. Each toggle passes the same live list to
                // onItemCLick.
                holder.tvStaffName.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        paintChecked(holder, true)
                        // This guard keeps a brand id from being added twice.
                        if (!sList.contains(item.id)) {
                            // Checking a brand whose id is null throws here.
                            sList.add(item.id!!)
                        }
                        onItemClickListener.onItemCLick(sList, position)
                    } else {
                        sList.remove(item.id)
                        onItemClickListener.onItemCLick(sList, position)
                        paintChecked(holder, false)
                    }
                }
            }
        }

        /** A checked brand is blue with white text, an unchecked one grey with dark text. */
        private fun paintChecked(holder: StaffView, checked: Boolean) {
            holder.tvStaffName.background = holder.itemView.resources.getDrawable(
                if (checked) R.drawable.shape_bg_6ed3fd_10 else R.drawable.shape_bg_ececec_10
            )
            holder.tvStaffName.setTextColor(
                holder.itemView.resources.getColor(if (checked) R.color.cFFFFF else R.color.c333333)
            )
        }

        interface OnItemClickListener {
            fun onItemCLick(sList: MutableList<String>, position: Int)
        }


        /**
         * Holds the tv_name view, a CheckBox that carries both the brand name and its checked
         * state.
         */
        class StaffView(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvStaffName: CheckBox = itemView.findViewById(R.id.tv_name)
        }
    }
}
