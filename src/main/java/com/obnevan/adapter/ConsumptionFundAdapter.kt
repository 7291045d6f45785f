/*
 * Binds a list of consumption records to rows. Each row shows a creation time, an optional type
 * description, a title, an icon chosen by type and a signed, colored amount. The caller passes the
 * list to the constructor and may reassign mList later. Nothing here calls a notify method, so a
 * caller that reassigns mList must notify the adapter itself. Each row's views are looked up once
 * in ListViewHolder and reused when RecyclerView recycles the row.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.ConsumptionRecordList
import com.obnevan.utils.toPrice

class ConsumptionFundAdapter(var mList: List<ConsumptionRecordList>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * viewType is ignored, so every row is inflated from the same layout and wrapped in a
     * ListViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_consumption_fund_item, parent, false))
    }

    /**
     * Both branches return mList.size, so an empty list gives 0 rows.
     */
    override fun getItemCount(): Int {
        return if (mList.isNotEmpty()) {
            mList.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ListViewHolder) {
            val list = mList[position]
            holder.itemCreateTime?.text = list.gmtCreate
            // Both branches set visibility because rows are recycled. Without the GONE branch, a
            // record with no description could show a previous record's visible text.
            if (list.typeDesc != null) {
                holder.itemUserStore?.visibility = View.VISIBLE
                holder.itemUserStore?.text = list.typeDesc
            } else {
                holder.itemUserStore?.visibility = View.GONE
            }
            holder.itemTitle?.text = list.title

            // Icon depends on the record type
            if (list.type == "1") {
                // Types 1, 3 and 6 share one icon, and types 5 and 7 share another. Any other type
                // value loads nothing, so the recycled image view keeps whatever an earlier bind
                // put there.
                Glide.with(holder.itemView.context).load(R.mipmap.icon_huodong).into(holder.itemImg!!)
            } else if (list.type == "2") {
                Glide.with(holder.itemView.context).load(R.mipmap.icon_buy_goods).into(holder.itemImg!!)
            } else if (list.type == "3") {
                Glide.with(holder.itemView.context).load(R.mipmap.icon_huodong).into(holder.itemImg!!)
            } else if (list.type == "4") {
                Glide.with(holder.itemView.context).load(R.mipmap.icon_store_service).into(holder.itemImg!!)
            } else if (list.type == "5") {
                Glide.with(holder.itemView.context).load(R.mipmap.icon_kaquan_dikou).into(holder.itemImg!!)
            } else if (list.type == "6") {
                Glide.with(holder.itemView.context).load(R.mipmap.icon_huodong).into(holder.itemImg!!)
            } else if (list.type == "7") {
                Glide.with(holder.itemView.context).load(R.mipmap.icon_kaquan_dikou).into(holder.itemImg!!)
            }

            // Only "0" and "1" set the amount. For example, isIncome "0" with toPrice giving P
            // shows "+P" in the blue color. Any other value leaves the text and color from a
            // previous bind.
            if (list.isIncome == "0") {//收款
                holder.itemMoneySet?.text = "+" + list.rewardAmount.toPrice()
                holder.itemMoneySet?.setTextColor(holder.itemView.context.resources.getColor(R.color.color_blue_53))
            } else if (list.isIncome == "1") {//付款
                holder.itemMoneySet?.text = "-" + list.rewardAmount.toPrice()
                holder.itemMoneySet?.setTextColor(holder.itemView.context.resources.getColor(R.color.color_yellow_fd))
            }
        }
    }


    /**
     * Holds the row's views, found once when the holder is built. A field stays null if the
     * inflated layout lacks its id, and the safe calls in onBindViewHolder then skip that view.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemMoneySet: AppCompatTextView? = null
        var itemCreateTime: AppCompatTextView? = null
        var itemUserStore: AppCompatTextView? = null
        var itemImg: ImageView? = null
        var itemTitle: AppCompatTextView? = null

        init {
            itemMoneySet = itemView.findViewById(R.id.item_money_set)
            itemCreateTime = itemView.findViewById(R.id.item_create_time)
            itemUserStore = itemView.findViewById(R.id.item_use_store)
            itemImg = itemView.findViewById(R.id.item_img)
            itemTitle = itemView.findViewById(R.id.item_title)
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
