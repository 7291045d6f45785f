/*
 * Shows a list of BillList records in a RecyclerView, filling each row's icon, type label, date,
 * amount and status text from one record. Callers replace the whole list through toAddAll.
 * onBindViewHolder then picks the row styling by recordType: "1" gets a "- ¥" amount and a status
 * label, and "2" gets a "+ ¥" amount and a count derived from the amount. Tapping a row hands that
 * row's record to the optional mItemListener.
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

class WidthDrawRecordAdapter(var context: Context) :
    RecyclerView.Adapter<WidthDrawRecordAdapter.MyPurseHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder; replace it through toAddAll so the view
     * is told of the change.
     */
    var mList = mutableListOf<BillList>()

    /**
     * Renames the generated property setter on the JVM so it does not clash with the explicit
     * setMItemListener function below, which has the same signature.
     */
    @set:JvmName("assignMItemListener")

    var mItemListener: OnClickItemListener? = null

    fun setMItemListener(listener: OnClickItemListener?) { mItemListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyPurseHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_purse, parent, false)
        return MyPurseHolder(view)
    }

    /**
     * Clears and refills the list rather than appending, then redraws every row; passing an empty
     * list leaves the adapter with no rows.
     */
    fun toAddAll(lists: List<BillList>) {
        mList.clear()
        mList.addAll(lists)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyPurseHolder, position: Int) {
        val billList = mList[position]
        val recordType = billList.recordType
        val gmtCreate = billList.gmtCreate
        val amount = billList.amount
        // tvDate is nullable, so a layout without that view skips the date; a null or empty
        // gmtCreate shows "--".
        holder.tvDate?.text = if (gmtCreate.isNullOrEmpty()) "--" else gmtCreate
        if (recordType != null) {

            if (recordType == "1") {
                val status = billList.status
                holder.ivType.setBackgroundResource(R.mipmap.icon_withdraw)
                holder.tvType.text = "提现"
                holder.tvNum.setTextColor(context.resources.getColor(R.color.color_yellow_fd))
                holder.tvNum.text = ("- ¥" + amount)
                // Statuses "1" and "2" share one label, and "3" and "5" share another.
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

            } else if (recordType == "2") {
                holder.ivType.setBackgroundResource(R.mipmap.icon_cash)
                holder.tvType.text = "兑换"
                holder.tvNum.setTextColor(context.resources.getColor(R.color.color_blue_53))
                holder.tvNum.text = ("+ ¥" + amount)
                // Multiplies the amount by 100 and truncates to an Int, e.g. 1.25 gives 125 and
                // 0.015 gives 1; a null amount prints "null" in the text.
                holder.tvStatus.text = "兑换" + amount?.multiply(BigDecimal(100))?.toInt() + "星豆"
            }
        }
        // The listener is read at click time, so one set after binding still receives the click,
        // with the record captured for this bind.
        holder.itemView.setOnClickListener {
            mItemListener?.onItemListener(billList)
        }
    }

    class MyPurseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivType: ImageView = itemView.findViewById(R.id.itemMyPurse_ivType)
        var tvType: TextView = itemView.findViewById(R.id.itemMyPurse_tvType)
        var tvDate: TextView? = itemView.findViewById(R.id.itemMyPurse_tvDate)
        var tvNum: TextView = itemView.findViewById(R.id.itemMyPurse_tvNum)
        var tvStatus: TextView = itemView.findViewById(R.id.itemMyPurse_tvStatus)
    }

    interface OnClickItemListener {

        fun onItemListener(list: BillList)

    }
}
