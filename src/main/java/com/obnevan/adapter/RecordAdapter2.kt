/*
 * Shows a list of RecordList entries in a RecyclerView and picks a record layout or an empty-state
 * layout for each row from the entry's itemType. Callers fill the backing list through replaceAll,
 * add or setData. getItemViewType then reads itemType, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder casts the holder back to that type and fills it from the same
 * entry. Record rows show a time, a signed amount scaled by 100, and a title and icon chosen by
 * type, and they pass taps to the listener set on the adapter.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.RecordList
import java.math.BigDecimal

class RecordAdapter2 constructor(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this backing list, which is only cleared or extended in place and never
     * replaced by another list.
     */
    private val mList: MutableList<RecordList> = ArrayList()
    private var mContext: Context = context
    /**
     * The property setter gets a different JVM name because the explicit setMOnItemClickListener
     * method would otherwise have the same JVM signature.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    /**
     * Only viewType 1 gets the record layout, and every other value, including an unknown
     * itemType, gets the empty layout; onBindViewHolder branches on the same test, so the two stay
     * in step.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_environment_item, parent, false)
            MyPolicyViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.empty_view, parent, false)
            EmptyHolder(view)

        }
    }

    /**
     * Both branches give the list size, so an empty list yields 0 rows.
     */
    override fun getItemCount(): Int {
        return if (mList.isEmpty()) 0 else mList.size
    }

    /**
     * The branch follows the entry's itemType, the same value getItemViewType returned, so the
     * cast to MyPolicyViewHolder or EmptyHolder matches the holder created for this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mList[position].itemType == 1) {
            val myPolicyViewHolder = holder as MyPolicyViewHolder
            myPolicyViewHolder.exchangeTime!!.text = mList[position].gmtCreate
            if ("0" == mList[position].isIncome) {
                // rewardAmount must be non-null here; it is scaled by 100 and toInt drops the
                // fraction, so 0.35 gives "-35" plus the suffix and 1.239 gives 123.9, cut to 123.
                myPolicyViewHolder.exchangeMoneySet!!.text = "-" + mList[position].rewardAmount!!.multiply(BigDecimal("100")).toInt() + "星豆"
                myPolicyViewHolder.exchangeMoneySet!!.setTextColor(holder.itemView.context.resources.getColor(R.color.color_yellow_fd))
            } else if ("1" == mList[position].isIncome) {
                // Income rows use the same scaling but with a plus sign and no suffix; an isIncome
                // other than "0" or "1" leaves this view's text and color unchanged.
                myPolicyViewHolder.exchangeMoneySet!!.text = "+" + mList[position].rewardAmount!!.multiply(BigDecimal("100")).toInt()
                myPolicyViewHolder.exchangeMoneySet!!.setTextColor(holder.itemView.context.resources.getColor(R.color.color_blue_53))
            }
            // This view is set visible on every bind because holders are reused and types 4, 6, 7
            // and 10 below hide it; without this step a reused row could stay hidden.
            myPolicyViewHolder.exchangePolicy!!.visibility = View.VISIBLE
            if ("1" == mList[position].type) {
                myPolicyViewHolder.exchangeTitle!!.text = "签到奖励"
                myPolicyViewHolder.exchangeMoney!!.text = ""
                Glide.with(holder.itemView.context).load(R.mipmap.icon_dengluqiandao).into(myPolicyViewHolder.exchangeImg!!)
            } else if ("2" == mList[position].type) {
                myPolicyViewHolder.exchangeTitle!!.text = "答题奖励"
                myPolicyViewHolder.exchangeMoney!!.text = ""
                Glide.with(holder.itemView.context).load(R.mipmap.icon_datijiangli).into(myPolicyViewHolder.exchangeImg!!)
            } else if ("3" == mList[position].type) {
                myPolicyViewHolder.exchangeTitle!!.text = "环保奖励"
                // Type 3 is the only type that puts the plate number in the secondary text.
                myPolicyViewHolder.exchangeMoney!!.text = mList[position].plateNo
                Glide.with(holder.itemView.context).load(R.mipmap.icon_huanbao_jiangli).into(myPolicyViewHolder.exchangeImg!!)
            } else if ("4" == mList[position].type) {
                myPolicyViewHolder.exchangePolicy!!.visibility = View.GONE
                myPolicyViewHolder.exchangeTitle!!.text = "兑换现金"
                // Type 4 shows rewardAmount unscaled, unlike the signed amount above, so 1.50
                // appears as 1.50 inside the fixed text.
                myPolicyViewHolder.exchangeMoney!!.text = "兑换" + BigDecimal(mList[position].rewardAmount!!.toString()) + "元"
                Glide.with(holder.itemView.context).load(R.mipmap.icon_huanbao_duihuan).into(myPolicyViewHolder.exchangeImg!!)
            } else if ("6" == mList[position].type) {
                myPolicyViewHolder.exchangePolicy!!.visibility = View.GONE
                myPolicyViewHolder.exchangeTitle!!.text = "商城抵扣"
                myPolicyViewHolder.exchangeMoney!!.text = ""
                Glide.with(holder.itemView.context).load(R.mipmap.icon_buy_goods).into(myPolicyViewHolder.exchangeImg!!)
            } else if ("7" == mList[position].type) {
                myPolicyViewHolder.exchangePolicy!!.visibility = View.GONE
                myPolicyViewHolder.exchangeTitle!!.text = "购买门店服务抵扣"
                myPolicyViewHolder.exchangeMoney!!.text = ""
                Glide.with(holder.itemView.context).load(R.mipmap.icon_store_service).into(myPolicyViewHolder.exchangeImg!!)
            } else if ("8" == mList[position].type) {
                myPolicyViewHolder.exchangeTitle!!.text = "星豆退回"
                myPolicyViewHolder.exchangeMoney!!.text = ""
                Glide.with(holder.itemView.context).load(R.mipmap.icon_dengluqiandao).into(myPolicyViewHolder.exchangeImg!!)
            } else if ("5" == mList[position].type) {
                myPolicyViewHolder.exchangeTitle!!.text = "完善资料"
                myPolicyViewHolder.exchangeMoney!!.text = ""
                Glide.with(holder.itemView.context).load(R.mipmap.icon_dengluqiandao).into(myPolicyViewHolder.exchangeImg!!)
            } else if ("9" == mList[position].type) {
                myPolicyViewHolder.exchangeTitle!!.text = "邀请好友"
                myPolicyViewHolder.exchangeMoney!!.text = ""
                Glide.with(holder.itemView.context).load(R.mipmap.icon_dengluqiandao).into(myPolicyViewHolder.exchangeImg!!)
            }else if ("10" == mList[position].type) {
                myPolicyViewHolder.exchangePolicy!!.visibility = View.GONE
                myPolicyViewHolder.exchangeTitle!!.text = "洗车大礼包抵扣"
                myPolicyViewHolder.exchangeMoney!!.text = ""
                Glide.with(holder.itemView.context).load(R.mipmap.icon_buy_goods).into(myPolicyViewHolder.exchangeImg!!)
            }
            // The lambda captures the position at bind time, and the listener is dereferenced with
            // !!, so a listener must be set before any record row is tapped.
            holder.itemView.setOnClickListener { mOnItemClickListener!!.goDetails(mList[position], position) }
        } else {
            val emptyHolder: EmptyHolder = holder as EmptyHolder
            emptyHolder.tv_empty_tip.visibility = View.VISIBLE
            // Empty rows join two string resources around the entry's emptyTime, with spaces
            // between the parts.
            emptyHolder.tv_empty_tip.text = " " + mContext.resources.getString(R.string.no_find) + " " + mList[position].emptyTime + "  " + mContext.resources.getString(R.string.about_recode)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return mList[position].itemType
    }

    fun replaceAll(data: List<RecordList>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing entries, and notifyDataSetChanged rebinds every row rather than
     * only the new range.
     */
    fun add(data: List<RecordList>) {
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Replaces the contents and treats null as an empty list, but sends no change notification, so
     * the caller must notify the adapter before the RecyclerView shows the new data.
     */
    fun setData(data: List<RecordList>?) {
        mList.clear()
        if (data != null) {
            mList.addAll(data)
        }
    }

    /**
     * Looks up the record row's views once per holder so binding only sets their content; the
     * fields are nullable, and binding asserts each one with !!.
     */
    class MyPolicyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exchangeTitle: AppCompatTextView?
        var exchangeMoney: AppCompatTextView?
        var exchangeMoneySet: AppCompatTextView?
        var exchangeTime: AppCompatTextView?
        var exchangeImg: AppCompatImageView?
        var exchangePolicy: AppCompatTextView?

        init {
            exchangeTitle = itemView.findViewById(R.id.item_exchange_title)
            exchangeMoney = itemView.findViewById(R.id.item_exchange_money)
            exchangeMoneySet = itemView.findViewById(R.id.item_exchange_money_set)
            exchangeTime = itemView.findViewById(R.id.item_exchange_time)
            exchangeImg = itemView.findViewById(R.id.item_exchange_img)
            exchangePolicy = itemView.findViewById(R.id.item_exchange_policy)
        }
    }

    interface OnItemClickListener {
        fun goDetails(items: RecordList, position: Int)
    }

    /**
     * Holder for empty-state rows; because these properties are non-null, the empty layout must
     * contain both ids or construction fails.
     */
    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_empty_tip: TextView = itemView.findViewById(R.id.tv_empty_tip)
        val iv_empty: ImageView=itemView.findViewById(R.id.iv_empty)
    }
}
