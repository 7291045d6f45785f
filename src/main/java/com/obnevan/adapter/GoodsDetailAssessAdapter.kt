/*
 * Shows a list of reviews, one row each, with the review text, the nickname, a round avatar and a
 * row of five stars. onCreateViewHolder inflates the row layout, and the holder looks up its four
 * views once. onBindViewHolder fills those views for each position and, when a score is present,
 * hands off to initImageView to rebuild the stars. Holders are recycled, so every bind resets the
 * star row and the text margin instead of relying on what an earlier item left behind.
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
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.Item
import com.obnevan.utils.LogUtils
import com.obnevan.widget.CircleImageView
import com.scwang.smart.refresh.layout.util.SmartUtil

class GoodsDetailAssessAdapter(var context: Context, var mList: List<Item> ) : RecyclerView.Adapter<GoodsDetailAssessAdapter.GoodsDetailAssessHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsDetailAssessHolder {
       return  GoodsDetailAssessHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_goods_detail_assess,parent,false))
    }

    override fun getItemCount(): Int {
        // An empty list gives zero rows, so the list is never indexed.
        if (mList!= null && mList.isNotEmpty())
        {
            return mList.size
        }else{
            return 0
        }
    }

    override fun onBindViewHolder(holder: GoodsDetailAssessHolder, position: Int) {
        val item = mList[position]
        val content = item.content
        val nickName = item.nickName
        val avatarUrl = item.avatarUrl
        val score = item.score
        holder.tvContent.text = content
        holder.tvName.text = nickName
        // If the avatar URL fails to load, Glide shows icon_my_header in its place.
        Glide.with(context).load(avatarUrl).error(R.mipmap.icon_my_header).into(holder.header)
        // The score string is parsed as a whole count of full stars, and the half-star count is
        // passed as 0. For example, "3" gives three full stars and two empty ones. With no score
        // the row is emptied so that a recycled holder does not keep another review's stars.
        if (!score.isNullOrEmpty())
        {
            initImageView(score.toInt(),0,holder)
        }else{
            holder.llScore.removeAllViews()
        }
        // Both branches set the margin because a recycled holder may carry the margin from a
        // different position. The first row sits flush and later rows get a 12dp gap above the
        // text.
        if (position==0)
        {
            var params:LinearLayout.LayoutParams = holder.tvContent.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0,0,0,0)
        }else{
            var params:LinearLayout.LayoutParams = holder.tvContent.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0,SmartUtil.dp2px(12f),0,0)
        }
    }

    // Fills llScore with full stars, an optional half star, then empty stars up to five.
    private fun initImageView(fullStar:Int,harfStar:Int,holder:GoodsDetailAssessHolder)
    {
        // Removes the stars from the previous bind first; without this a recycled row would add
        // stars on top of the old ones.
        holder.llScore.removeAllViewsInLayout()
        // Scores of five or more are capped, so 7 still shows exactly five full stars.
        if (5<=fullStar)
        {
            for (i in 1..5)
            {
                var ivr = ImageView(context)
                ivr.setBackgroundResource(R.mipmap.icon_star)
                holder.llScore.addView(ivr)
                // The cast works only after addView, because addView gives the child default
                // LinearLayout params. Each star gets an 8dp right margin.
                var params = ivr.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0,0,SmartUtil.dp2px(8f),0)
            }
        }else if (5>fullStar)
        {
            // When fullStar is 0 or negative, 1..fullStar is an empty range and no full stars are
            // added.
            for ( i in 1..fullStar)
            {
                var ivr = ImageView(context)
                ivr.setBackgroundResource(R.mipmap.icon_star)
                holder.llScore.addView(ivr)
                var params = ivr.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0,0,SmartUtil.dp2px(8f),0)
            }
            if (0<harfStar)
            {
                var ivr = ImageView(context)
                ivr.setBackgroundResource(R.mipmap.icon_star2)
                holder.llScore.addView(ivr)
                var params = ivr.layoutParams as LinearLayout.LayoutParams
                params.setMargins(0,0,SmartUtil.dp2px(8f),0)
            }
            LogUtils.log("子元素数量",(holder.llScore.childCount).toString())
            // Pads the row with empty stars up to five, so 3 full stars plus 0 half stars gives 2
            // empty ones.
            if (holder.llScore.childCount<5){
                var num = 5 - holder.llScore.childCount
                for ( i in 1..num)
                {
                    var ivrs = ImageView(context)
                    ivrs.setBackgroundResource(R.mipmap.icon_star_empty)
                    holder.llScore.addView(ivrs)
                    var params = ivrs.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(0,0,SmartUtil.dp2px(8f),0)
                }
            }
        }
    }

    class GoodsDetailAssessHolder(itemView: View):RecyclerView.ViewHolder(itemView){

        /**
         * Set once in init from the inflated row, so they are ready before the first bind.
         */
        lateinit var tvContent:TextView
        lateinit var header:CircleImageView
        lateinit var tvName:TextView
        lateinit var llScore:LinearLayout

        init {

            tvContent = itemView.findViewById(R.id.itemGoodsDetailAssess_tvContent)
            header = itemView.findViewById(R.id.itemGoodsDetailAssess_header)
            tvName = itemView.findViewById(R.id.itemGoodsDetailAssess_tvName)
            llScore = itemView.findViewById(R.id.itemGoodsDetailAssess_llScore)
        }

    }
}
