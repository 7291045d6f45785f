/*
 * Turns BillList records into RecyclerView rows of two kinds, chosen by each record's itemType: 1
 * gives a bill row from item_my_purse, and any other value gives a placeholder row from
 * empty_view. getItemViewType and onBindViewHolder both read itemType from the same record, so the
 * holder cast during binding matches the holder onCreateViewHolder built for that type. Bill rows
 * are filled from recordType, status and amount the same way as in MyPurseAdapter and report
 * clicks to the OnClickItemListener. Placeholder rows show a sentence built from two string
 * resources around the record's emptyTime.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.BillList
import java.math.BigDecimal

/**
 * @Description:我的钱包    兑换记录 适配器
 */
class MyPurseAdapter2(//context
        var context: Context,
        //list
        var mList: List<BillList>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickItemListener {
        fun onItemListener(data: BillList)
    }

    //item listener
    @set:JvmName("assignMItemListener")
    var mItemListener: OnClickItemListener? = null
    /**
     * The property setter is renamed to assignMItemListener on the JVM, so this explicit
     * setMItemListener avoids a signature clash; both write the same field.
     */
    fun setMItemListener(listener: OnClickItemListener?) { mItemListener = listener }
    override fun getItemCount(): Int {
        // Both branches amount to mList.size; a placeholder row is itself a list entry, so the
        // list must contain one for the empty view to appear.
        return if (mList.isEmpty()) 0 else mList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The record's own itemType becomes the viewType that onCreateViewHolder receives.
        return mList[position].itemType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only 1 gets the bill layout; 0 or any other number falls through to the empty view.
        if(viewType == 1){
            return MyPurseHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_purse, parent, false))
        }else{
            return EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.empty_view, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mList[position]

        // Tests the same itemType as getItemViewType, which keeps the casts below in line with the
        // holder created; changing one check without the other would make a cast throw
        // ClassCastException.
        if(data.itemType == 1){
            val recordType = data.recordType
            val gmtCreate = data.gmtCreate
            val amount = data.amount

            holder as MyPurseHolder
            holder.tvDate?.text = if (gmtCreate.isNullOrEmpty()) "--" else gmtCreate

            // Only recordType "1" and "2" set the icon, label and amount; null or other values
            // leave the recycled row's previous contents.
            if (recordType != null) {
                when (recordType) {
                    "1" -> {
                        //提现
                        val status = data.status
                        //提现
                        holder.ivType.setBackgroundResource(R.mipmap.icon_withdraw)
                        holder.tvType.text = "提现"
                        holder.tvNum.setTextColor(context.resources.getColor(R.color.color_yellow_fd))
                        holder.tvNum.text = "- ¥$amount"

                        if (status != null) {
                            // Statuses 1 and 2 share the under-review label, and 3 and 5 share the
                            // failed label; null or any other status leaves tvStatus unchanged.
                            when (status) {
                                "1" -> {
                                    holder.tvStatus.text = "审核中"

                                }
                                "2" -> {
                                    holder.tvStatus.text = "审核中"
                                }
                                "3" -> {
                                    holder.tvStatus.text = "提现失败"
                                }
                                "4" -> {
                                    holder.tvStatus.text = "提现成功"
                                }
                                "5" -> {
                                    holder.tvStatus.text = "提现失败"
                                }
                            }
                        }
                    }
                    "2" -> {
                        //兑换
                        holder.ivType.setBackgroundResource(R.mipmap.icon_cash)
                        holder.tvType.text = "兑换"
                        holder.tvNum.setTextColor(context.resources.getColor(R.color.color_blue_53))
                        // The status line below shows amount times 100 truncated by toInt, so 2.5
                        // gives 250 and 0.129 gives 12.
                        holder.tvNum.text = "+ ¥$amount"

                        //兑换星豆
                        holder.tvStatus.text = "兑换" + amount?.multiply(BigDecimal(100))?.toInt() + "星豆"

                    }
                }
            }
            // The listener is reset on each bind so it captures this row's record, and the current
            // mItemListener is read when the click happens.
            holder.itemView.setOnClickListener {
                mItemListener?.onItemListener(data)
            }
        }else{
            // Placeholder text is a single space, the no_find string, a space, emptyTime, two
            // spaces, then the about_recode string; the tip is made visible on every bind.
            holder as EmptyHolder
            holder.tv_empty_tip.visibility = View.VISIBLE
            holder.tv_empty_tip.text= " "+ context.resources.getString(R.string.no_find)+" "+data.emptyTime+"  "+context.resources.getString(R.string.about_recode)
        }



    }

    //item holder
    class MyPurseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once when the layout is inflated; tvDate is nullable, so binding
         * writes it with a safe call.
         */
        lateinit var tvNum: TextView
        lateinit var tvStatus: TextView
        var ivType: ImageView = itemView.findViewById(R.id.itemMyPurse_ivType)
        var tvType: TextView = itemView.findViewById(R.id.itemMyPurse_tvType)
        var tvDate: TextView? = itemView.findViewById(R.id.itemMyPurse_tvDate)

        init {
            tvNum = itemView.findViewById(R.id.itemMyPurse_tvNum)
            tvStatus = itemView.findViewById(R.id.itemMyPurse_tvStatus)
        }
    }

    /**
     * Holds the placeholder row's tip text and image views, found when empty_view is inflated.
     */
    class EmptyHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val tv_empty_tip = itemView.findViewById<TextView>(R.id.tv_empty_tip)
        val iv_empty = itemView.findViewById<ImageView>(R.id.iv_empty)
    }
}
