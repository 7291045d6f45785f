/*
 * Shows shopping-cart items as RecyclerView rows with image, title, price, quantity and a check
 * mark. The adapter holds the item list and an optional map of checked items keyed by id, and
 * setCurPos swaps that map and redraws every row. The plus and minus buttons change the item's num
 * in the list and the count label, then pass the skuId to the registered OnItemClickListener.
 * Tapping the check area only reports the item, so the mark changes only when setCurPos supplies a
 * new map.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.ShopCarListItem
import com.obnevan.utils.ToastUtil
import java.math.BigDecimal

class ShopCarListAdapter(var context: Context,var mList: List<ShopCarListItem>) : RecyclerView.Adapter<ShopCarListAdapter.OptimizationListViewHolder>() {

    /**
     * Checked items keyed by item id; null or empty leaves every row unchecked.
     */
    private var mMaps: Map<String,ShopCarListItem>? = null

    /**
     * Finds each row view once, when the row is created, so binding a reused row does not search
     * the layout again.
     */
    class OptimizationListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImg: ImageView? = itemView.findViewById(R.id.shop_car_item_img)
        var itemTitle: AppCompatTextView? = itemView.findViewById(R.id.shop_car_item_title)
        var itemColor: AppCompatTextView? = itemView.findViewById(R.id.shop_car_item_color)
        var itemMoney: AppCompatTextView? = itemView.findViewById(R.id.shop_car_item_total_money)
        var itemCount: AppCompatTextView? = itemView.findViewById(R.id.shop_car_item_tv_count)
        var itemCheck: ImageView? = itemView.findViewById(R.id.shop_car_item_check)
        var itemAddOne: ImageView? = itemView.findViewById(R.id.shop_car_item_iv_add_one)
        var itemSubOne: ImageView? = itemView.findViewById(R.id.shop_car_item_iv_sub_one)
        var tvClose: TextView = itemView.findViewById(R.id.shopCar_tvClose)
        var llNum: LinearLayout = itemView.findViewById(R.id.shopCar_llNum)
        var llCheck: LinearLayout = itemView.findViewById(R.id.shop_car_llCheck)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptimizationListViewHolder {
        val view = LayoutInflater.from(parent?.getContext()).inflate(R.layout.layout_shop_car_item, parent, false)
        return OptimizationListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList.isNullOrEmpty()) 0 else mList!!.size
    }



    /**
     * addListener and deleteListener run after the adapter has already changed num and the label,
     * and receive that label and the skuId; onCheckedListener receives the item's id and the item.
     */
    interface OnItemClickListener {
        fun addListener(textView: AppCompatTextView, skuid: String)
        fun deleteListener(textView: AppCompatTextView, skuid: String)
        fun onCheckedListener(id: String, model: ShopCarListItem)
    }

    /**
     * Renames the generated setter on the JVM so it does not clash with setMOnItemClickListener,
     * which has the same signature.
     */
    @set:JvmName("assignMOnItemClickListener")

    var mOnItemClickListener: OnItemClickListener? = null

    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    /**
     * Every row is rebound because any row's check icon may depend on the new map.
     */
    fun setCurPos(maps: Map<String,ShopCarListItem>) {
        mMaps = maps
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: OptimizationListViewHolder, position: Int) {
        val item = mList[position]
        Glide.with(holder.itemView.context).load(mList?.get(position)?.spuImg).into(holder.itemImg!!)
        holder.itemTitle!!.text = mList[position]?.title

        // Price is held in hundredths: 1999 shows ¥19.99 and 1990 shows ¥19.9, since the quotient
        // keeps only the digits it needs; a null price shows nothing.
        holder.itemMoney!!.text = mList.get(position).price?.let { "¥${it.divide(BigDecimal("100"))}" } ?: ""
        holder.itemCount!!.text = "${item.num}"
        holder.itemColor!!.text = item.skuTitle
        // Unknown stock shows the quantity controls, as an item in stock does
        val stock = item.stock
        // Stock of zero or less hides the quantity controls and shows tvClose instead.
        if (stock != null) {
            if (stock <= 0) {
                holder.llNum.visibility = View.GONE
                holder.tvClose.visibility = View.VISIBLE
            }else{
                holder.llNum.visibility = View.VISIBLE
                holder.tvClose.visibility = View.GONE
            }
        } else {
            holder.llNum.visibility = View.VISIBLE
            holder.tvClose.visibility = View.GONE
        }
        // Every branch loads an icon, because a reused holder would otherwise keep the previous
        // row's mark.
        if (mMaps == null || mMaps!!.isEmpty()){
            Glide.with(context).load(R.drawable.gift_pack_icon_check_no).into(holder.itemCheck!!)
        }else
        {
            val m = mMaps?.get(item.id)
            if (m != null){
                // A row is checked only if its id is a key in the map and that entry's own id
                // matches; m.id!! throws if the entry has no id.
                if (m.id!! == item.id) {
                    Glide.with(context).load(R.drawable.gift_pack_icon_check).into(holder.itemCheck!!)
                } else {
                    Glide.with(context).load(R.drawable.gift_pack_icon_check_no).into(holder.itemCheck!!)
                }
            } else{
                Glide.with(context).load(R.drawable.gift_pack_icon_check_no).into(holder.itemCheck!!)
            }
        }
        // Each bind replaces the handlers, so a reused holder acts on its current position rather
        // than an earlier one.
        holder.itemAddOne!!.setOnClickListener {
            mList[position].num++
            holder.itemCount!!.text = "${mList[position].num}"
            if (mOnItemClickListener != null)
                mOnItemClickListener?.addListener(holder.itemCount!!,item.skuId!!)
        }
        holder.itemSubOne!!.setOnClickListener {
            var count = mList[position].num
            // A quantity below 2 only shows a toast, so this button never takes num below 1: 3
            // becomes 2, but 1 stays 1.
            if (count < 2){
                ToastUtil.showShort("不能再减少了")
                return@setOnClickListener
            }
            if(count > 0) {
                // The stored num and the label drop here; the listener is told which skuId to
                // reduce.
                count--
                mList[position].num = count
                holder.itemCount!!.text = "$count"
                if (mOnItemClickListener != null)
                    mOnItemClickListener?.deleteListener(holder.itemCount!!,item.skuId!!)
            }
        }

        // Only reports the tap; the check icon changes when setCurPos is called with a new map.
        holder.llCheck?.setOnClickListener {
            if (mOnItemClickListener != null)
                mOnItemClickListener?.onCheckedListener(item.id!!, item)
        }
    }
}
