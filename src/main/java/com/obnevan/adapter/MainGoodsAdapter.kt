/*
 * Binds goods rows in a RecyclerView from a list of mixed type whose element class depends on
 * source: 1 means PddGoods, 2 means ListBean, and any other value binds nothing. Both branches
 * derive the same fields, fill the same seven views that each holder finds once, and attach a
 * click handler. A tap forwards the row's goodsId to whatever onClickItemListener is set at that
 * moment, so the listener may be set before or after binding.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.ListBean
import com.obnevan.model.PddGoods

import java.math.BigDecimal

/**
 * source is read on every bind, so changing it without also swapping mList to elements of the
 * matching type makes the cast in onBindViewHolder throw ClassCastException.
 */
class MainGoodsAdapter(var context: Context, var source: Int, var mList: List<Any>) : RecyclerView.Adapter<MainGoodsAdapter.MainGoodsHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainGoodsHolder {
        return MainGoodsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_goods, parent, false))
    }

    override fun getItemCount(): Int {
        if (mList.size > 0) return mList.size
        return 0
    }

    /**
     * JvmName renames the generated setter so that it does not clash on the JVM with the explicit
     * setMItemListener below, which has the same signature.
     */
    @set:JvmName("assignMItemListener")

    var mItemListener: onClickItemListener? = null

    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    override fun onBindViewHolder(holder: MainGoodsHolder, position: Int) {
        if (source == 1) {
            var goodsImageUrl: String?
            var goodsName: String
            var goodsId: String
            var mallName: String
            var price: BigDecimal
            var couponDiscount: BigDecimal
            var salesTip: String
            var fPrice: BigDecimal
            // The cast throws ClassCastException if the element at this position is not a
            // PddGoods.
            var model = mList[position] as PddGoods
            goodsImageUrl = model!!.goodsImageUrl
            price = model!!.minNormalPrice
            // Dividing by 100 always terminates, so this exact divide cannot throw. For example,
            // 1990 becomes 19.9 and 2000 becomes 20, and that text form is what tv7 shows.
            price = price.divide(100.toBigDecimal())
            salesTip = model!!.salesTip
            // The shown price is minNormalPrice minus couponDiscount, both scaled by 100.
            // For example, 1990 and 500 give 19.9 - 5 = 14.9.
            couponDiscount = model!!.couponDiscount.toBigDecimal().divide(100.toBigDecimal())
            fPrice = price - couponDiscount
            mallName = model!!.mallName
            goodsName = model!!.goodsName
            goodsId = model!!.goodsId
            if (goodsImageUrl != null)
                Glide.with(context).load(goodsImageUrl).into(holder.iv1)
            holder.tv2!!.text = "　　　  $goodsName"
            // A name shorter than 12 characters keeps tvTools's space in the layout while hiding
            // it, and a longer name removes it with GONE. For example, an 11-character name keeps
            // the gap and a 12-character name does not.
            if (goodsName.length < 12)
                holder.tvTools!!.visibility = View.INVISIBLE
            else
                holder.tvTools!!.visibility = View.GONE
            holder.tv1.text = "拼多多"
            holder.tv4.text = mallName
            holder.tv7!!.text = "" + fPrice
            holder.tv8.text = "月售$salesTip"

            // Setting the listener on every bind replaces the one left from a recycled holder's
            // earlier row, so a tap always reports the goodsId of the row now shown.
            holder.itemView.setOnClickListener {
                if (mItemListener != null) mItemListener!!.Other1ItemListener(goodsId)
            }
        }else if (source == 2) {

            var goodsImageUrl: String?
            var goodsName: String
            var goodsId: String
            var mallName: String
            var price: BigDecimal
            var couponDiscount: BigDecimal
            var salesTip: String
            var fPrice: BigDecimal
            // These are the same steps as the source 1 branch, but every element must be a
            // ListBean or this cast throws.
            var model = mList[position] as ListBean
            goodsImageUrl = model!!.goodsImageUrl
            price = model!!.minNormalPrice
            price = price.divide(100.toBigDecimal())
            salesTip = model!!.salesTip
            couponDiscount = model!!.couponDiscount.toBigDecimal().divide(100.toBigDecimal())
            fPrice = price - couponDiscount
            mallName = model!!.mallName
            goodsName = model!!.goodsName
            goodsId = model!!.goodsId
            if (goodsImageUrl != null)
                Glide.with(context).load(goodsImageUrl).into(holder.iv1)
            holder.tv2!!.text = "　　　  $goodsName"
            if (goodsName.length < 12)
                holder.tvTools!!.visibility = View.INVISIBLE
            else
                holder.tvTools!!.visibility = View.GONE
            holder.tv1.text = "拼多多"
            holder.tv4.text = mallName
            holder.tv7!!.text = "" + fPrice
            holder.tv8.text = "月售$salesTip"

            holder.itemView.setOnClickListener {
                if (mItemListener != null) mItemListener!!.Other1ItemListener(goodsId)
            }
        }
    }

    /**
     * The seven views are looked up once, when the holder is created, so binds do no repeated
     * findViewById. A missing id or a view of the wrong type makes the cast throw here.
     */
    class MainGoodsHolder : RecyclerView.ViewHolder {
        lateinit var iv1:ImageView
        lateinit var tv2:TextView
        lateinit var tvTools:TextView
        lateinit var tv1:TextView
        lateinit var tv4:TextView
        lateinit var tv7:TextView
        lateinit var tv8:TextView
        constructor(itemView: View) : super(itemView) {
            iv1 = itemView.findViewById<View>(R.id.itemGoods_ivBg) as ImageView
            tv2 = itemView.findViewById<View>(R.id.itemGoods_tv2) as TextView
            tvTools = itemView.findViewById<View>(R.id.itemGoods_tvTools) as TextView
            tv1 = itemView.findViewById<View>(R.id.itemGoods_tv1) as TextView
            tv4 = itemView.findViewById<View>(R.id.itemGoods_tv4) as TextView
            tv7 = itemView.findViewById<View>(R.id.itemGoods_tv7) as TextView
            tv8 = itemView.findViewById<View>(R.id.itemGoods_tv8) as TextView
        }
    }

    /**
     * Receives the goodsId string of the tapped row.
     */
    interface onClickItemListener {
        fun Other1ItemListener(goodsId: String)
    }
}
