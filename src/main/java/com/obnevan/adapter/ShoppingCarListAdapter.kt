/*
 * Shows a shopping cart in a RecyclerView. When the list has entries each row is bound to one cart
 * entry; when it is empty a single placeholder row is shown instead. getItemViewType and
 * getItemCount both branch on whether mList is empty, so they always agree: view type 1 with
 * mList.size rows, or type 0 with exactly one row. Selection is supplied from outside through
 * setCurPos, and its map decides each row's status icon on the next bind. Taps are forwarded to an
 * OnClickListener, except that the plus and minus buttons first change num in mList and the shown
 * count.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.items
import com.obnevan.utils.ToastUtil

class ShoppingCarListAdapter (var context: Context, var mList: MutableList<items>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * The property setter is renamed on the JVM so it does not clash with the explicit
     * setClickListener method, which has the same signature.
     */
    @set:JvmName("assignClickListener")
    var clickListener: OnClickListener? = null
    fun setClickListener(listener: OnClickListener?) { clickListener = listener }
    /**
     * Selected entries keyed by cart_id; null or empty means every row gets the unselected icon.
     */
    private var mMaps: Map<String, items>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate( R.layout.item_shopping_car, parent,false)
        val holder = ShoppingCarHolder(itemView)

        val itemViewEmpty =  LayoutInflater.from(parent.context).inflate(R.layout.item_shopping_car_empty, parent,false)
        val holderEmpty = EmptyHolder(itemViewEmpty)

        // View type 1 gets the cart row layout; any other type gets the empty-cart layout.
        return if (viewType == 1) holder else holderEmpty
    }

    /**
     * Replaces the selection map and rebinds every row so the status icons reflect it.
     */
    fun setCurPos(maps: Map<String, items>){
        mMaps = maps
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends on the whole list, not on position: a non-empty list makes every row
        // type 1, and an empty list makes its one placeholder row type 0.
        return if(mList.size > 0) 1 else 0
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row so the placeholder appears; for example 3 entries
        // give 3 rows, and 0 entries give 1.
        return if(mList.size > 0) mList.size else 1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ShoppingCarHolder){
            val model = mList[position]
            var title = model.goods_name
            var posterUrl = model.goods_pic
            var price = model.price
            var num = model.num
            viewHolder.tvNum.setText(num.toString())
            viewHolder.tvPrice.setText(price.toString())

            Glide.with(viewHolder.itemView.context).load(posterUrl).into(viewHolder.ivGoodsBg)

            viewHolder.tvTitle.setText(title)
            // Highlight the item if it is in the selected map
            if(null != mMaps && !mMaps!!.isEmpty()){
                // A row is selected when the map holds an entry under this row's cart_id whose own
                // cart_id equals it; otherwise the unselected icon is loaded.
                val model2: items? = mMaps!!.get(model.cart_id)
                if(null != model2 && model2.cart_id!!.equals(model.cart_id)){
                    Glide.with(context).load(R.mipmap.icon_circle_blue_45).into(viewHolder.ivStatus)
                }else{
                    Glide.with(context).load(R.mipmap.icon_circle_select).into(viewHolder.ivStatus)
                }
            }else{
                Glide.with(context).load(R.mipmap.icon_circle_select).into(viewHolder.ivStatus)
            }
            //选择事件
            viewHolder.rlSelect.setOnClickListener {
                if (null != clickListener) clickListener?.SelectItem(model)
            }

            //删除事件
            viewHolder.ivDelete.setOnClickListener {
                if (null != clickListener) clickListener?.DeleteItem(model)
            }
            //加
            viewHolder.ivJia.setOnClickListener {
                // The position captured at bind time is used; num is raised in the list and the
                // count text set directly without notifying the adapter, then the listener
                // receives model.
                mList[position].num = mList[position].num + 1
                viewHolder.tvNum.setText(mList[position].num.toString())

                if (null != clickListener) clickListener?.jiaItem(model)
            }
            //减
            viewHolder.ivJain.setOnClickListener {
                // A count below 2 is not reduced: num 1 shows a toast and returns without calling
                // jianItem, while num 3 becomes 2 and then notifies the listener.
                if(mList[position].num<2){
                    ToastUtil.showShort("不能再减少了")
                    return@setOnClickListener
                }
                if(mList[position]!!.num > 0){
                    mList[position]!!.num = mList[position]!!.num -1
                    viewHolder.tvNum.setText(mList[position].num.toString())
                }
                if (null != clickListener) clickListener?.jianItem(model)
            }
        }else if(viewHolder is EmptyHolder){
                // The placeholder's button does nothing unless a listener is set, in which case it
                // calls goShopping.
                viewHolder.tvBuy.setOnClickListener {

                    if (null != clickListener){
                        clickListener?.goShopping()
                    }
                }
        }
    }

     /**
      * Looks up each cart row's child views once, when the holder is created, so every later bind
      * reuses them.
      */
     class ShoppingCarHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
       var ivStatus: ImageView =  itemView.findViewById<ImageView>(R.id.itemShoppingCar_ivStatus)
       var ivGoodsBg: ImageView =  itemView.findViewById<ImageView>(R.id.itemShoppingCar_ivGoodsBg)
       var ivDelete: ImageView =  itemView.findViewById<ImageView>(R.id.itemShoppingCar_ivDelete)
       var tvTitle: TextView =  itemView.findViewById<TextView>(R.id.itemShoppingCar_tvTitle)
       var tvPrice: TextView =  itemView.findViewById<TextView>(R.id.itemShoppingCar_tvPrice)
       var tvNum: TextView =  itemView.findViewById<TextView>(R.id.itemShoppingCar_tvNum)
       var ivJain: ImageView =  itemView.findViewById<ImageView>(R.id.itemShoppingCar_ivJain)
       var ivJia: ImageView =  itemView.findViewById<ImageView>(R.id.itemShoppingCar_ivJia)
       var rlSelect: RelativeLayout =  itemView.findViewById<RelativeLayout>(R.id.itemShoppingCar_rl)

    }

 //Empty
    class EmptyHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var tvBuy: TextView = itemView.findViewById<TextView>(R.id.shoppingCarEmpty_tvBuy)
    }

    /**
     * jiaItem and jianItem are called after num has already been changed in mList and on screen.
     */
    interface OnClickListener{
        fun DeleteItem(model: items)
        fun SelectItem(model: items)
        fun jiaItem(model: items)
        fun jianItem(model: items)
        fun goShopping()
    }
}
