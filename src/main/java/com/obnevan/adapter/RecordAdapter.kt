/*
 * Shows a list of reward and spending records in a RecyclerView, one row per RecordList entry. The
 * list is held in mList and filled by replaceAll, add or setData. onBindViewHolder then chooses
 * each row's sign, colour, title, subtitle and icon from the record's isIncome and type codes. A
 * row tap is passed to the OnItemClickListener along with its record and position, so a listener
 * should be set before rows can be tapped.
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
import com.obnevan.model.RecordList
import java.math.BigDecimal

class RecordAdapter : RecyclerView.Adapter<RecordAdapter.MyPolicyViewHolder>() {

    /**
     * Backing store for every row. Positions passed to onBindViewHolder index straight into it.
     */
    private val mList: ArrayList<RecordList> = ArrayList<RecordList>()

    /**
     * The property setter is renamed on the JVM because its default name and signature would clash
     * with the explicit setMOnItemClickListener below.
     */
    @set:JvmName("assignMOnItemClickListener")

    var mOnItemClickListener: OnItemClickListener? = null

    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    /**
     * Each row inflates layout_environment_item without attaching it, as RecyclerView needs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyPolicyViewHolder {
        val itemLayout: View =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_environment_item, parent, false)
        return MyPolicyViewHolder(itemLayout)
    }

    /**
     * The empty check gives 0, which is the same value mList.size would return.
     */
    override fun getItemCount(): Int {
        if (mList.isEmpty()) {
            return 0
        }
        return mList.size
    }

    /**
     * Views are recycled, so every field that varies between rows must be set again on each bind.
     */
    override fun onBindViewHolder(holder: MyPolicyViewHolder, position: Int) {
        holder.exchangeTime!!.text = mList[position].gmtCreate
        // The amount is multiplied by 100 and truncated by toInt. For example, rewardAmount 0.35
        // shows as "-35星豆" for "0", or "+35" for "1". An isIncome other than "0" or "1" leaves the
        // amount text and colour as the recycled row last had them.
        if ("0" == mList[position].isIncome) {
            holder.exchangeMoneySet!!.text =
                "-" + mList[position].rewardAmount!!.multiply(BigDecimal("100")).toInt() + "星豆"
            holder.exchangeMoneySet!!.setTextColor(holder.itemView.context.resources.getColor(R.color.color_yellow_fd))
        } else if ("1" == mList[position].isIncome) {
            holder.exchangeMoneySet!!.text =
                "+" + mList[position].rewardAmount!!.multiply(BigDecimal("100")).toInt()
            holder.exchangeMoneySet!!.setTextColor(holder.itemView.context.resources.getColor(R.color.color_blue_53))
        }

        // This resets the policy view to visible first, because a recycled row may have hidden it.
        // Types 4, 6, 7, 10 and 11 hide it again. Any type not listed leaves the title, subtitle
        // and icon from the recycled row.
        holder.exchangePolicy!!.visibility = View.VISIBLE
        if ("1" == mList[position].type) {
            holder.exchangeTitle!!.text = "签到奖励"
            holder.exchangeMoney!!.text = ""
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_dengluqiandao).into(holder.exchangeImg!!)
        } else if ("2" == mList[position].type) {
            holder.exchangeTitle!!.text = "答题奖励"
            holder.exchangeMoney!!.text = ""
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_datijiangli).into(holder.exchangeImg!!)
        } else if ("3" == mList[position].type) {
            holder.exchangeTitle!!.text = "环保奖励"
            // Only type "3" shows plateNo as its subtitle.
            holder.exchangeMoney!!.text = mList[position].plateNo
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_huanbao_jiangli).into(holder.exchangeImg!!)
        } else if ("4" == mList[position].type) {
            holder.exchangePolicy!!.visibility = View.GONE
            holder.exchangeTitle!!.text = "兑换现金"
            // Type "4" shows rewardAmount unscaled, with its BigDecimal scale kept. For example,
            // 0.35 becomes "兑换0.35元", whereas the signed amount above shows 35.
            holder.exchangeMoney!!.text = "兑换" + BigDecimal(mList[position].rewardAmount!!.toString()) + "元"
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_huanbao_duihuan).into(holder.exchangeImg!!)
        } else if ("6" == mList[position].type) {
            holder.exchangePolicy!!.visibility = View.GONE
            holder.exchangeTitle!!.text = "商城抵扣"
            holder.exchangeMoney!!.text = ""
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_buy_goods).into(holder.exchangeImg!!)
        } else if ("7" == mList[position].type) {
            holder.exchangePolicy!!.visibility = View.GONE
            holder.exchangeTitle!!.text = "购买门店服务抵扣"
            holder.exchangeMoney!!.text = ""
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_store_service).into(holder.exchangeImg!!)
        } else if ("8" == mList[position].type) {
            holder.exchangeTitle!!.text = "星豆退回"
            holder.exchangeMoney!!.text = ""
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_dengluqiandao).into(holder.exchangeImg!!)
        } else if ("5" == mList[position].type) {
            holder.exchangeTitle!!.text = "完善资料"
            holder.exchangeMoney!!.text = ""
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_dengluqiandao).into(holder.exchangeImg!!)
        } else if ("9" == mList[position].type) {
            holder.exchangeTitle!!.text = "邀请好友"
            holder.exchangeMoney!!.text = ""
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_dengluqiandao).into(holder.exchangeImg!!)
        } else if ("10" == mList[position].type) {
            holder.exchangePolicy!!.visibility = View.GONE
            holder.exchangeTitle!!.text = "洗车大礼包抵扣"
            holder.exchangeMoney!!.text = ""
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_buy_goods).into(holder.exchangeImg!!)
        } else if ("11" == mList[position].type) {
            holder.exchangePolicy!!.visibility = View.GONE
            holder.exchangeTitle!!.text = "音视频充值抵扣"
            holder.exchangeMoney!!.text = ""
            Glide.with(holder.itemView.context)
                .load(R.mipmap.icon_store_service).into(holder.exchangeImg!!)
        }

        // The listener is read with !!, so a tap with no listener set throws. The record and
        // position passed are the ones captured at bind time.
        holder.itemView.setOnClickListener { v: View? ->
            mOnItemClickListener!!.goDetails(
                mList[position], position
            )
        }
    }


    /**
     * Swaps in the whole list and redraws all rows. It suits a fresh load.
     */
    fun replaceAll(data: List<RecordList>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Appends a page of records after the existing ones and redraws all rows.
     */
    fun add(data: List<RecordList>) {
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * A null list leaves the adapter empty. Unlike replaceAll, it does not call
     * notifyDataSetChanged, so the rows change only once the adapter is refreshed by other means.
     */
    fun setData(data: List<RecordList>?) {
        mList.clear()
        if (data != null) {
            mList.addAll(data)
        }
    }

    /**
     * Looks up each child view once per holder. Binding then reuses the references instead of
     * calling findViewById for every row.
     */
    class MyPolicyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exchangeTitle: AppCompatTextView? = itemView.findViewById(R.id.item_exchange_title)
        var exchangeMoney: AppCompatTextView? = itemView.findViewById(R.id.item_exchange_money)
        var exchangeMoneySet: AppCompatTextView? = itemView.findViewById(R.id.item_exchange_money_set)
        var exchangeTime: AppCompatTextView? = itemView.findViewById(R.id.item_exchange_time)
        var exchangeImg: AppCompatImageView? = itemView.findViewById(R.id.item_exchange_img)
        var exchangePolicy: AppCompatTextView? = itemView.findViewById(R.id.item_exchange_policy)

    }

    /**
     * Callback for row taps, implemented by the screen that owns the adapter.
     */
    interface OnItemClickListener {
        fun goDetails(items: RecordList, position: Int)
    }


}
