/*
 * Renders a RecyclerView list of coupons from mList, marks at most one row as chosen, and reports
 * taps to an outside listener. The host registers that listener with setMItemListener and passes
 * the current choice through setPosition, which stores it and rebinds every row. onBindViewHolder
 * fills each row from its CouponListModelItem and switches between two row layouts by type. It
 * sets the check icon by comparing the row's couponId with the first element of the stored choice.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.CouponListModelItem

class CouponAdapter(var context: Context,var mList:MutableList<CouponListModelItem>) : RecyclerView.Adapter<CouponAdapter.CouponHolder>() {

    /**
     * Current choice as set by setPosition, and null until then; binding reads only element 0, so
     * any further elements have no effect on the display.
     */
    private var mCliclId:MutableList<CouponListModelItem>? = null

    /**
     * The property setter is renamed on the JVM because its default name would have the same
     * signature as the explicit setMItemListener function below, which is a declaration clash.
     */
    @set:JvmName("assignMItemListener")

    var mItemListener: onClickItemListener? = null

    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    /**
     * Finds every child view once in init so that binding only assigns values; all these ids must
     * exist in item_coupon_pop.
     */
    class CouponHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        lateinit var iv1: ImageView
        lateinit var tv1:TextView //面额
        lateinit var tv2:TextView //优惠券名字
        lateinit var tv3:TextView
        lateinit var tv4:TextView //日期
        lateinit var tv5:TextView //描述
        lateinit var tv1YuanName:TextView
        lateinit var tvTime:TextView
        lateinit var llSelect:LinearLayout
        lateinit var ll1:LinearLayout
        lateinit var ll1Yuan:LinearLayout

        init {
            iv1 = itemView.findViewById(R.id.itemCouponPop_ivSelect)
            tv1 = itemView.findViewById(R.id.itemCouponPop_tv1)
            tv2 = itemView.findViewById(R.id.itemCouponPop_tv2)
            tv3 = itemView.findViewById(R.id.itemCouponPop_tv3)
            tv4 = itemView.findViewById(R.id.itemCouponPop_tv4)
            tv5 = itemView.findViewById(R.id.itemCouponPop_tv5)
            tv1YuanName = itemView.findViewById(R.id.itemCouponPop_tv1YuanName)
            tvTime = itemView.findViewById(R.id.itemCouponPop_tvTime)
            llSelect = itemView.findViewById(R.id.itemCouponPop_llSelect)
            ll1 = itemView.findViewById(R.id.itemCouponPop_ll1)
            ll1Yuan = itemView.findViewById(R.id.itemCouponPop_ll1Yuan)
        }
    }


    /**
     * Returns the list size, so an empty list gives 0 and shows no rows.
     */
    override fun getItemCount(): Int {
        mList?.let {
            if (it.size>0){
                return it.size
            }
        }

        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder {
        val view=
                LayoutInflater.from(context).inflate(R.layout.item_coupon_pop, parent, false)
        return CouponHolder(view)
    }

    //参数选中的标记
    fun setPosition(mId: MutableList<CouponListModelItem>) {
        // Changing the choice can move the check mark between any two rows, so the whole list is
        // rebound rather than a single row.
        this.mCliclId = mId
        notifyDataSetChanged()
    }


    //创建内容
    override fun onBindViewHolder( holder:CouponHolder,position: Int) {
        var list=mList[position]
        val couponId=list.couponId
        val name=list.name
        val type=list.type
        holder.tv2.text=name
        val couponExplain=list.couponExplain
        holder.tv5.text=couponExplain
        val deductionAmount=list.deductionAmount
        // A null amount is shown as "0"; any other value is passed through toInt() before display.
        holder.tv1.text=if (deductionAmount==null) "0" else """${deductionAmount.toInt()}"""
        holder.tv3.text=name
        val effectiveTime=list.effectiveTime
        holder.tv4.text="${effectiveTime}到期"
        // Type "7" hides the ll1 block and shows ll1Yuan, repeating the name and expiry there;
        // every other type does the reverse, so a recycled row never keeps the other layout's
        // visibility.
        if (type=="7"){
            holder.ll1.visibility=View.GONE
            holder.ll1Yuan.visibility=View.VISIBLE
            holder.tv1YuanName.text=list.name
            holder.tvTime.text=list.effectiveTime+"到期"
        }else{
            holder.ll1.visibility=View.VISIBLE
            holder.ll1Yuan.visibility=View.GONE
        }

        // A row is checked only when a choice exists, is non-empty and its first item has this
        // row's couponId; for example, a choice holding coupons A then B checks row A only.
        if (mCliclId!=null && mCliclId?.size!! >0&& mCliclId?.get(0)?.couponId ==couponId  ) {
            if (type=="7"){
                holder.llSelect.setBackgroundResource(R.drawable.shape_clor_accent_stroke_1)
            }else{
                // For types other than "7" both branches set the same background, so only the
                // check icon tells a chosen row from an unchosen one.
                holder.llSelect.setBackgroundResource(R.drawable.coupon_item_uncheck)
            }
            holder.iv1.setImageResource(R.drawable.icon_check)
        } else {
            if (type=="7"){
                holder.llSelect.setBackgroundResource(R.drawable.shape_color_bcbcbc_stroke_1)
            }else{
                holder.llSelect.setBackgroundResource(R.drawable.coupon_item_uncheck)
            }

            holder.iv1.setImageResource(R.drawable.icon_uncheck)
        }
        //给每一项设置监听
        holder.iv1.setOnClickListener(View.OnClickListener
        {
            // The icon and the whole row report the same position and item, captured at bind time;
            // with no listener set, a tap does nothing.
            if (mItemListener != null) {
                mItemListener?.OnItemListener(position, list)
            }
        })
        holder.itemView.setOnClickListener(View.OnClickListener
        {
            if (mItemListener != null) {
                mItemListener?.OnItemListener(position, list)
            }
        })
    }
    // 对外公布方法方法
    interface onClickItemListener {
        /**
         * Receives the position the row was bound at and that row's item.
         */
        fun OnItemListener(position: Int, lists: CouponListModelItem)
    }

}
