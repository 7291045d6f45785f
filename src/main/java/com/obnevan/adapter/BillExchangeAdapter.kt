/*
 * Shows BillList exchange records in layout_environment_item rows. Each row has a fixed title and
 * icon, the creation time, the amount times 100 as a negative count, and the amount itself. The
 * list starts empty. replaceAll swaps in new contents and add appends more, and both redraw every
 * row through notifyDataSetChanged. Tapping a row passes its record and position to goDetails on
 * the registered listener.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.BillList
import java.math.BigDecimal
import java.util.ArrayList

class BillExchangeAdapter : RecyclerView.Adapter<BillExchangeAdapter.MyPolicyViewHolder>() {
    /**
     * Owned by the adapter; only replaceAll and add change it.
     */
    private val mList: MutableList<BillList> = ArrayList()
    /**
     * Must be set before any row is tapped, because the click handler asserts it is non-null.
     */
    var mOnItemClickListener: OnItemClickListener? = null
    interface OnItemClickListener{
        fun goDetails(items: BillList, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyPolicyViewHolder  =
        MyPolicyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_environment_item, parent, false))

    override fun getItemCount(): Int =  if ( mList.isNotEmpty() ) mList.size else 0

    override fun onBindViewHolder(holder: MyPolicyViewHolder, position: Int) {
        // The title text is fixed, and the policy view is hidden in every row.
        holder.exchangeTitle!!.text = "星豆兑换"
        holder.exchangePolicy!!.visibility = View.GONE
        holder.exchangeMoney!!.text = mList[position].gmtCreate
        // amount must be non-null. It is multiplied by 100 and toInt drops the fraction, so 1.5
        // shows "-150星豆" and 0.015 shows "-1星豆".
        holder.exchangeMoneySet!!.text = "-"+mList[position].amount!!.multiply(BigDecimal("100")).toInt()+"星豆"
        holder.exchangeMoneySet!!.setTextColor(holder.itemView.context.resources.getColor(R.color.cFFFDBA4E))
        // Yuan are the amount itself, for example 1.5 → "兑换1.5元".
        holder.exchangeTime!!.text = "兑换"+BigDecimal(mList[position].amount!!.toString())+"元"
        Glide.with(holder.itemView.context).load(R.mipmap.icon_huanbao_duihuan).into(holder.exchangeImg!!)
        holder.itemView.setOnClickListener {
            // Passes the record together with the position it was bound at.
            mOnItemClickListener!!.goDetails(mList[position],position)
        }
    }
    /**
     * Clears the list before adding, so the result holds only the given data.
     */
    fun replaceAll(data: List<BillList>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }
    /**
     * Appends after the existing entries and keeps them all.
     */
    fun add(data: List<BillList>) {
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The views are nullable, but binding asserts each one, so the layout must contain all six
     * IDs.
     */
    class MyPolicyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exchangeTitle: AppCompatTextView? = itemView.findViewById(R.id.item_exchange_title)
        var exchangeMoney: AppCompatTextView? = itemView.findViewById(R.id.item_exchange_money)
        var exchangeMoneySet: AppCompatTextView? = itemView.findViewById(R.id.item_exchange_money_set)
        var exchangeTime: AppCompatTextView? = itemView.findViewById(R.id.item_exchange_time)
        var exchangeImg: AppCompatImageView? = itemView.findViewById(R.id.item_exchange_img)
        var exchangePolicy: AppCompatTextView? = itemView.findViewById(R.id.item_exchange_policy)
    }
}
