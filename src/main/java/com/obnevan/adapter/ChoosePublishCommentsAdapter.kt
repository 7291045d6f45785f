/*
 * Shows each Goods of an order as a row where the user gives a star rating, types a remark and
 * attaches pictures, and writes these inputs back into the same Goods objects in mData. Each row
 * owns a picture list in selectLists and a CommentsPicAdapter in picAdapterList at the same index.
 * Tapping a row's picker stores the row in curPosition and calls the activity's selectPicture, and
 * addPicture then appends to that stored row, so it must come after such a tap. A delete goes
 * through delPicPosition, which the picture callback sets just before the delete action runs.
 * After each add or delete, uploaded_pic_list is rebuilt from the row's whole list.
 */
package com.obnevan.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.activity.ChoosePublishCommentsActivity
import com.obnevan.model.AllOrderGoodsDTOBean
import com.obnevan.model.Goods
import com.obnevan.model.UpLoadImageLocalMedia
import com.obnevan.utils.creatImgList
import com.i.baselibrary.ui.view.CommItemDecoration
import per.wsj.library.AndRatingBar

class ChoosePublishCommentsAdapter(val mData:MutableList<Goods>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Row that the next addPicture call writes to. Only a picker tap sets it, so it stays 0 until
     * then.
     */
    var curPosition = 0

    var mnGoodItemLickListener: OnGoodItemLickListener? = null
    /**
     * Entry i of selectLists and of picAdapterList belongs to row i. onBindViewHolder creates them
     * up to the bound position when they are missing.
     */
    val selectLists = mutableListOf<MutableList<UpLoadImageLocalMedia>>()
    val picAdapterList = mutableListOf<CommentsPicAdapter>()
    // Index, within its row, of the picture whose delete was tapped last
    private var delPicPosition = 0
    interface OnGoodItemLickListener {
        fun onButtonClick(
            item: AllOrderGoodsDTOBean,
            position: Int
        )
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.choose_comment_item, parent, false)
        return OrderGoodView(view)
    }

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is OrderGoodView -> {
                val goods = mData[position]
                Glide.with(holder.itemView.context).load(goods.goods_pic).into(holder.ivGood)
                holder.tvTitle.text = goods.name
                val goodsPrice = goods.goods_price
                // A null or empty price shows only the currency sign.
                holder.tvPrice.text =
                    "¥" + if (goodsPrice.isNullOrEmpty()) "" else goodsPrice
                // Holders are recycled, so the previous bind's watcher is removed before setText.
                // Otherwise setText would fire it and copy this item's text into the item bound
                // earlier, and watchers would pile up on the field.
                holder.remarkWatcher?.let { holder.etRemark.removeTextChangedListener(it) }
                holder.etRemark.setText(goods.content)
                val remarkWatcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable) {
                        // The whole field text is copied on every edit, so content always matches
                        // what is shown.
                        mData[position].content = holder.etRemark.text.toString()
                    }
                }
                holder.etRemark.addTextChangedListener(remarkWatcher)
                holder.remarkWatcher = remarkWatcher
                holder.rbStar.setOnRatingChangeListener { ratingBar, rating ->
                    val score_star = rating.toInt()
                    mData[position].score = score_star
                    mData[position].score_star = score_star
                    holder.tv_well.text =
                        when (score_star) {
                            0 -> "非常差"
                            1 -> "差"
                            2 -> "中"
                            3 -> "良"
                            4 -> "好"
                            5 -> "非常好"
                            else -> ""
                        }
                }

                // The first bind of a row sets both score fields to 5, so a row keeps 5 until its
                // rating bar reports a change.
                while (selectLists.size <= position) {
                    // Using selectLists.size as the index fills every gap in order. For example,
                    // binding position 4 when only 2 lists exist creates lists and defaults for
                    // rows 2, 3 and 4.
                    mData[selectLists.size].score = 5
                    mData[selectLists.size].score_star = 5
                    selectLists.add(mutableListOf())
                    picAdapterList.add(CommentsPicAdapter())
                }
                // Runs after the defaulting loop, so the bar shows the stored score, which is 5 on
                // a row's first bind.
                holder.rbStar.rating = mData[position].score_star.toFloat()

                holder.tvNum.text = "×".plus(goods.num)

                // The grid shows three pictures per line. The row's own adapter is reattached on
                // each bind, so its pictures survive recycling of the holder.
                holder.rvAddPic.layoutManager = GridLayoutManager(holder.itemView.context,3)
                holder.rvAddPic.adapter = picAdapterList[position]
                // A recycled RecyclerView keeps its decorations, so one is added only when none
                // exists yet.
                if (holder.rvAddPic.itemDecorationCount == 0) {
                    holder.rvAddPic.addItemDecoration(CommItemDecoration.createVertical(
                        holder.itemView.context,
                        ContextCompat.getColor(holder.itemView.context,android.R.color.transparent),
                        5
                    )
                    )
                }

                // The cast needs the row's context to be ChoosePublishCommentsActivity, or it
                // throws ClassCastException.
                getPicData(holder.itemView.context as ChoosePublishCommentsActivity,position
                ) {
                    if (position != -1) {
                        // delPicPosition holds the index the del callback stored just before this
                        // runs. The removal is announced first, then the range after it is rebound
                        // with shifted indices, then the list is set again and fully refreshed.
                        selectLists[position].removeAt(delPicPosition)
                        picAdapterList[position].notifyItemRemoved(delPicPosition)
                        picAdapterList[position].notifyItemRangeChanged(delPicPosition,selectLists[position].size - delPicPosition)
                        picAdapterList[position].setData(selectLists[position])
                        picAdapterList[position].notifyDataSetChanged()
                        mData[position].uploaded_pic_list = creatImgList(selectLists[position])
                    }
                }
            }
        }
    }

    // Connects the picture adapter of an item to the activity's picker and the given delete action
    val getPicData = { context: ChoosePublishCommentsActivity,layoutPosition:Int,del: () -> Unit ->
        picAdapterList[layoutPosition].setCallBack(object:FeedBackAddPicAdapter.CallBack {
            override fun del(position: Int) {
                delPicPosition = position
                del.invoke()
            }

            override fun choosePicture(positon: Int) {
                // The picture index passed in is not used. Only the row is recorded, for
                // addPicture.
                curPosition = layoutPosition
                context.selectPicture()
            }

            override fun showBig(position: Int) {
            }

        })
    }
    fun addPicture(curSelectUpLoadImageLocalMedia: UpLoadImageLocalMedia) {
        // With no picker tap yet this targets row 0, which must already have been bound, or the
        // index is out of range.
        selectLists[curPosition].add(curSelectUpLoadImageLocalMedia)
        picAdapterList[curPosition].setData(selectLists[curPosition])
        picAdapterList[curPosition].notifyDataSetChanged()
        mData[curPosition].uploaded_pic_list = creatImgList(selectLists[curPosition])
    }

    class OrderGoodView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivGood = itemView.findViewById<ImageView>(R.id.mall_item_iv)
        val tvTitle = itemView.findViewById<AppCompatTextView>(R.id.mall_item_title)
        val tvPrice = itemView.findViewById<TextView>(R.id.mall_item_price)
        val tvSubTitle = itemView.findViewById<AppCompatTextView>(R.id.mall_integration)
        val tv_well = itemView.findViewById<AppCompatTextView>(R.id.tv_well)
        val etRemark = itemView.findViewById<AppCompatEditText>(R.id.remark_edit)
        val rbStar = itemView.findViewById<AndRatingBar>(R.id.item_ratingbar)
        val rvAddPic = itemView.findViewById<RecyclerView>(R.id.comments_add_pic)
        val tvNum = itemView.findViewById<TextView>(R.id.mall_item_num)
        /**
         * The watcher now attached to etRemark, kept so the next bind can detach it.
         */
        var remarkWatcher: TextWatcher? = null
    }
}
