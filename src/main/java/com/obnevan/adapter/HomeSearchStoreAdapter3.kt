/*
 * Adapter that shows at most five stores from mList in the item_home_kou_bei row layout. Each bind
 * fills the name, the hours or a resting state, the distance, the score text, up to three tag
 * chips and a row of five star images. When mType is 1 it also nests a CarWashItemsAdapter list.
 * Row clicks and nested item clicks both go to the single onItemClickListener field, which callers
 * set after construction. activityStatus switches rows to alternating background images.
 */
package com.obnevan.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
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
import com.scwang.smart.refresh.layout.util.SmartUtil.dp2px

/**
 * mType decides only whether the nested items list is filled (value 1). activityStatus turns on
 * the alternating backgrounds and a different distance colour.
 */
class HomeSearchStoreAdapter3(
    var context: Context,
    var mList: List<StoreItem>,
    var mType: Int? = null,
    var activityStatus: Boolean = false
) : RecyclerView.Adapter<HomeSearchStoreAdapter3.HomeSearchStoreHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeSearchStoreHolder {
        return HomeSearchStoreHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_home_kou_bei, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        if (mList.isNullOrEmpty()) {
            return 0
        }
        // The row count is capped at five, so a list of 8 stores shows 5 rows and a list of 3
        // shows 3.
        return if (mList.size > 5) 5 else mList.size
    }

    @SuppressLint("ResourceAsColor", "SetTextI18n")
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
        // A businessState of "0" shows the resting text in red. Any other value shows the hours.
        // Both branches set the text colour, so a recycled holder never keeps the colour from an
        // earlier store.
        if (lists.businessState =="0") {
            holder.tvTime.text = "休息中"
            holder.tvTime.setTextColor(context.resources.getColor(R.color.cF02B2B))
        } else {
            // For example, open "09:00" with a null close gives "09:00---". An empty open time
            // gives "  -  " whatever the close time is.
            val time =
                if (openHours.isNullOrEmpty()) "  -  " else "$openHours-${if (closeHours.isNullOrEmpty()) "--" else closeHours}"
            holder.tvTime.text = "营业："+time
            holder.tvTime.setTextColor(context.resources.getColor(R.color.c777777))
        }
        holder.tvDistance.text = "距离${distance}"
        holder.tvScore.text = score

        // Tags are cleared before adding because holders are recycled.
        holder.llType.removeAllViews()
        if (runTypeDesc != null) {
            // Only the first three tags become chips. A list of five tags shows its first three.
            if (runTypeDesc.size > 3) {
                runTypeDesc.take(3).forEach { s: String -> initTextView(s, holder) }
            } else {
                for (i in runTypeDesc) {
                    initTextView(i, holder)
                }
            }
        }

        // The else branch installs an empty adapter, so a recycled holder does not keep the
        // previous store's items. Item clicks are forwarded with this store's id.
        if (mType == 1) {
            val items: List<itemsItem>? = lists.items
            if (items != null && items.isNotEmpty()) {
                val mWashItemsAdapter = CarWashItemsAdapter(context, items)
                mWashItemsAdapter.setOnItemClickListener(object :
                    CarWashItemsAdapter.onClickItemListener {
                    override fun OnItemClickListener(model: itemsItem) {
                        onItemClickListener?.OnitemProductListener(model, lists.id)
                    }
                })
                holder.text_line.visibility = View.VISIBLE
                holder.rv.adapter = mWashItemsAdapter
            } else {
                val mWashItemsAdapter = CarWashItemsAdapter(context, ArrayList())
                holder.rv.adapter = mWashItemsAdapter
                holder.text_line.visibility = View.GONE
            }

        }

        // Clearing the view when there is no picture stops a recycled row from keeping the old
        // store's image.
        if (!titlePic.isNullOrEmpty()) {
            Glide.with(context).load(titlePic).transform(
                GlideRoundTransform(context, 6)
            ).into(holder.ivBg)
        } else {
            Glide.with(context).clear(holder.ivBg)
        }

        // The score is split at "." into its integer and decimal parts
        if (!score.isNullOrEmpty()) {
            // For example, "4.5" gives firstWord 4 and twoWords 5. "3" has no "." and gives a
            // decimal of "", so twoWords is 0. ".5" gives an empty integer part, so firstWord is
            // 0.
            val scoreInt = score.substringBefore(".")
            val scoreDecimal = score.substringAfter(".", "")
            val firstWord = if (scoreInt.isNotEmpty()) scoreInt.toInt() else 0
            val twoWords =
                if (scoreDecimal.isNotEmpty() && scoreDecimal.toInt() > 0) scoreDecimal.toInt() else 0
            initImageView(firstWord, twoWords, holder)
        } else {
            // With no score the star row is emptied rather than left showing a previous store's
            // stars.
            holder.llScore.removeAllViews()
        }


        // The lambda captures the store and the position at bind time, and that position is what
        // the listener receives.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.OnItemClickListener(lists, position)
            }
        }

        if (activityStatus) {
            // Odd positions get ic_new_year1 and even positions get ic_new_year2. For example,
            // position 3 & 1 = 1, so it gets ic_new_year1.
            holder.iv_item_bg.setImageResource(if ((position and 1) == 1) R.mipmap.ic_new_year1 else R.mipmap.ic_new_year2)
            holder.tvDistance.setTextColor(context.resources.getColor(R.color.cF8A822))
        }
    }


    /**
     * Always draws five stars in all. It adds min(firstWord, 5) full stars and fills the rest with
     * empty ones, so firstWord 3 gives three full and two empty. The layout is cleared first so
     * that rebinding does not add to the stars already there.
     */
    private fun initImageView(firstWord: Int, twoWords: Int, holder: HomeSearchStoreHolder) {
        holder.llScore.removeAllViewsInLayout()
        if (firstWord >= 5) {

            for (i in 1..5) {
                val imageView = ImageView(context)
                imageView.setBackgroundResource(R.mipmap.icon_star)
                holder.llScore.addView(imageView)
                // The margin is set after addView because the LinearLayout assigns the
                // LayoutParams when the view is added. Before that the cast would find none.
                val layoutParams =
                    imageView.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.setMargins(0, 0, dp2px(8f), 0)
            }

        } else if (firstWord < 5) {
            for (i in 1..firstWord) {
                val imageView = ImageView(context)
                imageView.setBackgroundResource(R.mipmap.icon_star)
                holder.llScore.addView(imageView)
                val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(0, 0, dp2px(8f), 0)
            }
            LogUtils.log("子元素数量", holder.llScore.childCount.toString())
            // Fill the remaining slots up to five with empty stars
            if (holder.llScore.childCount < 5) {
                // childCount here equals the number of full stars just added, so 5 minus that
                // count gives the number of empty slots.
                for (i in 1..(5 - holder.llScore.childCount)) {
                    val imageView = ImageView(context)
                    imageView.setBackgroundResource(R.mipmap.icon_star_empty)
                    holder.llScore.addView(imageView)
                    val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(0, 0, dp2px(8f), 0)
                }
            }

        }
    }

    /**
     * Builds one 10sp tag chip with padding and a shaped background. Its right margin is set only
     * after addView, for the same LayoutParams reason as the stars.
     */
    private fun initTextView(s: String, holder: HomeSearchStoreHolder) {
        val tv = TextView(context)
        tv.text = s
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        tv.setTextColor(context.resources.getColor(R.color.cFDBA4E))
        tv.setPadding(dp2px(5f), dp2px(2f), dp2px(5f), dp2px(2f))
        tv.setBackgroundResource(R.drawable.shape_fffdba4e)
        holder.llType.addView(tv)
        val layoutParams = tv.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(0, 0, dp2px(5f), 0)
    }


    /**
     * Looks up each row view once per holder, so later binds reuse these references.
     */
    class HomeSearchStoreHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        var ivBg: ImageView = itemView.findViewById(R.id.itemHomeSore_ivBg)
        var tvTitle: TextView = itemView.findViewById(R.id.itemHomeSore_tvTitle)
        var tvTime: TextView = itemView.findViewById(R.id.itemHomeSore_tvTime)
        var tvDistance: TextView = itemView.findViewById(R.id.itemHomeSore_tvDistance)
        var llType: LinearLayout = itemView.findViewById(R.id.itemHomeSore_llType)
        var llScore: LinearLayout = itemView.findViewById(R.id.itemHomeSore_llScore)
        var rv: RecyclerView = itemView.findViewById(R.id.itemHomeSore_rv)
        var iv_item_bg: ImageView = itemView.findViewById(R.id.iv_item_bg)
        var tvScore: TextView = itemView.findViewById(R.id.tv_score)
        var text_line: View = itemView.findViewById(R.id.text_line)

        /**
         * The nested list gets its vertical LinearLayoutManager once per holder. Binding can then
         * swap adapters without setting up layout again.
         */
        init {
            val manager = LinearLayoutManager(itemView.context)
            rv.layoutManager = manager
        }
    }

    /**
     * Nullable, so while no listener is set, row clicks and item clicks do nothing.
     */
    var onItemClickListener: onClickItemListener? = null

    interface onClickItemListener {
        fun OnItemClickListener(model: StoreItem, position: Int)
        fun OnitemProductListener(lists: itemsItem, id: String)
    }

}
