/*
 * Shows a list of banner items as image rows, loading each item's url with Glide. Tapping a row
 * passes that item to mItemListener, if one is set.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.BannerListModelItem

class HomeQuanYiAdapter(var context: Context, var mList: List<BannerListModelItem>) :
    RecyclerView.Adapter<HomeQuanYiAdapter.HomeQuanYiHolder>() {
    var mItemListener: onClickItemListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HomeQuanYiHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_quan_yi, parent, false)
        return HomeQuanYiHolder(view)
    }

    /**
     * Returns the list size either way, so an empty list gives 0 rows and no placeholder.
     */
    override fun getItemCount(): Int {
        if (mList.isNotEmpty()) {
            return mList.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: HomeQuanYiHolder, position: Int) {
        val data = mList[position]
        val imgPath = data.url
        // Loads with the adapter's context rather than the row's context.
        Glide.with(context).load(imgPath).into(holder.iv)
        holder.itemView.setOnClickListener {
            mItemListener?.OnItemListener(data)
        }
    }

    class HomeQuanYiHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Declared lateinit but always assigned in init, so it is set before any bind.
         */
        lateinit var iv: ImageView

        init {
            iv = itemView.findViewById<ImageView>(R.id.quanYi_iv)
        }
    }

    interface onClickItemListener {
        fun OnItemListener(model: BannerListModelItem)
    }
}
