/*
 * Shows a list of stores in a RecyclerView, where each row is inflated from item_home_store and
 * filled from one HomeStoreModelItem: name, opening hours, distance, cover image, up to three tag
 * labels and a five-slot star rating. Tags and stars are not in the layout. initTextView and
 * initImageView create them at bind time and append them to the row's two LinearLayouts, so those
 * containers must be emptied before every bind of a reused holder. A tap on a row hands that row's
 * model to onItemClickListener, if one has been set.
 */
package com.obnevan.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.HomeStoreModelItem
import com.obnevan.utils.LogUtils
import com.scwang.smart.refresh.layout.util.SmartUtil

//门店列表适配器
class HomeStoreAdapter(var context: Context, var mList: List<HomeStoreModelItem>) :
    RecyclerView.Adapter<HomeStoreAdapter.HomeStoreHolder>() {
    /**
     * Set by the caller after construction; while it stays null, row taps do nothing.
     */
    var onItemClickListener: onClickItemListener ?= null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeStoreHolder {
        return HomeStoreHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_store, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return if (mList.size > 0) mList.size else 0
    }

    override fun onBindViewHolder(holder: HomeStoreHolder, position: Int) {
        // The click lambda below captures this model, so a tap reports the item bound most
        // recently, not the one the holder first showed.
        var model = mList[position]
        var title = model.storeName
        var time1 = model.openHours
        var time2 = model.closeHours
        var distance = model.distance
        var type = model.runTypeDesc
        var url = model.titlePic
        var score = model.score

        holder.tvTitle.text = title
        // Reads as open-close: an open time of "09:00" with no close time gives "09:00---" (the
        // dash plus "--"), and with no open time the whole value is "--" whatever the close time
        // is.
        holder.tvTime.text = "营业：${if (!time1.isNullOrEmpty()){"$time1-${if (time2.isNullOrEmpty()) "--" else time2}"}else "--"}"
        holder.tvDistance.text = "距离$distance"
        // 复用的 holder 需先清空上次添加的标签和星级
        holder.llType.removeAllViews()
        holder.llScore.removeAllViews()
        // Only the first three entries of runTypeDesc become tags; a null list adds none and
        // leaves llType empty.
        type?.apply {
            if (this.size > 3) {
                var list = type.subList(0, 3)
                for (i in 0 until list.size) {
                    initTextView(list[i], holder)
                }
            } else {
                for (i in 0 until type.size) {
                    initTextView(type.get(i), holder)
                }
            }
        }

        // Clearing on an empty URL keeps a recycled row from still showing the previous store's
        // image.
        if (!url.isNullOrEmpty()) Glide.with(context).load(url).into(holder.ivBg)
        else Glide.with(context).clear(holder.ivBg)

        // Score is split at its first dot: "4.5" gives 4 full stars and, since 5 > 0, one half
        // star; "3" has no dot, so the fraction is "" and counts as 0. A null or empty score adds
        // no stars at all, leaving llScore empty after the clear above.
        if (!score.isNullOrEmpty()) {
            var i1: String? = score.substringBefore(".")
            var i2: String? = score.substringAfter(".", "")

            var s1: Int? = if (i1!!.isNotEmpty()) i1.toInt() else 0
            var s2: Int? = if (i2!!.isNotEmpty() && i2!!.toInt() > 0) i2.toInt() else 0

            initImageView(s1!!.toInt(), s2!!.toInt(), holder)
        }

        holder.itemView.setOnClickListener {
            onItemClickListener?.OnItemClickListener(model)
        }
    }

    //星级
    private fun initImageView(start: Int, over: Int, holder: HomeStoreHolder) {
        // A whole part of 5 or more always draws exactly five full stars and ignores the fraction.
        if (start >= 5) {
            for (j in 1..5) {
                var imageView = ImageView(context)
                imageView.setBackgroundResource(R.mipmap.icon_star)
                holder.llScore.addView(imageView)
                // layoutParams is null until addView gives the child the LinearLayout's default
                // params, so the cast must follow addView; setMargins then edits that object in
                // place to put 8dp after each star.
                var parames: LinearLayout.LayoutParams =
                    imageView.layoutParams as LinearLayout.LayoutParams
                parames.setMargins(0, 0, SmartUtil.dp2px(8f), 0)
            }
        } else if (start < 5) {
            // Below five, draw start full stars, then at most one half star (icon_star2) for any
            // positive fraction, whatever its size.
            for (i in 1..start) {
                var imageView = ImageView(context)
                imageView.setBackgroundResource(R.mipmap.icon_star)
                holder.llScore.addView(imageView)
                var parames: LinearLayout.LayoutParams =
                    imageView.layoutParams as LinearLayout.LayoutParams
                parames.setMargins(0, 0, SmartUtil.dp2px(8f), 0)
            }
            if (over > 0) {
                var imageView = ImageView(context)
                imageView.setBackgroundResource(R.mipmap.icon_star2)
                holder.llScore.addView(imageView)
                var parames: LinearLayout.LayoutParams =
                    imageView.layoutParams as LinearLayout.LayoutParams
                parames.setMargins(0, 0, SmartUtil.dp2px(8f), 0)
            }

            LogUtils.log("子元素数量",holder.llScore.childCount.toString())
            // Pads with empty stars up to five slots: "2.5" yields 2 full + 1 half, childCount 3,
            // so 2 empty; "4.5" already has 5 children and adds none. The count is only right
            // because onBindViewHolder cleared llScore first.
            if (holder.llScore.childCount < 5) {
                var i = 5 - holder.llScore.childCount
                for (k in 1..i) {
                    var imageView = ImageView(context)
                    imageView.setBackgroundResource(R.mipmap.icon_star_empty)
                    holder.llScore.addView(imageView)
                    var parames: LinearLayout.LayoutParams =
                        imageView.layoutParams as LinearLayout.LayoutParams
                    parames.setMargins(0, 0, SmartUtil.dp2px(8f), 0)
                }
            }
        }
    }

    //标签
    private fun initTextView(string: String, holder: HomeStoreHolder) {
        // Each tag is a new TextView with 10sp red text, 5dp by 2dp padding and a drawable
        // background. Its 5dp right gap is set after addView for the same layoutParams reason as
        // the stars.
        var textView = TextView(context)
        textView.text = string
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        textView.setTextColor(context.resources.getColor(R.color.cFF3737))
        textView.setPadding(
            SmartUtil.dp2px(5f),
            SmartUtil.dp2px(2f),
            SmartUtil.dp2px(5f),
            SmartUtil.dp2px(2f)
        )
        textView.setBackgroundResource(R.drawable.shape_ffc8c8_8)
        holder.llType.addView(textView)
        var parames: LinearLayout.LayoutParams = textView.layoutParams as LinearLayout.LayoutParams
        parames.setMargins(0, 0, SmartUtil.dp2px(5f), 0)
    }

    /**
     * Finds the row's child views once, when the holder is created, so later binds reuse them
     * instead of searching the view tree again.
     */
    class HomeStoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivBg: ImageView = itemView.findViewById(R.id.itemHomeSore_ivBg)
        var tvTitle: TextView = itemView.findViewById(R.id.itemHomeSore_tvTitle)
        var tvTime: TextView = itemView.findViewById(R.id.itemHomeSore_tvTime)
        var tvDistance: TextView = itemView.findViewById(R.id.itemHomeSore_tvDistance)
        var llType: LinearLayout = itemView.findViewById(R.id.itemHomeSore_llType)
        var llScore: LinearLayout = itemView.findViewById(R.id.itemHomeSore_llScore)
    }

    /**
     * Tap callback; it receives the HomeStoreModelItem bound to the tapped row.
     */
    interface onClickItemListener {
        fun OnItemClickListener(model: HomeStoreModelItem)
    }
}
