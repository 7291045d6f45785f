/*
 * Renders discounted goods as product cards showing an image, a title, a sales count, a coupon
 * value, the price after the coupon and the struck-through original price. Prices come from
 * BigDecimal values divided by 100 before display, and the shown price is that base minus the
 * coupon. The whole card and the buy label both pass the bound PddGoods to the same
 * onClickItemListener, and nothing happens when none is set.
 */
package com.obnevan.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.PddGoods
import java.math.BigDecimal

class PddProductsAdapter(var context: Context, var mList: List<PddGoods>) : RecyclerView.Adapter<PddProductsAdapter.PddProductsHolder>() {

    /**
     * JvmName keeps the generated setter from clashing with setMItemListener, which assigns the
     * same property.
     */
    @set:JvmName("assignMItemListener")

    var mItemListener: onClickItemListener? = null

    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PddProductsHolder = PddProductsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pdd_products, parent, false))

    override fun getItemCount(): Int = if (mList.size > 0) mList.size else 0

    override fun onBindViewHolder(holder: PddProductsHolder, position: Int) {
        val bean: PddGoods = mList[position]
        val imgUrl: String? = bean.goodsImageUrl
        // Dividing by 100 always gives a finite decimal, so divide without a scale or rounding
        // mode cannot throw here.
        val lastNumInt: BigDecimal = bean.minNormalPrice.divide(BigDecimal("100"))
        val ticketInt: BigDecimal = BigDecimal(bean.couponDiscount).divide(BigDecimal("100"))

        val sellCountInt = bean.salesTip //已售件数
        // With minNormalPrice 2990 and couponDiscount 500, the base is 29.9 and the coupon 5, so
        // the shown price is "24.9", the old price "¥29.9" and the coupon "5元券".
        val lastNum = lastNumInt.subtract(ticketInt).toString() //现价(减劵后)

        val title = bean.goodsName //标题
        val oldNum=bean.minNormalPrice.divide(BigDecimal("100")) //原价
        if (imgUrl != null) //背景图片
            Glide.with(context).load(imgUrl).into(holder.ivBg)
        // The name is preceded by three full-width spaces (U+3000) and then two ordinary spaces.
        holder.tvTitle.text = "\u3000\u3000\u3000  $title"
        holder.tvLastNum.text = lastNum
        holder.tvSell.text = "已售${sellCountInt}件"
        holder.tvOldNum.text="\u00a5$oldNum"
        // OR-ing in the strike-through flag keeps the paint's other flags, and setting it again on
        // a recycled holder changes nothing.
        holder.tvOldNum.paint.flags = holder.tvOldNum.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.tvTicket.text = "${ticketInt}元券"


        // Tapping anywhere on the card and tapping the buy label deliver the same goods item to
        // the listener.
        holder.itemView.setOnClickListener {
            mItemListener?.onItemListener(bean)
        }

        holder.tvBuy.setOnClickListener {
            mItemListener?.onItemListener(bean)
        }

    }

    /**
     * Every view is looked up once in init, so each lateinit field is set before onBindViewHolder
     * reads it.
     */
    class PddProductsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var ivBg: ImageView
        lateinit var tvTitle: TextView
        lateinit var tvSell: TextView
        lateinit var tvTicket: TextView
        lateinit var tvLastNum: TextView
        lateinit var tvOldNum:TextView
        lateinit var tvBuy: TextView

        init {
            ivBg = itemView.findViewById(R.id.itemPddProducts_iv)
            tvTitle = itemView.findViewById(R.id.itemPddProducts_tvTitle)
            tvSell = itemView.findViewById(R.id.itemPddProducts_tvSell)
            tvTicket = itemView.findViewById(R.id.itemPddProducts_tvTicket)
            tvLastNum = itemView.findViewById(R.id.itemPddProducts_tvLastNum)
            tvOldNum=itemView.findViewById(R.id.itemPddProducts_tvOldNum)
            tvBuy = itemView.findViewById(R.id.itemPddProducts_tvBuy)
        }
    }


    // 接口回调
    interface onClickItemListener {
        fun onItemListener(list: PddGoods)
    }
}
