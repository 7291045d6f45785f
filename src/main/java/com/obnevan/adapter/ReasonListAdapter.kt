/*
 * Shows a single-choice list of reason strings, highlighting the row at `mPos` with a selected
 * icon and giving the others an unchecked icon. A tap reports its position through
 * `onClickItemListener`. The caller moves the highlight with `setCurPos`, which rebinds every row.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R

class ReasonListAdapter(
    var context: Context,
    var mList: List<String>
) : RecyclerView.Adapter<ReasonListAdapter.ReasonItemAdapter>() {
    /**
     * Starts at 0, so the first row is highlighted before any choice is made.
     */
    private var mPos = 0
    var mItemListener: ReasonListAdapter.onClickItemListener? = null

    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonItemAdapter {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_reason_list, parent,
            false
        )
        return ReasonItemAdapter(view)
    }

    //显示数据
    fun setCurPos(pos: Int) {
        mPos = pos
        // The old and new rows both change, so the whole list is rebound.
        notifyDataSetChanged()
    }

    //获取大小
    override fun getItemCount(): Int {
        if (mList != null && mList.size > 0) {
            return mList.size
        }
        return 0
    }

    //绑定ViewHolder
    override fun onBindViewHolder(holder: ReasonItemAdapter, position: Int) {
        val s: String = mList.get(position)
        //设置名称显示
        holder.tvName.setText(s)
        // Text colour and icon both follow whether this row is the chosen one. The icon is loaded
        // through Glide from a resource.
        if (mPos == position) {
            holder.tvName.setTextColor(context.resources.getColor(R.color.c40C6E9))
            Glide.with(context).load(R.mipmap.icon_reason_select).into(holder.ivs)
        } else {
            holder.tvName.setTextColor(context.resources.getColor(R.color.c333333))
            Glide.with(context).load(R.drawable.buy_gasoline_card_unchecked).into(holder.ivs)
        }
        holder.itemView.setOnClickListener {
            if (mItemListener != null) {
                // The tap only reports the position captured at bind time; nothing moves the
                // highlight until `setCurPos` is called.
                mItemListener!!.OnItemListener(position)
            }
        }
    }


    /**
     * 内部类
     */
    class ReasonItemAdapter(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var ivs: ImageView
        lateinit var tvName: TextView

        /**
         * Looks up the views once per holder so binding does not search the item view again.
         */
        init {
            tvName = itemView.findViewById<TextView>(R.id.itemReasonList_tv)
            ivs = itemView.findViewById<ImageView>(R.id.itemReasonList_iv)
        }
    }

    /**
     * 设置item的监听事件的接口
     */
    interface onClickItemListener {
        /**
         * 点击每一项的回调方法
         *
         * @param position 点击的第几项
         */
        fun OnItemListener(position: Int)
    }
}
