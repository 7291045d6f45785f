/*
 * Binds a list of StoreItem into rows of the item_home_store layout, showing each store's name,
 * hours or a closed label, distance, up to three type tags, a rounded thumbnail and a five-icon
 * star row for its score. When mType is 1, each row also fills its inner RecyclerView with a
 * CarWashItemsAdapter over the store's items. Row clicks and nested item clicks both go to the
 * single onItemClickListener. Because holders are recycled, every bind first clears the views it
 * rebuilds by hand (tags, stars, thumbnail).
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.StoreItem
import com.obnevan.model.itemsItem
import com.obnevan.utils.LogUtils
import com.obnevan.widget.GlideRoundTransform
import com.scwang.smart.refresh.layout.util.SmartUtil

class HomeSearchStoreAdapter(
    var context: Context,
    var mList: List<StoreItem>,
    var mType: Int? = null,
    var activityStatus: Boolean = false
) :
    RecyclerView.Adapter<HomeSearchStoreAdapter.HomeSearchStoreHolder>() {

    /**
     * Looks up the row's child views once per holder and gives the nested list a vertical
     * LinearLayoutManager, so binding only swaps adapters and content.
     */
    class HomeSearchStoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivBg: ImageView
        var tvTitle: TextView
        var tvTime: TextView
        var tvDistance: TextView
        var llType: LinearLayout
        var llScore: LinearLayout
        var rv: RecyclerView
        var iv_item_bg: ImageView
        var tvScore: TextView
        var text_line: View

        init {
            ivBg = itemView.findViewById(R.id.itemHomeSore_ivBg)
            tvTitle = itemView.findViewById(R.id.itemHomeSore_tvTitle)
            tvTime = itemView.findViewById(R.id.itemHomeSore_tvTime)
            tvDistance = itemView.findViewById(R.id.itemHomeSore_tvDistance)
            llType = itemView.findViewById(R.id.itemHomeSore_llType)
            llScore = itemView.findViewById(R.id.itemHomeSore_llScore)
            rv = itemView.findViewById(R.id.itemHomeSore_rv)
            iv_item_bg = itemView.findViewById(R.id.iv_item_bg)
            tvScore = itemView.findViewById(R.id.tv_score)
            text_line = itemView.findViewById(R.id.text_line)
            val layoutManager = LinearLayoutManager(itemView.context)
            rv.layoutManager = layoutManager
        }
    }

    /**
     * Callbacks for a tap on a whole store row and a tap on one nested item; the second also
     * receives the parent store's id.
     */
    interface onClickItemListener {
        fun OnItemClickListener(model: StoreItem, position: Int)
        fun OnitemProductListener(lists: itemsItem, id: String)
    }

    /**
     * Renames the generated property setter so it does not clash on the JVM with the explicit
     * setOnItemClickListener below, which has the same signature.
     */
    @set:JvmName("assignOnItemClickListener")

    var onItemClickListener: onClickItemListener? = null

    fun setOnItemClickListener(listener: onClickItemListener?) { onItemClickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeSearchStoreHolder {
        return HomeSearchStoreHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_store, parent, false)
        )
    }

    /**
     * Returns the list size, which is 0 for an empty list.
     */
    override fun getItemCount(): Int = if (mList != null && mList.size > 0) {
        mList.size
    } else {
        0
    }

    override fun onBindViewHolder(holder: HomeSearchStoreHolder, position: Int) {
        val lists = mList[position]
        val storeName = lists.storeName
        val openHours = lists.openHours
        val closeHours = lists.closeHours
        val distance = lists.distance
        val runTypeDesc = lists.runTypeDesc
        val titlePic = lists.titlePic
        val score = lists.score

        holder.tvTitle.text = storeName
        // A businessState of "0" shows the closed label in red; any other value, including null,
        // shows the hours.
        if (lists.businessState == "0") {
            holder.tvTime.text = "休息中"
            holder.tvTime.setTextColor(context.resources.getColor(R.color.cF02B2B))
        } else {
            // The else branch takes in the whole rest of the expression. For example, "09:00" and
            // "18:00" give "09:00-18:00", and "09:00" with an empty close time gives "09:00---".
            // An empty open time always gives "  -  ", whatever the close time is.
            holder.tvTime.text =
                "营业：" + if (openHours.isNullOrEmpty()) "  -  " else "$openHours-" + if (closeHours.isNullOrEmpty()) "--" else closeHours
            holder.tvTime.setTextColor(context.resources.getColor(R.color.c777777))
        }
        holder.tvDistance.text = "距离$distance"
        holder.tvScore.text = score

        // Recycled holders still hold the previous store's tags, so the tag row is emptied before
        // it is refilled.
        holder.llType.removeAllViews()
        runTypeDesc?.let {
            // Both branches show at most the first three tags; for example, five tags give three
            // chips.
            if (it.size > 3) {
                it.take(3).forEach { s ->
                    initTextView(s, holder)
                }
            } else {
                it.forEach { s ->
                    initTextView(s, holder)
                }
            }
        }



        if (mType == 1) {
            val items = lists.items
            if (items != null && items.size > 0) {
                val carWashItemsAdapter = CarWashItemsAdapter(context, items)
                carWashItemsAdapter.setOnItemClickListener(object :
                    CarWashItemsAdapter.onClickItemListener {
                    override fun OnItemClickListener(model: itemsItem) {
                        if (onItemClickListener != null) {
                            // Forwards the tapped nested item together with the id of the store
                            // that owns this row.
                            onItemClickListener?.OnitemProductListener(model, lists.id)
                        }
                    }
                })
                holder.text_line.visibility = View.VISIBLE
                holder.rv.adapter = carWashItemsAdapter
            } else {
                // An empty adapter replaces the one a recycled holder may still carry, so old
                // items do not show up under this store.
                val carWashItemsAdapter = CarWashItemsAdapter(context, ArrayList())
                holder.rv.adapter = carWashItemsAdapter
                holder.text_line.visibility = View.GONE
            }

        }

        if (!titlePic.isNullOrEmpty()) {
            Glide.with(context).load(titlePic).transform(GlideRoundTransform(context, 6))
                .into(holder.ivBg)
        } else {
            // Clearing the image stops a recycled ImageView from showing another store's
            // thumbnail.
            Glide.with(context).clear(holder.ivBg)
        }

        // Integer part of the score gives the number of full stars
        if (!score.isNullOrEmpty()) {
            // For example, "4.5" gives starCount 4 and point1 5, and "3" gives starCount 3 with
            // point1 0.
            val substring = score.substringBefore(".")
            val substring1 = score.substringAfter(".", "")
            val starCount = if (substring.isNotEmpty()) {
                substring.toInt()
            } else 0
            val point1 = if (substring1.isNotEmpty() && substring1.toInt() > 0) {
                substring1.toInt()
            } else 0
            initImageView(starCount, point1, holder)

        } else {
            holder.llScore.removeAllViews()
        }


        // The listener captures the position and model at bind time.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.OnItemClickListener(lists, position)
            }
        }
        if (activityStatus) {
            // Odd positions get ic_new_year1 and even positions get ic_new_year2, so the
            // background alternates from row to row.
            holder.iv_item_bg.setImageResource(if ((position and 1) == 1) R.mipmap.ic_new_year1 else R.mipmap.ic_new_year2)
            holder.tvDistance.setTextColor(context.resources.getColor(R.color.cF8A822))
        }
    }

    /**
     * Always leaves five icons in llScore for any start of 0 or more: full stars first, then empty
     * stars. A start of 7 gives five full stars, and 3 gives three full and two empty.
     */
    private fun initImageView(start: Int, point: Int, holder: HomeSearchStoreAdapter.HomeSearchStoreHolder) {
        holder.llScore.removeAllViewsInLayout();

        if (start >= 5) {
            for (i in 1..5) {
                val image = ImageView(context)
                image.setBackgroundResource(R.mipmap.icon_star)
                holder.llScore.addView(image);
                // addView gave the image the default LinearLayout params, so the cast holds and
                // the margin change applies to the attached params.
                val layoutParams = image.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(0, 0, SmartUtil.dp2px(8f), 0);
            }
            return
        }
        if (start < 5) {
            // If start is 0 or less, the range is empty and no full stars are added.
            for (i in 1..start) {
                val image = ImageView(context)
                image.setBackgroundResource(R.mipmap.icon_star)
                holder.llScore.addView(image);
                val layoutParams = image.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(0, 0, SmartUtil.dp2px(8f), 0);

            }

            LogUtils.log("子元素数量", holder.llScore.childCount.toString())

            // Because the layout was emptied first, childCount here equals the number of full
            // stars added, so the empty stars fill the row up to five.
            val starCounts = if (holder.llScore.childCount < 5) 5 - holder.llScore.childCount else 0
            for (i in 1..starCounts) {
                val image = ImageView(context)
                image.setBackgroundResource(R.mipmap.icon_star_empty)
                holder.llScore.addView(image);
                val layoutParams = image.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(0, 0, SmartUtil.dp2px(8f), 0);
            }

        }
    }

    /**
     * Builds one small orange tag chip with padding and a rounded background, then appends it to
     * llType with a 5dp gap on its right.
     */
    private fun initTextView(it: String, holder: HomeSearchStoreHolder) {
        val textView = TextView(context)
        textView.text = it
        textView.textSize = 10f;
        textView.setTextColor(context.resources.getColor(R.color.cFDBA4E))
        textView.setPadding(
            SmartUtil.dp2px(5f), SmartUtil.dp2px(2f), SmartUtil.dp2px(5f),
            SmartUtil.dp2px(2f)
        )
        textView.setBackgroundResource(R.drawable.shape_fffdba4e)
        holder.llType.addView(textView)
        val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(0, 0, SmartUtil.dp2px(5f), 0);
    }
}
