/*
 * Binds a list of CarLibBrand entries to item_hot_brand rows, showing each brand's name and its
 * logo loaded through Glide. When mItemListener is set, tapping a row passes that row's brand to
 * it.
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
import com.obnevan.model.CarLibBrand

//品牌标签适配器
class HotBrandAdapter(var context: Context,var mList:List<CarLibBrand>):RecyclerView.Adapter<HotBrandAdapter.HotBrandHolder>() {

    var mItemListener: onClickItemListener ?= null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotBrandHolder {
        return HotBrandHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_hot_brand,parent,false))
    }

    override fun getItemCount(): Int {
        return if (mList.size > 0) mList.size else 0
    }

    /**
     * Both the text and the image are set on every bind, so a recycled holder never keeps the
     * previous brand's name.
     */
    override fun onBindViewHolder(holder: HotBrandHolder, position: Int) {
        var model = mList[position]
        var url = model.logo
        var title = model.carBrandName

        holder.tvName.text = title
        Glide.with(context).load(url).into(holder.ivBg)

        // The lambda captures this bind's model, so a recycled row reports its current brand.
        holder.itemView.setOnClickListener {
            mItemListener?.OnItemListener(model)
        }
    }

    /**
     * Holds the logo and name views, looked up once per inflated row.
     */
    class HotBrandHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val ivBg:ImageView = itemView.findViewById(R.id.itemHotBrand_ivBg)
        val tvName:TextView = itemView.findViewById(R.id.itemHotBrand_tvName)
    }

    /**
     * Row-tap callback that receives the tapped row's CarLibBrand.
     */
    interface onClickItemListener{
        fun OnItemListener(model: CarLibBrand)
    }
}
