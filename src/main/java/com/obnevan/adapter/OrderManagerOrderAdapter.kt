/*
 * Shows a list of orders, followed by an optional block of recommended goods, in one RecyclerView.
 * Each adapter position maps to one of four row kinds: order card, empty-orders placeholder,
 * recommendations header or goods cell. Callers push data through updateAll and updateAllLike,
 * which keep the adapter's lists and the shared SpanSizeLookUp's copies in step, so span sizes
 * agree with view types. Order rows build a nested adapter for their goods and pick button labels,
 * visibility and handlers from the order's status and type strings. All clicks go out through the
 * one optional onClickItemListener, and nothing happens while it is unset.
 */
package com.obnevan.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.CxjOrder
import com.obnevan.model.OrderGoods
import com.obnevan.model.RecommendByTypeList
import com.obnevan.utils.LogUtils
import com.obnevan.utils.formatDateYMD
import com.obnevan.utils.removeExtraZero
import com.obnevan.utils.toPrice
import java.math.BigDecimal

class OrderManagerOrderAdapter(
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mItemListener: onClickItemListener? = null
    private val mData: MutableList<CxjOrder> = mutableListOf()
    private val mLike: MutableList<RecommendByTypeList> = mutableListOf()
    /**
     * Public so the host can install it on a GridLayoutManager. The adapter never attaches it
     * itself, and it reads its own copies of the lists, not mData and mLike.
     */
    val mSpanSizeLookUp = SpanSizeLookUp()

    /**
     * Replaces the orders wholesale and redraws every row. The lookup's copy is refilled before
     * notifyDataSetChanged, so the next layout pass sizes spans from the new list.
     */
    fun updateAll(newData: List<CxjOrder>) {
        mData.clear()
        mData.addAll(newData)
        mSpanSizeLookUp.mData.clear()
        mSpanSizeLookUp.mData.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Works like updateAll for the recommendations. An empty list removes the header row as well
     * as the goods rows.
     */
    fun updateAllLike(newLike: List<RecommendByTypeList>) {
        mLike.clear()
        mLike.addAll(newLike)
        mSpanSizeLookUp.mLike.clear()
        mSpanSizeLookUp.mLike.addAll(newLike)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        LogUtils.log("OrderManagerOrderAdapter", "onAttachedToRecyclerView")
    }

    /**
     * Type 1 has no case of its own and falls to the else branch, so goods cells and any
     * unexpected type get the item_goods layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> OrderItemView(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.order_manager_item, parent, false
                )
            )

            2 -> LikeHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.order_manager_item_you_like, parent, false
                )
            )

            3 -> OrderEmptyView(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.order_empty_item, parent, false
                )
            )

            else -> {
                MainGoodsHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_goods, parent, false
                    )
                )
            }
        }
    }

    /**
     * Orders always take at least one row, because an empty list shows a placeholder.
     * Recommendations add one header row plus one row per item. Example: 0 orders and 4 goods give
     * 1 + 5 = 6 rows; 3 orders and no goods give 3.
     */
    override fun getItemCount(): Int {
        return (if (mData.size == 0) 1 else mData.size) + (if (mLike.size > 0) {
            1 + mLike.size
        } else {
            0
        })
    }

    /**
     * Both outer branches are identical, so the result depends only on mData.size and position.
     * Example with 3 orders: positions 0 to 2 are type 0, position 3 is type 2, and position 4
     * onward is type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mLike.size > 0) {
            if (mData.size == 0) {
                if (position == 0) {
                    return 3
                }
                // With no orders this is position 1, the header right after the placeholder. It is
                // reached only when getItemCount allows a second row, which needs recommendations.
                if (position == 1 + mData.size) {
                    return 2
                }
                return 1
            } else {
                if (mData.size > position) {
                    0
                } else {
                    if (position == mData.size) {
                        return 2
                    }
                    return 1
                }
            }
        } else {
            if (mData.size == 0) {
                if (position == 0) {
                    return 3
                }
                if (position == 1 + mData.size) {
                    return 2
                }
                return 1
            } else {
                if (mData.size > position) {
                    0
                } else {
                    if (position == mData.size) {
                        return 2
                    }
                    return 1
                }
            }
        }
    }

    /**
     * Views are recycled, so each status branch sets the buttons' visibility and replaces their
     * click listeners; state a branch leaves untouched carries over from an earlier order.
     * LikeHolder rows are not bound here, so their content comes from the layout alone.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderItemView) {
            val item = mData[position]
            GlideApp.with(holder.itemView.context).load(item.logo).into(holder.ivOrderType)

            holder.tvOrderType.text = item.typeDesc
            holder.orderTime.text = "下单时间：" + formatDateYMD(item.gmtCreate)
            holder.orderStatus.text = item.statusDesc
            // The amount is divided by 100 before formatting, so an actualPrice of 1999 is passed
            // on as 19.99.
            holder.orderCost.text = "¥ " + toPrice(item.actualPrice?.divide(BigDecimal(100)))
            holder.orderTotalCount.text = "共" + item.total + "件"
            // The piece count is shown only for orders of type "3".
            holder.orderTotalCount.visibility = if (item.type != "3") View.GONE else View.VISIBLE
            // A fresh layout manager and child adapter are made on each bind. A click on any child
            // goods row reports the parent order, the same as a click on the card.
            holder.rvChild.layoutManager = LinearLayoutManager(holder.itemView.context)
            val orderManagerChildAdapter =
                OrderManagerChildAdapter(item.orderGoodsDTO, item.type).apply {
                    setMnGoodItemLickListener(object :
                        OrderManagerChildAdapter.OnGoodItemLickListener {
                        override fun onItemClick(itemS: OrderGoods) {
                            mItemListener?.onOrderClickListener(item)
                        }
                    })
                }
            holder.rvChild.adapter = orderManagerChildAdapter
            holder.itemView.setOnClickListener {
                mItemListener?.onOrderClickListener(item)
            }

            if (item.status == "10") {
                holder.tvPayNow.visibility = View.VISIBLE
                holder.tvPayNow.text = "立即付款"
                // Restores the label read from the layout, because the "80"/"90" branch overwrites
                // this text and the view may be reused.
                holder.tvCancel.text = holder.tvCancelLabel
                if (item.type == "2") {
                    holder.tvCancel.visibility = View.GONE
                } else {
                    holder.tvCancel.visibility = View.VISIBLE
                }
                // Only types "1", "3" and "4" send a cancel request. Type "4" passes the order's
                // id, not its orderNo, as the second argument.
                holder.tvCancel.setOnClickListener {
                    if (item.type == "1") {
                        val orderNo = item.orderNo
                        mItemListener?.cancelOrder(item, orderNo!!)
                    } else if (item.type == "3") {
                        val orderNo = item.orderNo
                        mItemListener?.cancelOrder(item, orderNo!!)

                    } else if (item.type == "4") {
                        val cardCode = item.id
                        mItemListener?.cancelOrder(item, cardCode!!)

                    }
                }
                holder.tvPayNow.setOnClickListener {
                    mItemListener?.payNowOrder(item)
                }
            } else if (item.status == "15") {
                holder.tvCancel.visibility = View.GONE
                holder.tvPayNow.visibility = View.GONE
            } else if (item.status == "20") {
                holder.tvCancel.visibility = View.GONE
                if (item.type == "2" || item.type == "4") {
                    holder.tvPayNow.visibility = View.GONE
                } else {
                    holder.tvPayNow.visibility = View.VISIBLE

                }
                // In status "20", type "1" gets the use action and all other types get the receive
                // action. The visibility check above hides the button for types "2" and "4".
                holder.tvPayNow.text = if (item.type == "1") "使用" else "确认收货"

                holder.tvPayNow.setOnClickListener {

                    if (item.type == "1") {
                        mItemListener?.useNow(item)
                    } else {
                        mItemListener?.ensureReceive(item)//确认收货
                    }
                }
            } else if (item.status == "30") {
                holder.tvCancel.visibility = View.GONE
                if (item.type == "1" || item.type == "4") {
                    holder.tvPayNow.visibility = View.GONE
                } else {
                    holder.tvPayNow.visibility = View.VISIBLE
                }
                holder.tvPayNow.text = "确认收货"
                holder.tvPayNow.setOnClickListener {
                    mItemListener?.ensureReceive(item)//确认收货
                }
            } else if (item.status == "40") {
                holder.tvCancel.visibility = View.GONE
                holder.tvPayNow.text = "立即评价"
                // Statuses "40" and "45" show the comment button only for type "3". The listener
                // is set even when the button is hidden.
                if (item.type != "3") {
                    holder.tvPayNow.visibility = View.GONE
                } else {
                    holder.tvPayNow.visibility = View.VISIBLE
                }
                holder.tvPayNow.setOnClickListener {
                    mItemListener?.goPublishComments(item)
                }
            } else if (item.status == "45") {
                holder.tvCancel.visibility = View.GONE
                holder.tvPayNow.text = "追加评价"
                if (item.type != "3") {
                    holder.tvPayNow.visibility = View.GONE
                } else {
                    holder.tvPayNow.visibility = View.VISIBLE
                }
                holder.tvPayNow.setOnClickListener {
                    mItemListener?.goPublishComments(item)
                }
            } else if (item.status == "50") {
                holder.tvCancel.visibility = View.GONE
                holder.tvPayNow.visibility = View.GONE
                holder.tvPayNow.text = "追加评价"
                holder.tvPayNow.setOnClickListener {
                    mItemListener?.goPublishComments(item)
                }
            } else if (item.status == "70") {
                holder.tvCancel.visibility = View.GONE
                holder.tvPayNow.visibility = View.GONE
            } else if (item.status == "80" || item.status == "90") {
                // For types other than "1", "2" and "4", the cancel button becomes a delete
                // action, while the pay button stays hidden for all types in this branch.
                holder.tvCancel.text = "删除订单"
                if (item.type == "4" || item.type == "2" || item.type == "1") {
                    holder.tvCancel.visibility = View.GONE
                    holder.tvPayNow.visibility = View.GONE
                } else {
                    holder.tvCancel.visibility = View.VISIBLE
                    holder.tvPayNow.visibility = View.GONE
                }

                holder.tvCancel.setOnClickListener {
                    mItemListener?.delOrder(item)
                }
            } else {
                holder.tvCancel.visibility = View.GONE
                holder.tvPayNow.visibility = View.GONE
            }
        } else if (holder is MainGoodsHolder) {
            // Goods start after the order rows (or the single placeholder) and the header.
            // Example: with 3 orders, position 5 gives 5 - 3 - 1 = index 1; with no orders,
            // position 2 gives 2 - 1 - 1 = 0.
            val bean = mLike[position - (if (mData.size == 0) 1 else mData.size) - 1]
            bean.spuImg?.let {
                Glide.with(holder.itemView.context).load(it).into(holder.iv1)
            } ?: Glide.with(holder.itemView.context).clear(holder.iv1)
            holder.tv2.text = bean.spuTitle
            holder.tv7.text = removeExtraZero(toPrice(bean.spuPrice?.divide(BigDecimal(100))))
            holder.tv8.run {
                // OR-ing the flag keeps the paint's other flags and makes repeat binds harmless.
                // It strikes through the original price.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                text = "¥" + removeExtraZero(toPrice(bean.spuOriginalPrice?.divide(BigDecimal(100))))
            }
            holder.itemView.setOnClickListener {
                if (mItemListener != null) {
                    mItemListener?.Other1ItemListener(bean)
                }
            }
        }
    }


    private class OrderItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val orderTime: AppCompatTextView = itemView.findViewById(R.id.order_manager_item_tv_time)
        val orderStatus: AppCompatTextView = itemView.findViewById(R.id.order_manager_item_tv_status)
        val orderCost: AppCompatTextView = itemView.findViewById(R.id.order_manager_item_tv_cost)
        val orderTotalCount: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_tv_total_count)
        val rvChild: RecyclerView = itemView.findViewById(R.id.order_manager_item_rv_child)
        val tvPayNow: AppCompatTextView = itemView.findViewById(R.id.order_manager_item_tv_pay_now)
        val tvCancel: AppCompatTextView = itemView.findViewById(R.id.order_manager_item_tv_cancel)
        /**
         * Captured once, when the holder is created, from the text the layout inflates with and
         * before any bind changes it.
         */
        val tvCancelLabel: CharSequence = tvCancel.text
        val ivOrderType: AppCompatImageView =
            itemView.findViewById(R.id.order_manager_item_iv_order_type)
        val tvOrderType: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_tv_order_type)
        val tvCostTag: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_tv_cost_tag)

    }


    /**
     * Mirrors the position rules of getItemViewType, using its own list copies filled by updateAll
     * and updateAllLike. Example: 3 orders and 4 goods give 8 rows; positions 0 to 3 return 2 and
     * positions 4 to 7 return 1.
     */
    class SpanSizeLookUp : GridLayoutManager.SpanSizeLookup() {
        val mData: MutableList<CxjOrder> = mutableListOf()
        val mLike: MutableList<RecommendByTypeList> = mutableListOf()
        override fun getSpanSize(position: Int): Int {
            // 订单、空视图和标题占满一行，推荐商品占一列
            return if (if (mLike.size > 0) {
                    if (mData.size == 0) {
                        position == 0 || position == 1 + mData.size
                    } else {
                        mData.size > position || position == mData.size
                    }
                } else {
                    if (mData.size == 0) {
                        position == 0 || position == 1 + mData.size
                    } else {
                        mData.size > position || position == mData.size
                    }
                }
            ) 2 else 1
        }
    }

    /**
     * Only onOrderClickListener is declared to take a null order, though the adapter passes the
     * bound order at both of its call sites.
     */
    interface onClickItemListener {
        fun onOrderClickListener(item: CxjOrder?)
        fun payNowOrder(item: CxjOrder)
        fun cancelOrder(item: CxjOrder, orderId: String)
        fun ensureReceive(item: CxjOrder)
        fun useNow(item: CxjOrder)
        fun goPublishComments(item: CxjOrder)
        fun delOrder(item: CxjOrder)
        fun Other1ItemListener(good: RecommendByTypeList)
    }

    /**
     * Holds a recommended goods cell, bound from mLike by the offset computed in onBindViewHolder.
     */
    class MainGoodsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv1: ImageView = itemView.findViewById(R.id.itemGoods_ivBg)
        val tv2: TextView = itemView.findViewById(R.id.itemGoods_tv2)
        val tv7: TextView = itemView.findViewById(R.id.itemGoods_tv7)
        val tv8: TextView = itemView.findViewById(R.id.itemGoods_tv8)
    }

    /**
     * Placeholder row shown at position 0 when there are no orders. It has no bound content.
     */
    class OrderEmptyView(itemView: View) : RecyclerView.ViewHolder(itemView)

    class LikeHolder(item: View) : RecyclerView.ViewHolder(item)
}
