/*
 * Lists CatGoodsItem entries in a RecyclerView, and each row shows an image, a name, service tags,
 * the current and original price and a buy button. GoodsListHolder looks up the row's views once.
 * onBindViewHolder then fills them from the item at the bound position in mList and writes an
 * empty string wherever a field is null or empty, so recycled rows keep no stale text. Taps on the
 * row and on the buy button go to the optional OnItemClickListener, together with that position
 * and item.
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
import com.obnevan.model.CatGoodsItem

public class FirstOrderListAdapter(var context: Context, var mList: MutableList<CatGoodsItem>) :
    RecyclerView.Adapter<FirstOrderListAdapter.GoodsListHolder>() {
    /**
     * Renames the generated property setter on the JVM; without this it would have the same JVM
     * signature as setOnItemClickListener below, and the class would not compile.
     */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    public class GoodsListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These are filled once in init from the row layout, and binding asserts that they are
         * non-null.
         */
        var pic_first_order_goods: ImageView? = null
        var pic_first_receive_flag: ImageView? = null
        var first_oder_item_bottom: ImageView? = null
        var first_order_flag: TextView? = null
        var first_order_goods_name: TextView? = null
        var first_order_goods_real_price: TextView? = null
        var first_order_goods_old_price: TextView? = null
        var first_order_buy_now: TextView? = null
        init {
            pic_first_order_goods = itemView.findViewById(R.id.pic_first_order_goods)
            pic_first_receive_flag = itemView.findViewById(R.id.pic_first_receive_flag)
            first_oder_item_bottom = itemView.findViewById(R.id.first_oder_item_bottom)
            first_order_flag = itemView.findViewById(R.id.first_order_flag)
            first_order_goods_name = itemView.findViewById(R.id.first_order_goods_name)
            first_order_goods_real_price = itemView.findViewById(R.id.first_order_goods_real_price)
            first_order_goods_old_price = itemView.findViewById(R.id.first_order_goods_old_price)
            first_order_buy_now = itemView.findViewById(R.id.first_order_buy_now)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsListHolder {
        val mView = LayoutInflater.from(parent.context).inflate(R.layout.item_first_order, parent,false)
        return GoodsListHolder(mView)
    }

    override fun getItemCount(): Int {
        return if(mList.isEmpty()) 0 else mList.size
    }

    override fun onBindViewHolder(holder: GoodsListHolder, position: Int) {
        // Shows empty_img when the image fails to load.
        Glide.with(holder.itemView.context).load(mList[position].pic_url).error(R.mipmap.empty_img).into(holder.pic_first_order_goods!!)
        val name = mList[position].name
        // A null or empty name clears the text view.
        if (!name.isNullOrEmpty()) {
            holder.first_order_goods_name!!.text = name
        } else {
            holder.first_order_goods_name!!.text = ""
        }
        val flags = mList[position].service
        // Service entries are joined with no separator, so entries A and B show as AB.
        if(!flags.isNullOrEmpty()) {
            var  result = ""
            for (index in mList[position].service!!.indices) {
                result += mList[position].service!![index]
            }
            holder.first_order_flag!!.text = result
        } else {
            holder.first_order_flag!!.text = ""
        }
        val realPrice = mList[position].price
        if (realPrice != null) {
            // The money_icon string goes in front of the price, so a price of 9.9 shows as that
            // symbol followed by 9.9.
            holder.first_order_goods_real_price!!.text = context.resources.getString(R.string.money_icon) + realPrice
        } else {
            holder.first_order_goods_real_price!!.text = ""
        }
        val oldPrice = mList[position].original_price
        if (oldPrice != null) {
            // Strike-through is added to the other paint flags.
            holder.first_order_goods_old_price?.paint!!.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
            holder.first_order_goods_old_price?.text = context.resources.getString(R.string.money_icon) + oldPrice
        } else {
            holder.first_order_goods_old_price?.text = ""
        }

        // Only the last row shows the bottom view; in a list of 4 that is position 3.
        if(position == mList.size - 1) {
            holder.first_oder_item_bottom!!.visibility = View.VISIBLE
        } else {
            holder.first_oder_item_bottom!!.visibility =View.GONE
        }
        // Both listeners use the position captured at bind time and read the item at that position
        // when tapped.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position, mList[position])
        }
        holder.first_order_buy_now!!.setOnClickListener {
            onItemClickListener?.onBuyClick(position, mList[position])
        }
    }

    /**
     * Receives the tapped position and its item: onBuyClick for the buy button, onItemClick for
     * the rest of the row.
     */
    public interface OnItemClickListener {
        fun onItemClick(position: Int, goods: CatGoodsItem)
        fun onBuyClick(position: Int, goods: CatGoodsItem)
    }
}
