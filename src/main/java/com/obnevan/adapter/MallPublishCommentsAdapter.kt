/*
 * Shows one comment-entry row per string in mList, though binding never reads the strings and only
 * their count sets the row count. Each holder looks up its views once in init and gives its nested
 * RecyclerView a four-column grid. Each bind then attaches a new SendPicturesAdapter over a new
 * empty list to that nested list.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R

/**
 * 商城-发表评论
 */
class MallPublishCommentsAdapter(var mList: List<String>) :
    RecyclerView.Adapter<MallPublishCommentsAdapter.publishCommentsHolder>() {

    /**
     * Nullable and starts as null; callers assign it directly through the property.
     */
    var setOnCliListener: OnClickListsner? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): publishCommentsHolder {
        return publishCommentsHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_mall_publish_comments, parent, false)
        )
    }

    /**
     * Because mList is a var, assigning a new list changes this count only after the adapter is
     * notified.
     */
    override fun getItemCount() = mList.size

    /**
     * The position is not used: every row gets a new SendPicturesAdapter with its own empty list.
     * So a recycled row's nested grid never keeps the pictures from the row it showed before.
     */
    override fun onBindViewHolder(holder: publishCommentsHolder, position: Int) {
        val mData = ArrayList<String>()
        val mAdapter = SendPicturesAdapter(holder.itemView.context, mData)
        holder.RV.adapter = mAdapter
    }

    class publishCommentsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivBg: ImageView
        var tvTitle: TextView
        var tvPrice: TextView
        var tvNum: TextView
        var tvSubTitle: TextView
        var ivStart1: AppCompatImageView
        var ivStart2: AppCompatImageView
        var ivStart3: AppCompatImageView
        var ivStart4: AppCompatImageView
        var ivStart5: AppCompatImageView
        var tvStatus: TextView
        var etContent: AppCompatEditText
        var tvComment: TextView
        /**
         * Declared lateinit even though init always assigns it, so reads after construction never
         * throw.
         */
        lateinit var RV: RecyclerView

        init {
            ivBg = itemView.findViewById(R.id.comments_img)
            tvTitle = itemView.findViewById(R.id.comments_title)
            tvPrice = itemView.findViewById(R.id.comments_price)
            tvNum = itemView.findViewById(R.id.comments_num)
            tvSubTitle = itemView.findViewById(R.id.comments_sub_title)
            ivStart1 = itemView.findViewById(R.id.comments_star_1)
            ivStart2 = itemView.findViewById(R.id.comments_star_2)
            ivStart3 = itemView.findViewById(R.id.comments_star_3)
            ivStart4 = itemView.findViewById(R.id.comments_star_4)
            ivStart5 = itemView.findViewById(R.id.comments_star_5)
            tvStatus = itemView.findViewById(R.id.comments_status)
            etContent = itemView.findViewById(R.id.comments_edit)
            tvComment = itemView.findViewById(R.id.comments_tv2)
            RV = itemView.findViewById(R.id.comments_add_pic)

            // The layout manager is set once per holder with span count 4. Rebinding only swaps
            // the nested adapter, so the grid stays four columns wide.
            RV.layoutManager = GridLayoutManager(itemView.context, 4)
        }
    }

    interface OnClickListsner

}
