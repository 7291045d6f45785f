/*
 * Renders reward history rows from RewardDetailModel. Each row shows the date, the amount
 * converted to a whole number with a "+" prefix and a 星豆 suffix, and a label and icon chosen from
 * the reward type code. updateAll is the only way data gets in, and it replaces the whole list
 * before refreshing. Icons are loaded through GlideApp into each row's image view.
 */
package com.obnevan.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.RewardDetailModel

import java.math.BigDecimal

class RewardAdapter : RecyclerView.Adapter<RewardAdapter.MyViewHolder>() {

    private val mData = mutableListOf<RewardDetailModel>()

    /**
     * A null argument is ignored and the current rows stay; an empty list clears them.
     */
    fun updateAll(newData: List<RewardDetailModel>?){
        if(newData != null){
            mData.clear()
            mData.addAll(newData)
            this.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_reward, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = mData.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = mData[position]
        holder.tv_date.text = model.gmtCreate
        // A null amount is treated as "0"; a non-numeric string makes the BigDecimal constructor
        // throw NumberFormatException.
        val amountBigDecimal = BigDecimal(model.amount ?: "0")
        val mBigDecimal = BigDecimal(100).setScale(0, BigDecimal.ROUND_DOWN)
        // Multiplies by 100 and drops any fraction with toInt. For example, amount "1.25" gives
        // 125.00 and shows "+125星豆", while "0.005" gives 0.500 and shows "+0星豆".
        holder.tv_xd_num.text  = "+"+amountBigDecimal.multiply(mBigDecimal).toInt()+"星豆"
        // Type codes are compared as strings. Codes "1" to "5" each get their own icon, while "6"
        // to "11" and any other value, null included, share icon_kaquan_dikou.
        when(model.rewordType){
            "1"  -> {
                holder.tv_type.text = "签到奖励"
                GlideApp.with(holder.itemView.context).load(R.mipmap.task_icon_signed_day).into(holder.iv_head)
            }
            "2" ->{
                holder.tv_type.text = "答题奖励"
                GlideApp.with(holder.itemView.context).load(R.mipmap.icon_datijiangli).into(holder.iv_head)
            }
            "3" ->{
                holder.tv_type.text = "环保奖励"
                GlideApp.with(holder.itemView.context).load(R.mipmap.icon_huanbao_jiangli).into(holder.iv_head)
            }
            "4" ->{
                holder.tv_type.text = "兑换现金"
                GlideApp.with(holder.itemView.context).load(R.mipmap.icon_huanbao_duihuan).into(holder.iv_head)
            }
            "5"->{
                holder.tv_type.text = "完善资料"
                GlideApp.with(holder.itemView.context).load(R.mipmap.task_icon_person_info).into(holder.iv_head)
            }
            "6" ->{
                holder.tv_type.text = "商城抵扣"
                GlideApp.with(holder.itemView.context).load(R.mipmap.icon_kaquan_dikou).into(holder.iv_head)
            }
            "7" ->{
                holder.tv_type.text = "购买门店抵扣"
                GlideApp.with(holder.itemView.context).load(R.mipmap.icon_kaquan_dikou).into(holder.iv_head)
            }
            "8" ->{
                holder.tv_type.text = "星币退回"
                GlideApp.with(holder.itemView.context).load(R.mipmap.icon_kaquan_dikou).into(holder.iv_head)
            }
            "9" ->{
                holder.tv_type.text = "邀请好友"
                GlideApp.with(holder.itemView.context).load(R.mipmap.icon_kaquan_dikou).into(holder.iv_head)
            }
            "10" ->{
                holder.tv_type.text = "洗车大礼包抵扣"
                GlideApp.with(holder.itemView.context).load(R.mipmap.icon_kaquan_dikou).into(holder.iv_head)
            }
            "11" ->{
                holder.tv_type.text = "音视频充值抵扣"
                GlideApp.with(holder.itemView.context).load(R.mipmap.icon_kaquan_dikou).into(holder.iv_head)
            }
            else ->{
                // Any code not listed above, including null, gets the unknown label.
                holder.tv_type.text = "未知"
                GlideApp.with(holder.itemView.context).load(R.mipmap.icon_kaquan_dikou).into(holder.iv_head)
            }
        }

    }


    /**
     * Each field is looked up once when the holder is created and is typed non-null, so
     * item_reward must contain all four ids or creating the holder throws.
     */
    class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var iv_head: AppCompatImageView = itemView.findViewById(R.id.iv_title)
        var tv_type: AppCompatTextView = itemView.findViewById(R.id.tv_type)
        var tv_date: AppCompatTextView = itemView.findViewById(R.id.tv_date)
        var tv_xd_num: AppCompatTextView = itemView.findViewById(R.id.tv_xd_num)
    }
}
