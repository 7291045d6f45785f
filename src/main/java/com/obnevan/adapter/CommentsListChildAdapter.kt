/*
 * Lists the goods of one order, each with an image, a title and an action button whose label and
 * visibility depend on the goods' status string. A button click reports the goods and its position
 * through mnGoodItemLickListener, which the parent adapter sets after construction.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.AllOrderGoodsDTOBean

/**
 * A null list is treated as empty: no rows are counted and binding returns at once.
 */
class CommentsListChildAdapter(private val mData: List<AllOrderGoodsDTOBean>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var mnGoodItemLickListener: OnGoodItemLickListener? = null

    interface OnGoodItemLickListener {
        fun onButtonClick(item: AllOrderGoodsDTOBean, position: Int)
    }

    fun getMData(): List<AllOrderGoodsDTOBean>? {
        return mData
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.more_comment_item_child, parent, false)
        return OrderGoodView(view)
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mData == null || holder !is OrderGoodView) return

        val bean = mData[position]
        // Glide loads the image url asynchronously into the view; binding does not wait for it.
        GlideApp.with(holder.itemView.context)
            .load(bean.img)
            .into(holder.ivGood)

        holder.tvName.text = bean.title

        // Status "40" or a null status shows the button labelled for reviewing now, "45" shows it
        // labelled for a follow-up review, and "50" hides it; both visible cases report the click
        // the same way.
        if (bean.status == "40"||bean.status == null) {
            holder.tvPayNow.visibility = View.VISIBLE
            holder.tvPayNow.text = "立即评价"

            holder.tvPayNow.setOnClickListener {
                // Reads mData at click time, using the position captured when the row was bound.
                mnGoodItemLickListener?.onButtonClick(mData[position], position)
            }
        } else if (bean.status == "45") {
            holder.tvPayNow.visibility = View.VISIBLE
            holder.tvPayNow.text = "追加评价"

            holder.tvPayNow.setOnClickListener {
                mnGoodItemLickListener?.onButtonClick(mData[position], position)
            }
        } else if (bean.status == "50") {
            holder.tvPayNow.visibility = View.GONE
        }
    }


    class OrderGoodView(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivGood: ImageView = itemView.findViewById(R.id.item_child_iv_good)
        val tvName: AppCompatTextView = itemView.findViewById(R.id.item_child_tv_name)
        val tvPayNow: AppCompatTextView = itemView.findViewById(R.id.item_tv_pay_now)


    }


}
