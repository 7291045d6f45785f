/*
 * Shows product entries in a two-layout RecyclerView grid, alternating a left and a right row
 * layout by position parity. replaceAll, add and clearAll change mList and then redraw every row
 * with notifyDataSetChanged. onBindViewHolder fills whichever holder type was created, turns
 * prices from hundredths into whole units, and routes every row tap to mOnItemClickListener. That
 * listener has to be set before the first tap, because the click handler dereferences it with !!.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.ItemsBean
import java.math.BigDecimal

class MallBoutiqueListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mList: MutableList<ItemsBean> = mutableListOf()
    /**
     * View types are plain integers: 0 is the left layout, 1 the right one and 2 the empty layout.
     */
    private var viewTypeLeft = 0
    private val viewTypeRight = 1
    private val viewTypeEmpty = 2
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       // Any view type other than 0 or 1 falls through to the empty layout.
       return if (viewType==viewTypeLeft){
           val view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_recommend_item, parent, false)
           RecommendListLeftViewHolder(view)
        }else if(viewType == viewTypeRight){
           val rightView: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_recommend_item_right, parent, false)
           RecommendListRightViewHolder(rightView)
       }else{
            val view:View = LayoutInflater.from(parent.context).inflate(R.layout.layout_empty_layout,parent,false)
            EmptyViewHolder(view)
       }
    }
    override fun getItemViewType(position: Int): Int {
        return if (mList.isEmpty()){
            viewTypeEmpty
        }else{
            // Even positions use the left layout and odd positions the right one; for example,
            // position 3 gives 3 % 2 = 1, so viewTypeRight.
            if (position % 2 == 0) viewTypeLeft else viewTypeRight
        }
    }

    override fun getItemCount(): Int {
        return if (mList.isEmpty()) 0 else mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecommendListLeftViewHolder){
            val itemsBean = mList[position]
            Glide.with(holder.itemView.context).load(mList[position].img).into(holder.recommendItemImg)
            holder.recommendItemTitle.text = mList[position].title
            // Price is stored in hundredths: 1999 divided by 100 gives "19.99" and 2000 gives
            // "20". A null price makes the safe call yield null, which toString turns into the
            // text "null".
            holder.recommendItemMoney.text =  mList[position].price?.divide(BigDecimal("100")).toString()
            // The original price gets a "¥" prefix; if it is null, string concatenation produces
            // "¥null".
            holder.recommendItemBeforeMoney.text = "¥"+mList[position].originalPrice?.divide(BigDecimal("100"))
        }
        if (holder is RecommendListRightViewHolder) {
            val itemsBean = mList[position]
            Glide.with(holder.itemView.context).load(mList[position].img ).into(holder.recommendItemImg)
            holder.recommendItemTitle.text = mList[position].title
            holder.recommendItemMoney.text =mList[position].price?.divide(BigDecimal("100")).toString()
            holder.recommendItemBeforeMoney.text = "¥"+ (mList[position].originalPrice?.divide(BigDecimal("100")))
        }
        holder.itemView.setOnClickListener {
            // Throws a NullPointerException on tap if no listener has been set; the listener
            // receives the item together with its bound position.
            mOnItemClickListener!!.goDetails(mList[position],position)
        }
    }

    fun replaceAll(data :List<ItemsBean>){
        mList.clear()
        mList.addAll(data)
        notifyDataSetChanged()
    }
    /**
     * Appends after the existing entries and redraws the whole list, not just the new range.
     */
    fun add(data :List<ItemsBean>){
        mList.addAll(data)
        notifyDataSetChanged()
    }

    class RecommendListLeftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recommendItemImg: ImageView = itemView.findViewById<ImageView>(R.id.recommend_item_img)
        var recommendItemTitle: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.recommend_item_title)
        var recommendItemMoney: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.recommend_item_money)
        var recommendItemBeforeMoney: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.recommend_item_before_money)
        /**
         * The left holder leaves these three fields null and never looks them up, unlike the right
         * holder, which binds its matching views.
         */
        var recommendItemLeftParty: LinearLayout? = null
        var recommendItemLeftPrice: AppCompatTextView? = null
        var recommendItemLeftPoint:AppCompatTextView? = null
    }

    class RecommendListRightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recommendItemImg: ImageView = itemView.findViewById(R.id.recommend_item_img)
        var recommendItemTitle: AppCompatTextView = itemView.findViewById(R.id.recommend_item_title)
        var recommendItemMoney: AppCompatTextView = itemView.findViewById(R.id.recommend_item_money)
        var recommendItemBeforeMoney: AppCompatTextView = itemView.findViewById(R.id.recommend_item_before_money)
        var recommendItemRightParty: LinearLayout = itemView.findViewById(R.id.recommend_item_llRightParty)
        var recommendItemRightPrice: AppCompatTextView = itemView.findViewById(R.id.recommend_item_discount_rightprice)
        var recommendItemRightPoint :AppCompatTextView = itemView.findViewById(R.id.recommend_item_tvRightPoint)
    }
    class EmptyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){

    }

    /**
     * Empties the list; getItemCount then returns 0, so no rows are shown.
     */
    fun clearAll(){
        mList.clear()
        notifyDataSetChanged()
    }
    interface OnItemClickListener{
        fun goDetails(item: ItemsBean,position:Int)
    }
}
