/*
 * Turns a list of BillList bill records into RecyclerView rows, all built from the item_my_purse
 * layout. onCreateViewHolder inflates that layout into a MyPurseHolder, which looks up its views
 * once. onBindViewHolder then fills those views from the record at that position, choosing the
 * icon, label, amount colour and sign, and status text by recordType and status. The context and
 * list are read again on every bind, and a row click passes its record to whatever
 * OnClickItemListener is set when the click happens.
 */
package com.obnevan.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.BillList
import java.math.BigDecimal

class MyPurseAdapter(//context
        var context: Context,
        //list
        var mList: List<BillList>) : RecyclerView.Adapter<MyPurseAdapter.MyPurseHolder>() {
    //item listener
    @set:JvmName("assignMItemListener")
    var mItemListener: OnClickItemListener? = null
    /**
     * The property setter is renamed to assignMItemListener on the JVM, so this explicit setter
     * can keep the name setMItemListener without a signature clash; both store the same field, and
     * passing null detaches the listener.
     */
    fun setMItemListener(listener: OnClickItemListener?) { mItemListener = listener }
    /**
     * Callback that receives the BillList behind a clicked row.
     */
    interface OnClickItemListener {
        fun onItemListener(data: BillList)
    }

    /**
     * Caches the row's views once per inflated layout, so later binds skip the tree search; tvDate
     * is nullable, so binding writes it with a safe call.
     */
    class MyPurseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyPurseHolder {
        return MyPurseHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_purse, parent, false))
    }

    override fun getItemCount(): Int {
        Log.e("-->", "" + mList.size)
        // Yields the list size, so an empty list shows no rows; each call also writes that size to
        // the error log.
        return if (mList != null && mList.isNotEmpty()) mList.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        // The base adapter returns 0 for every position, so all rows share the single holder type
        // made in onCreateViewHolder.
        return super.getItemViewType(position)
    }


    override fun onBindViewHolder(holder: MyPurseHolder, position: Int) {
        val data = mList[position]

        val recordType = data.recordType
        val gmtCreate = data.gmtCreate
        val amount = data.amount

        holder.tvDate?.text = if (gmtCreate.isNullOrEmpty()) "--" else gmtCreate

        // Only recordType "1" (withdrawal) and "2" (exchange) set the icon, label and amount; null
        // or any other value leaves those views as the recycled row last showed them.
        if (recordType != null) {
            when (recordType) {
                "1" -> {
                    val status = data.status
                    //提现
                    holder.ivType.setBackgroundResource(R.mipmap.icon_withdraw)
                    holder.tvType.text = "提现"
                    holder.tvNum.setTextColor(context.resources.getColor(R.color.color_yellow_fd))
                    // A null amount is rendered by the string template as the text null.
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
                    // The status line below shows amount times 100, with toInt dropping any
                    // fraction: 1.5 gives 150 and 0.123 gives 12; a null amount puts the text null
                    // in its place.
                    holder.tvNum.text = "+ ¥$amount"

                    //兑换星豆
                    holder.tvStatus.text = "兑换" + amount?.multiply(BigDecimal(100))?.toInt() + "星豆"

                }
            }
        }

        // A new listener is set on every bind, so it captures this row's record, and mItemListener
        // is read only at click time, so a listener set after binding still gets clicks.
        holder.itemView.setOnClickListener {
            mItemListener?.onItemListener(data)

        }
    }
}
