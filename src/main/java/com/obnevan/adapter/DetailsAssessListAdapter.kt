/*
 * Shows product comments in a RecyclerView, one row per CommentListBean with time, text, nickname,
 * avatar and a five-star rating. onBindViewHolder fills the text fields and loads the avatar with
 * Glide, falling back to a local icon on error. It then passes the parsed score to initImageView,
 * which rebuilds the star row from scratch. The star container lives in a recycled holder, so it
 * is cleared on every bind before any stars are added.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.CommentListBean
import com.obnevan.utils.LogUtils
import com.obnevan.widget.CircleImageView
import com.scwang.smart.refresh.layout.util.SmartUtil

class DetailsAssessListAdapter(var mList: MutableList<CommentListBean>) : RecyclerView.Adapter<DetailsAssessListAdapter.GoodsDetailAssessHolder>() {

    /**
     * Caches the child views found once in init.
     */
    class GoodsDetailAssessHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var tvContent: TextView

        lateinit var header: CircleImageView
        lateinit var tvName: TextView
        lateinit var tvTime: TextView

        lateinit var llScore:LinearLayout

        init {
            tvContent = itemView.findViewById(R.id.item_content)
            header = itemView.findViewById(R.id.item_header)
            tvName = itemView.findViewById(R.id.item_name)
            tvTime = itemView.findViewById(R.id.item_time)
            llScore = itemView.findViewById(R.id.item_llScore)
        }

    }


    override fun getItemCount(): Int {
        if (mList != null && mList!!.size > 0) {
            return mList!!.size
        }
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsDetailAssessHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_assess_item, parent, false)
        return GoodsDetailAssessHolder(view)
    }


    override fun onBindViewHolder(holder: GoodsDetailAssessHolder, position: Int) {

        val commentListBean = mList[position]
        val content = commentListBean.content
        val nickName = commentListBean?.nickname
        val userHead = commentListBean?.avatar_url
        val score_star=commentListBean.score_star
        val addTime=commentListBean?.addtime

        holder.tvTime.text=addTime
        holder.tvContent.text = content
        holder.tvName.text = nickName
        Glide.with(holder.itemView.context)
                .load(userHead)
                .error(R.mipmap.icon_my_header)
                .into(holder.header)

        // A non-empty score_star must parse as an integer; a null or empty score empties the
        // rating row so that it shows no stars left over from a recycled row.
        if (!score_star.isNullOrEmpty()){
            val parseInt = score_star.toInt()
            initImageView(parseInt,0,holder)

        } else {
            holder.llScore.removeAllViews()
        }


    }


    // 根据评分显示实心星，不足5颗时用空星补齐
    private fun initImageView(i: Int,j:Int,holder: GoodsDetailAssessHolder){
        // Clears stars from an earlier bind so recycled rows do not pile up images; every branch
        // below ends with exactly five children.
        holder.llScore.removeAllViewsInLayout()
        // Scores of 5 or more are capped at five filled stars.
        if (i>=5){
            var i1=1
            // i1 starts at 1 and is incremented before each star is added, so the body runs for i1
            // = 2 through 6, five times.
            do{
                i1++
                val imageView: ImageView = ImageView(holder.itemView.context)
                imageView.setBackgroundResource(R.mipmap.icon_new_mall_select_start)
                holder.llScore.addView(imageView)

                // These are the params LinearLayout assigned in addView, so the cast holds; each
                // star gets an 8dp right margin.
                var  params1:LinearLayout.LayoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                params1.setMargins(0,0,SmartUtil.dp2px(8f),0)

            }while (i1<=5)

        }else if (i < 5){
            var i2=1
            // Adds i filled stars; a score of 0 or below gives an empty range and no filled stars.
            for (i3 in i2..i ){
                val imageView: ImageView = ImageView(holder.itemView.context)
                imageView.setBackgroundResource(R.mipmap.icon_new_mall_select_start)
                holder.llScore.addView(imageView)
                var  params1:LinearLayout.LayoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                params1.setMargins(0,0,SmartUtil.dp2px(8f),0)
            }

            LogUtils.log("子元素数量",holder.llScore.childCount.toString())
            // Pads the row with empty stars up to five; for example, score 3 adds 3 filled stars,
            // then 5 − 3 = 2 empty ones.
            if (holder.llScore.childCount<5){
                for ( i4 in 1..(5-holder.llScore.childCount)){
                    val imageView: ImageView = ImageView(holder.itemView.context)
                    imageView.setBackgroundResource(R.mipmap.icon_star_empty)
                    holder.llScore.addView(imageView)
                    var  params1:LinearLayout.LayoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                    params1.setMargins(0,0,SmartUtil.dp2px(8f),0)
                }
            }
        }




    }

}
