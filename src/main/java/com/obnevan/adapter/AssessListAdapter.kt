/*
 * Renders a list of Item reviews in a RecyclerView: the reviewer's avatar, name and time, the SKU
 * title, text, a five-icon score row, an image grid, an optional follow-up review with its own
 * grid, a like count and icon, and a nested list of merchant replies. onCreateViewHolder inflates
 * item_assess_list and the holder looks up its views once. onBindViewHolder then reads each field
 * of the Item at that position and sets every optional section either visible or gone. Taps are
 * forwarded to the optional OnItemClickListener with the row position and its Item; nothing
 * happens until a listener is set.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.Item
import com.obnevan.utils.LogUtils
import com.obnevan.widget.CircleImageView
import com.obnevan.widget.ninegridlayout.NineGridImageView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * The adapter reads mList directly in getItemCount and onBindViewHolder, so after the list changes
 * the caller has to call a notify method or setIsStart for rows to refresh.
 */
class AssessListAdapter(
    var context: Context,
    var mList: List<Item>
) : RecyclerView.Adapter<AssessListAdapter.AssessListHolder>() {
    /**
     * The setter is renamed on the JVM so it does not clash with the explicit
     * setOnItemClickListener below, which would otherwise compile to the same
     * setOnItemClickListener(OnItemClickListener) signature.
     */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }
    /**
     * Every child view is looked up once when a row is inflated, so each bind only reuses the
     * stored references.
     */
    class AssessListHolder : RecyclerView.ViewHolder {

        lateinit var tvContent: TextView
        lateinit var tvContent2: TextView
        lateinit var tvNickName: TextView
        lateinit var tvTime: TextView
        lateinit var header: CircleImageView
        lateinit var llScore: LinearLayout
        lateinit var llZhui: LinearLayout
        lateinit var llAssess: LinearLayout
        lateinit var tvColor: TextView
        lateinit var RvImag1: NineGridImageView
        lateinit var RvImag2: NineGridImageView
        lateinit var RvAssess: RecyclerView
        lateinit var tvZhui: TextView

        lateinit var tvLike: TextView
        lateinit var tvAssess: TextView
        lateinit var rvImag1Content: FrameLayout
        lateinit var rvImag2Content: FrameLayout

        constructor(itemView: View) : super(itemView) {
            tvContent = itemView.findViewById(R.id.itemAssessList_tvContent)
            tvContent2 = itemView.findViewById(R.id.itemAssessList_tvContent2)
            tvNickName = itemView.findViewById(R.id.itemAssessList_tvNickName)
            tvTime = itemView.findViewById(R.id.itemAssessList_tvTime)
            header = itemView.findViewById(R.id.itemAssessList_header)
            llScore = itemView.findViewById(R.id.itemAssessList_llScore)
            llZhui = itemView.findViewById(R.id.itemAssessList_llZhui)
            llAssess = itemView.findViewById(R.id.itemAssessList_llAssess)
            tvColor = itemView.findViewById(R.id.itemAssessList_tvColor)
            RvImag1 = itemView.findViewById(R.id.itemAssessList_RvImag1)
            rvImag1Content = itemView.findViewById(R.id.itemAssessList_RvImag1_content)
            RvImag2 = itemView.findViewById(R.id.itemAssessList_RvImag2)
            rvImag2Content = itemView.findViewById(R.id.itemAssessList_RvImag2_content)
            tvLike = itemView.findViewById(R.id.itemAssessList_tvLike)
            tvAssess = itemView.findViewById(R.id.itemAssessList_tvAssess)
            tvZhui = itemView.findViewById(R.id.itemAssessList_tvZhui)
            RvAssess = itemView.findViewById(R.id.itemAssessList_rv)
            // Without a layout manager the nested RecyclerView lays out nothing, so it is set once
            // here and each bind only swaps the adapter.
            RvAssess.layoutManager = LinearLayoutManager(itemView.context)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; passing parent still
     * lets the root's layout params come from the layout file.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssessListHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_assess_list, parent, false)
        return AssessListHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Rebinds only this row, for example after the like state of its Item has changed, instead of
     * redrawing the whole list.
     */
    fun setIsStart(position: Int) {
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: AssessListHolder, position: Int) {
        var data = mList.get(position)
        var nickName = data.nickName
        var gmtCreate = data.gmtCreate
        var avatarUrl = data.avatarUrl
        var score = data.score
        var content = data.content
        var skuTitle = data.skuTitle
        var imgList = data.imgList
        var review = data.review
        var commentNum = data.commentNum
        var starNum = data.starNum
        var star = data.isStar
        var merchantReplys = data.merchantReplys

        // If the avatar URL is null or fails to load, Glide shows icon_my_header instead.
        Glide.with(context).load(avatarUrl).error(R.mipmap.icon_my_header)
            .into(holder.header)
        holder.tvTime.text = gmtCreate
        holder.tvNickName.text = nickName
        holder.tvColor.text = skuTitle
        holder.tvAssess.text = commentNum
        // The lambda captures the position and data as they were at bind time.
        holder.tvAssess.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.toMoreAssessPopo(position, data)
            }
        }
        // Each optional section is set both ways because recycled holders keep whatever visibility
        // the previous row left.
        if (content.isNullOrEmpty() == false) {
            holder.tvContent.text = content
            holder.tvContent.visibility = View.VISIBLE
        } else {
            holder.tvContent.visibility = View.GONE
        }

        // The score string must parse as an integer, otherwise toInt throws NumberFormatException;
        // for example "3" gives three full stars followed by two empty ones.
        if (score.isNullOrEmpty() == false) {
            initImageView(score.toInt(), 0, holder)

        } else {
            // Clearing the row stops a recycled holder from showing the stars of an earlier
            // review.
            holder.llScore.removeAllViews()
        }

        if (imgList != null && imgList.size > 0) {
            // Only the first URL is tested; the grid shows when that entry is non-empty, whatever
            // the rest of the list holds.
            if (imgList[0].isNullOrEmpty() == false) {
                holder.RvImag1.setUrlList(imgList)
                holder.RvImag1.visibility = View.VISIBLE
                holder.rvImag1Content.visibility = View.VISIBLE
                // Inside this listener, position is the index of the tapped image in the grid and
                // shadows the row position; the item's own imgList is forwarded, not the urlList
                // argument.
                holder.RvImag1.setNineGridListener(object :
                    NineGridImageView.NineGridListener {
                    override fun onItemClick(position: Int, url: String, urlList: List<String>) {

                        if ((onItemClickListener != null) && (imgList.size > 0)) {
                            onItemClickListener?.onImageClick(position, imgList)
                        }
                    }

                    override fun onImageReady() {

                    }
                })
            } else {
                holder.RvImag1.visibility = View.GONE
                holder.rvImag1Content.visibility = View.GONE
            }

        } else {
            holder.RvImag1.visibility = View.GONE
            holder.rvImag1Content.visibility = View.GONE
        }
        // The follow-up block shows only when review is non-null and has a non-empty id; in every
        // other case llZhui is hidden.
        if (review != null) {
            if (review.id.isNullOrEmpty() == false) {
                // These locals shadow the outer content and imgList, so the code below works on
                // the follow-up review's fields.
                var content = review.content
                var imgList = review.imgList
                var timeDesc = review.timeDesc
                holder.tvZhui.text = timeDesc
                if (content.isNullOrEmpty() == false) {
                    holder.tvContent2.text = content
                    holder.tvContent2.visibility = View.VISIBLE
                } else {
                    holder.tvContent2.visibility = View.GONE
                }
                if (imgList != null && imgList.size > 0) {
                    if (imgList[0].isNullOrEmpty() == false) {
                        holder.RvImag2.setUrlList(imgList)
                        holder.RvImag2.visibility = View.VISIBLE
                        holder.rvImag2Content.visibility = View.VISIBLE
                    } else {
                        holder.RvImag2.visibility = View.GONE
                        holder.rvImag2Content.visibility = View.GONE
                    }
                } else {
                    holder.RvImag2.visibility = View.GONE
                    holder.rvImag2Content.visibility = View.GONE
                }
                holder.llZhui.visibility = View.VISIBLE
                // The listener is attached even when the second grid is hidden, so it checks
                // imgList again before forwarding the tap.
                holder.RvImag2.setNineGridListener(object :
                    NineGridImageView.NineGridListener {
                    override fun onItemClick(position: Int, url: String, urlList: List<String>) {
                        if ((imgList != null && imgList.size > 0)) {
                            if (onItemClickListener != null) {
                                onItemClickListener?.onImage2Click(position, imgList!!)
                            }
                        }
                    }

                    override fun onImageReady() {

                    }
                })
            } else {
                holder.llZhui.visibility = View.GONE
            }

        } else {
            holder.llZhui.visibility = View.GONE
        }
        // Zero and negative counts both display as "0".
        if (starNum > 0) {
            holder.tvLike.text = starNum.toString()
        } else {
            holder.tvLike.text = "0"
        }

        // A star value of "0" shows icon_like and "1" shows icon_unlike; any other value leaves
        // the drawable from the holder's previous bind in place.
        if (star == "0") {
            var drawable = context.resources.getDrawable(R.mipmap.icon_like)
            holder.tvLike.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        } else if (star == "1") {
            var drawable = context.resources.getDrawable(R.mipmap.icon_unlike)
            holder.tvLike.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        }

        // A new MerchantAssessAdapter is built on every bind, wrapping this item's reply list.
        if (merchantReplys != null && merchantReplys.size > 0) {
            holder.llAssess.visibility = View.VISIBLE
            var assessAdapter = MerchantAssessAdapter(context, merchantReplys)
            holder.RvAssess.adapter = assessAdapter
        } else {
            holder.llAssess.visibility = View.GONE
        }
        // Like taps are forwarded as startItem; the listener decides what to do, and the row
        // changes only when setIsStart or another notify call rebinds it.
        holder.tvLike.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.startItem(position, data)
            }
        }
        // Tapping the merchant reply block opens the same more-comments callback as tvAssess.
        holder.llAssess.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.toMoreAssessPopo(position, data)
            }
        }

    }

    // Fills llScore with five star icons: full stars, an optional icon_star2, then empty stars.
    private fun initImageView(goodStart: Int, badStart: Int, holder: AssessListHolder) {
        // Removes the icons from the previous bind, so the row always ends with five icons for any
        // goodStart from 0 up. With goodStart 3 and badStart 1 you get three icon_star, one
        // icon_star2 and one empty star.
        holder.llScore.removeAllViewsInLayout()
        // A score of 5 or more gives exactly five full stars, and badStart is ignored.
        if (goodStart >= 5) {
            for (i in 1..5) {
                var imageView = ImageView(context)
                imageView.setBackgroundResource(R.mipmap.icon_star)
                holder.llScore.addView(imageView)
                // addView has already given the image default LinearLayout params, so the cast
                // works and the 8dp end margin set afterwards spaces the icons.
                var lp = imageView.layoutParams as LinearLayout.LayoutParams
                lp.setMargins(0, 0, SmartUtil.dp2px(8F), 0)
            }
        } else if (goodStart < 5) {
            // For goodStart of zero or less the range is empty and no full stars are added.
            for (i in 1..goodStart) {
                var imageView = ImageView(context)
                imageView.setBackgroundResource(R.mipmap.icon_star)
                holder.llScore.addView(imageView)
                var lp = imageView.layoutParams as LinearLayout.LayoutParams
                lp.setMargins(0, 0, SmartUtil.dp2px(8F), 0)
            }
            if (badStart > 0) {
                var imageView = ImageView(context)
                imageView.setBackgroundResource(R.mipmap.icon_star2)
                holder.llScore.addView(imageView)
                var lp = imageView.layoutParams as LinearLayout.LayoutParams
                lp.setMargins(0, 0, SmartUtil.dp2px(8F), 0)
            }
            // The icons already added are counted and the row is padded with empty stars up to
            // five; with goodStart 4 plus a half icon the count is already 5 and no empty star is
            // added.
            val childCount = holder.llScore.childCount
            LogUtils.log("子元素数量", childCount.toString())
            if (childCount < 5) {
                val rang = 5 - childCount
                for (i in 1..rang) {
                    var imageView = ImageView(context)
                    imageView.setBackgroundResource(R.mipmap.icon_star_empty)
                    holder.llScore.addView(imageView)
                    var lp = imageView.layoutParams as LinearLayout.LayoutParams
                    lp.setMargins(0, 0, SmartUtil.dp2px(8F), 0)
                }
            }


        }
    }


    /**
     * Callbacks the host implements. Every callback gets the row position; the image callbacks get
     * the URL list of the grid that was tapped, and the others get the row's Item.
     */
    interface OnItemClickListener {

        fun onImageClick(position: Int, urlList: List<String>)
        fun onImage2Click(position: Int, urlList: List<String>)
        fun startItem(position: Int, item: Item)
        fun toMoreAssessPopo(position: Int, item: Item)
    }
}
