/*
 * Shows store reviews as rows of store_detail_praise_item: user name, avatar, creation time, type,
 * content, a five-icon star rating and an optional three-column grid of review images.
 * onBindViewHolder fills each PraiseHolder from mList by position, delegates the rating to
 * displayStar and gives the nested image RecyclerView a new ImagesAdapter on each bind. A tap on a
 * row passes its PraiseInfo to whichever onClickItemListener is set when the tap happens.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.PraiseInfo

class PraiseAdapter (var context: Context, var mList: ArrayList<PraiseInfo>?) : RecyclerView.Adapter<PraiseAdapter.PraiseHolder>() {
    interface onClickItemListener {
        fun OnItemClickListener(model: PraiseInfo)
    }
    /**
     * The setter is renamed on the JVM so the property's generated setter does not clash with
     * setOnItemClickListener declared below.
     */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: onClickItemListener? = null
    fun setOnItemClickListener(listener: onClickItemListener?) { onItemClickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PraiseHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.store_detail_praise_item,parent,false)
        return PraiseHolder(view)
    }
    override fun getItemCount(): Int {
        // A null mList counts as zero rows, so onBindViewHolder, which asserts mList is non-null
        // with !!, is not reached in that case.
        return mList?.size ?: 0
    }
    override fun onBindViewHolder(holder: PraiseHolder, position: Int) {
        val info=mList!![position]
        holder.praise_user_name.text=info.userName
        holder.praise_time.text=info.gmtCreate
        holder.store_detail_item_service_name.text=info.type
        holder.store_detail_item_praise_content.text=info.content
        Glide.with(this.context).load(info.headUrl).error(R.drawable.pic_login_user).into(holder.praise_user_icon)
        // The rating arrives as the string score, and displayStar accepts only exact half-step
        // values.
        displayStar(info.score,holder)
        val images=info.images
        // Rows with no images skip this block and clear the grid.
        if (!images.isNullOrEmpty()){
            // A fresh adapter and a three-column GridLayoutManager are attached on every bind,
            // since the holder may be recycled from a row with different images. For example,
            // seven images fill grid rows of 3, 3 and 1.
            val picAdapter=ImagesAdapter(context,images)
            holder.store_detail_rv_praise_pic.layoutManager=GridLayoutManager(context,3)
            holder.store_detail_rv_praise_pic.adapter=picAdapter
            picAdapter.notifyDataSetChanged()
        } else {
            holder.store_detail_rv_praise_pic.adapter=null
        }
        // The listener is looked up at tap time, and info is the item captured for this bind.
        holder.itemView.setOnClickListener {
            if (onItemClickListener!=null)
                onItemClickListener?.OnItemClickListener(info)
        }

    }
    // Maps a score such as "3.5" to five star icons; any other value leaves all stars empty.
    private fun displayStar(star: String?, holder: PraiseHolder) {
        // All five slots start as empty icons, and each case only overwrites the leading ones, so
        // slot order matches star order from left to right.
        val stars = ArrayList<Int>()
        stars.add(R.mipmap.icon_star_empty)
        stars.add(R.mipmap.icon_star_empty)
        stars.add(R.mipmap.icon_star_empty)
        stars.add(R.mipmap.icon_star_empty)
        stars.add(R.mipmap.icon_star_empty)
        if (star != null) {
            // Matching is on the exact string, so values such as 3, 3.50 or 3.7 match no case and,
            // like null, leave every star empty. For example, 2.5 fills slots 0 and 1 and puts the
            // half icon in slot 2.
            when (star) {
                "0.0" -> {
                }
                "0.5" -> stars[0] = R.mipmap.icon_star2
                "1.0" -> stars[0] = R.mipmap.icon_star
                "1.5" -> {
                    stars[0] = R.mipmap.icon_star
                    stars[1] = R.mipmap.icon_star2
                }
                "2.0" -> {
                    stars[0] = R.mipmap.icon_star
                    stars[1] = R.mipmap.icon_star
                }
                "2.5" -> {
                    stars[0] = R.mipmap.icon_star
                    stars[1] = R.mipmap.icon_star
                    stars[2] = R.mipmap.icon_star2
                }
                "3.0" -> {
                    stars[0] = R.mipmap.icon_star
                    stars[1] = R.mipmap.icon_star
                    stars[2] = R.mipmap.icon_star
                }
                "3.5" -> {
                    stars[0] = R.mipmap.icon_star
                    stars[1] = R.mipmap.icon_star
                    stars[2] = R.mipmap.icon_star
                    stars[3] = R.mipmap.icon_star2
                }
                "4.0" -> {
                    stars[0] = R.mipmap.icon_star
                    stars[1] = R.mipmap.icon_star
                    stars[2] = R.mipmap.icon_star
                    stars[3] = R.mipmap.icon_star
                }
                "4.5" -> {
                    stars[0] = R.mipmap.icon_star
                    stars[1] = R.mipmap.icon_star
                    stars[2] = R.mipmap.icon_star
                    stars[3] = R.mipmap.icon_star
                    stars[4] = R.mipmap.icon_star2

                }
                "5.0" -> {
                    stars[0] = R.mipmap.icon_star
                    stars[1] = R.mipmap.icon_star
                    stars[2] = R.mipmap.icon_star
                    stars[3] = R.mipmap.icon_star
                    stars[4] = R.mipmap.icon_star
                }
            }
        }
        // Every star view is set on each bind, so a recycled holder never keeps stars from an
        // earlier row.
        holder.store_detail_iv_star_1.setImageResource(stars[0])
        holder.store_detail_iv_star_2.setImageResource(stars[1])
        holder.store_detail_iv_star_3.setImageResource(stars[2])
        holder.store_detail_iv_star_4.setImageResource(stars[3])
        holder.store_detail_iv_star_5.setImageResource(stars[4])
    }


    /**
     * Looks up the row's views once, when the view is inflated, so that each later bind reuses
     * them without searching the view tree again.
     */
    class PraiseHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var praise_user_icon:ImageView= itemView.findViewById(R.id.praise_user_icon)
        var store_detail_iv_star_1:ImageView=itemView.findViewById(R.id.store_detail_iv_star_1)
        var store_detail_iv_star_2:ImageView=itemView.findViewById(R.id.store_detail_iv_star_2)
        var store_detail_iv_star_3:ImageView=itemView.findViewById(R.id.store_detail_iv_star_3)
        var store_detail_iv_star_4:ImageView=itemView.findViewById(R.id.store_detail_iv_star_4)
        var store_detail_iv_star_5:ImageView=itemView.findViewById(R.id.store_detail_iv_star_5)
        var praise_user_name:TextView=itemView.findViewById(R.id.praise_user_name)
        var praise_time:TextView=itemView.findViewById(R.id.praise_time)
        var store_detail_item_service_name:TextView=itemView.findViewById(R.id.store_detail_item_service_name)
        var store_detail_item_praise_content:TextView=itemView.findViewById(R.id.store_detail_item_praise_content)
        var store_detail_rv_praise_pic:RecyclerView=itemView.findViewById(R.id.store_detail_rv_praise_pic)


    }
}
