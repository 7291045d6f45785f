/*
 * Shows goods items held in a private mutable list, with an image, name, price, sales count and an
 * add button on each row. Taps go back through OnItemClickListener. Callers fill the list with
 * replaceAll or add, and both trigger a full rebind with notifyDataSetChanged. onBindViewHolder
 * installs fresh click handlers on every bind, so the listener must be set before any row is
 * tapped.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.CatGoodsItem

class ConsumptionFundOrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Renames the property's generated JVM setter so it does not clash with the explicit
     * setMOnItemClickListener below, which has the same JVM signature.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    private var mflag: String? = null
    private val mList: MutableList<CatGoodsItem> = ArrayList()


    /**
     * Returns a GrideViewHolder for every viewType, so the is-check in onBindViewHolder always
     * passes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GrideViewHolder {
        return GrideViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_fund_order_item, parent, false))
    }

    override fun getItemCount(): Int {
        return if (mList.isNotEmpty()) {
            mList.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GrideViewHolder) {
            (holder as GrideViewHolder).apply {
                val item = mList[position]
                itemTitle?.text = item.name
                itemMoney?.text = "¥" + item.price.toString()
                itemSales?.text = "已售" + item.sales + "件"
                Glide.with(itemView.context).load(item.pic_url).into(itemImg!!)

                // The handlers read mList at the position captured during this bind and pass that
                // position on. Each bind replaces the previous handlers, so a recycled row reports
                // its current item.
                itemAdd?.setOnClickListener {
                    //加入购物车
                    mOnItemClickListener!!.addShopCar(mList[position], position)
                }
                itemView.setOnClickListener {
                    //商品详情
                    mOnItemClickListener!!.goDetails(mList[position], position)
                }

                // The hot flag is hidden on every bind, whatever the item.
                itemHotFlag?.visibility = View.GONE
            }
        }
    }

    /**
     * Clears before adding, so the list ends up holding exactly data. An empty data empties the
     * adapter.
     */
    fun replaceAll(data: List<CatGoodsItem>) {
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing items. With 10 items, adding 5 puts the new ones at positions 10
     * to 14, and the whole list is still rebound.
     */
    fun add(data: List<CatGoodsItem>) {
        mList.addAll(data)
        notifyDataSetChanged()
    }

    class GrideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var itemImg: ImageView? = null
        var itemTitle: AppCompatTextView? = null
        var itemMoney: AppCompatTextView? = null
        var itemSales: AppCompatTextView? = null
        var itemHotFlag: ImageView? = null
        var itemAdd: ImageView? = null
        var itemSubTitle: TextView? = null

        init {
            itemImg = itemView.findViewById(R.id.item_img)
            itemTitle = itemView.findViewById(R.id.item_title)
            itemMoney = itemView.findViewById(R.id.item_money)
            itemSales = itemView.findViewById(R.id.item_sales)
            itemHotFlag = itemView.findViewById(R.id.item_hot_flag)
            itemAdd = itemView.findViewById(R.id.item_add_shop_car)
            itemSubTitle = itemView.findViewById(R.id.item_sub_title)
        }
    }

    interface OnItemClickListener {
        fun addShopCar(item: CatGoodsItem, position: Int)//加入购物车
        fun goDetails(item: CatGoodsItem, position: Int)//商品详情
    }

    fun setType(flag: String) {
        mflag = flag
    }

}
