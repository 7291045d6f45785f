/*
 * Shows a list of cash accounts plus an add-account entry, and each list element picks its own row
 * layout through its type() value. addAllData replaces the whole list and refreshes it.
 * getItemViewType feeds each element's type into onCreateViewHolder, and onBindViewHolder then
 * branches on the element's class. Account rows offer set-default, release and click actions,
 * while the empty entry offers only click, and all of them go to one optional callback.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.CashAccountModel
import com.obnevan.model.EmptyCashAccountModel
import com.obnevan.model.ItemType
import com.obnevan.utils.toSecret

class CashAccountAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the row actions, and each method gets the list element behind the tapped row.
     */
    interface OnItemClickCallBack {
        fun onSetDefault(item: ItemType)
        fun onRelease(item: ItemType)
        fun onClick(item: ItemType)
    }

    private var mContext: Context
    private val mDatas: ArrayList<ItemType> = ArrayList()

    /**
     * Gives the JVM setter another name so it does not clash with setListener, which has the same
     * signature.
     */
    @set:JvmName("assignListener")

    var listener: OnItemClickCallBack? = null

    fun setListener(listener: OnItemClickCallBack?) { this.listener = listener }
    init {
        mContext = context
    }

    //添加数据
    fun addAllData(datas: List<ItemType>) {
        // Clears before adding, so each call replaces the list instead of appending to it; an
        // empty list empties the view.
        mDatas.clear()
        mDatas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        // Only TYPE_NORMAL gets the account layout. Any other value, including TYPE_ADD, gets the
        // add-account layout.
        if (viewType == TYPE_NORMAL) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_cash_account, parent, false)
            holder = NormalViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_add_account, parent, false)
            holder = AddCountViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = mDatas[position]
        // The cast below holds only while CashAccountModel elements report TYPE_NORMAL from
        // type(), which makes them get the account layout and NormalViewHolder.
        if (type is CashAccountModel) {
            var item = type
            var normalViewHolder = holder as NormalViewHolder

            normalViewHolder.tv_name.text = item.realName
            normalViewHolder.tv_account.text = toSecret(item.alipayNo)
            // isDefault is compared as the string "1"; any other value, null included, shows the
            // set-default button.
            if (item.isDefault == "1") {
                normalViewHolder.tv_default_type.text = "已默认"
                normalViewHolder.tv_default_type.setTextColor(mContext.resources.getColor(R.color.color_white))
                normalViewHolder.tv_default_type.background = mContext.getDrawable(R.drawable.bg_mepty)
                // Clears any listener a recycled holder may still carry from a non-default row, so
                // tapping the default account's label does nothing.
                normalViewHolder.tv_default_type.setOnClickListener(null)
            } else {
                normalViewHolder.tv_default_type.text = "设置为默认"
                normalViewHolder.tv_default_type.setTextColor(mContext.resources.getColor(R.color.color_blue_53))
                normalViewHolder.tv_default_type.background =
                    mContext.getDrawable(R.drawable.bg_white_tl_bl_corner_180_rectangle)
                normalViewHolder.tv_default_type.setOnClickListener {
                    listener?.onSetDefault(item)
                }
            }

            normalViewHolder.tv_release.setOnClickListener {
                listener?.onRelease(item)
            }

            holder.itemView.setOnClickListener {
                listener?.onClick(item)
            }

        } else if (type is EmptyCashAccountModel) {
            var item = type
            holder.itemView.setOnClickListener {
                listener?.onClick(item)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mDatas.isEmpty()) {
            0
        } else {
            mDatas.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return mDatas[position].type()
    }

    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_ADD = 2
    }

    class NormalViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tv_name: TextView = item.findViewById(R.id.tv_name)
        val tv_default_type: TextView = item.findViewById(R.id.tv_default_type)
        val tv_account: TextView = item.findViewById(R.id.tv_account)
        val tv_release: TextView = item.findViewById(R.id.tv_release)
    }

    class AddCountViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    }
}
