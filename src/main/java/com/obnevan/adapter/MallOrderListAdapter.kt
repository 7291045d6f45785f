/*
 * Drives a RecyclerView that lists a user's shop orders, followed by an optional block of
 * recommended goods. Order rows come first, or a single empty-state row when there are no orders.
 * If recommendations exist, one header row and one cell per recommended item follow. updateAll and
 * updateAllLike copy their input both into the adapter's lists and into the matching lists inside
 * mSpanSizeLookUp, so row types and span sizes are worked out from the same data. Each bound order
 * row sets button labels, visibility and click handlers from the order's status and type strings,
 * and each tap is forwarded to the optional mItemListener.
 */
package com.obnevan.adapter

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
import com.obnevan.model.AllOrderGoodsDTOBean
import com.obnevan.model.AllOrderItem
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.utils.formatDateYMD
import com.obnevan.utils.toPrice
import java.math.BigDecimal

class MallOrderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Orders shown at the top; positions 0 until mData.size map straight onto this list.
     */
    private val mData = ArrayList<AllOrderItem>()
    /**
     * Recommended goods; item i appears at position max(mData.size, 1) + 1 + i, after the order
     * rows (or the empty row) and the header.
     */
    private val mLike = ArrayList<GoodsRecommendItem>()

    /**
     * Receiver for taps; it is called through safe calls, so while it is null the rows and buttons
     * ignore clicks.
     */
    var mItemListener: onClickItemListener? = null

    /**
     * Replaces the order list. The copy in mSpanSizeLookUp is refilled in the same call so span
     * sizes are computed from the same counts as row types. notifyDataSetChanged rebinds every
     * row, because the header and goods cells move whenever the order count changes.
     */
    fun updateAll(newData: List<AllOrderItem>) {
        mData.clear()
        mData.addAll(newData)

        mSpanSizeLookUp.mData.clear()
        mSpanSizeLookUp.mData.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Replaces the recommendations and keeps mSpanSizeLookUp's copy in step, as in updateAll.
     * Going from an empty to a non-empty list adds the header row as well as the goods rows.
     */
    fun updateAllLike(newLike: List<GoodsRecommendItem>) {
        mLike.clear()
        mLike.addAll(newLike)

        mSpanSizeLookUp.mLike.clear()
        mSpanSizeLookUp.mLike.addAll(newLike)
        notifyDataSetChanged()
    }

    /**
     * Inflates one layout per type chosen in getItemViewType: 0 is an order in the newer layout, 2
     * the recommendation header, 3 the empty-orders row and 4 an order in the older layout. Any
     * other type, which is 1 in practice, becomes a recommended goods cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val inflate =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_mall_order_manager, parent, false)
                OrderItemView(inflate)
            }

            2 -> {
                val inflate =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.mall_order_item_like, parent, false)
                LikeHolder(inflate)
            }

            3 -> {
                val inflate =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.mall_order_empty_item, parent, false)
                OrderEmptyView(inflate)
            }

            4 -> {
                val inflate =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.order_manager_item, parent, false)
                OldOrderItemView(inflate)
            }

            else -> {
                val inflate =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_gride_item, parent, false)
                MainGoodsHolder(inflate)
            }
        }
    }

    override fun getItemCount(): Int {
        // With no orders the list still takes one row, the empty-state placeholder.
        val orderCount = if (mData.size == 0) 1 else mData.size
        // the recommendation list adds one header row on top of its items
        val likeCount = if (mLike.size == 0) 0 else mLike.size + 1
        // Example: 3 orders and 4 recommendations give 3 + 4 + 1 = 8 rows; no orders and no
        // recommendations give 1, the empty row alone.
        return orderCount + likeCount
    }

    /**
     * Maps a position to a row type. The two outer branches are the same, so the result depends
     * only on mData and the position. Order positions give 0 or 4, position mData.size is the
     * header (2), and with no orders position 0 is the empty row (3) and position 1 the header.
     * Example: 3 orders and 4 goods give 0/4, 0/4, 0/4, 2, 1, 1, 1, 1.
     */
    override fun getItemViewType(position: Int): Int {
        if (mLike.size > 0) {
            if (mData.size != 0) {
                if (mData.size > position) {
                    val allOrderItem = mData[position]
                    // Only the exact string "ttshop" selects the newer layout; any other
                    // systemType gets the older one.
                    return if (allOrderItem.systemType == "ttshop") {
                        0
                    } else {
                        4
                    }

                } else if (position == mData.size) {
                    return 2
                }
            } else {
                if (position == 0) {
                    return 3
                } else if (position == mData.size + 1) {
                    return 2
                }
            }
        } else {
            if (mData.size != 0) {
                if (mData.size > position) {
                    val allOrderItem = mData[position]
                    return if (allOrderItem.systemType == "ttshop") {
                        0
                    } else {
                        4
                    }

                } else if (position == mData.size) {
                    return 2
                }
            } else {
                if (position == 0) {
                    return 3
                } else if (position == mData.size + 1) {
                    return 2
                }
            }
        }

        // Reached for every position after the header, so all recommended goods share type 1.
        return 1
    }

    /**
     * Binds by holder class rather than by view type. LikeHolder gets no data. Every branch sets
     * visibility explicitly, since a recycled holder keeps whatever the previous row left on it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OldOrderItemView) {
            // The first goods entry of the order supplies the item count shown below; the child
            // list shows the goods themselves.
            val item = mData[position]
            val itemGoodsDTOBean = mData[position].orderGoodsDTO?.get(0)
            GlideApp.with(holder.itemView.context).load(item.logo)
                .into(holder.ivOrderType)
            holder.tvOrderType.text = item.typeDesc
            holder.orderTime.text = "下单时间：" + item.gmtCreate.formatDateYMD()
            holder.orderStatus.text = item.statusDesc

            // Amounts are stored in hundredths: an actualPrice of 1999 becomes 19.99 before
            // toPrice formats it.
            holder.orderCost.text =
                "¥" + item.actualPrice?.divide(BigDecimal(100)).toPrice()

            itemGoodsDTOBean?.let {
                holder.orderTotalCount.text = "共" + itemGoodsDTOBean.sum + "件"
            }

            // The count line is visible only for type "3" orders, although its text is set for any
            // order that has goods.
            if (item.type == "3") {
                holder.orderTotalCount.visibility = View.VISIBLE
            } else {
                holder.orderTotalCount.visibility = View.GONE
            }

            // Each bind builds a fresh layout manager and child adapter for this order's goods, so
            // a recycled row does not show the previous order's goods.
            holder.rvChild.layoutManager = LinearLayoutManager(holder.itemView.context)
            val listAdapter =
                MallOrderListChildAdapter(
                    item.systemType,
                    item.orderGoodsDTO,
                    item.type
                )
            // Tapping any goods entry opens the whole order, just like tapping the row; the tapped
            // entry itself is not passed on.
            listAdapter.setMnGoodItemLickListener(object :
                MallOrderListChildAdapter.OnGoodItemLickListener {
                override fun onItemClick(items: AllOrderGoodsDTOBean) {
                    mItemListener?.onOrderClickListener(item)
                }
            })

            holder.rvChild.adapter = listAdapter

            holder.itemView.setOnClickListener {
                mItemListener?.onOrderClickListener(item)
            }
            // Status decides which of the two buttons show and what they do. Status "10" shows a
            // pay button wired to payNowOrder, and hides cancel only for type "2" orders whose
            // categoryId is not "6".
            if (item.status == "10") {
                holder.tvPayNow.visibility = View.VISIBLE
                holder.tvPayNow.text = "立即付款"
                holder.tvCancel.text = "取消订单"
                if (item.type == "2") {
                    if (item.categoryId == "6") {
                        holder.tvCancel.visibility = View.VISIBLE
                    } else {
                        holder.tvCancel.visibility = View.GONE
                    }
                } else {
                    holder.tvCancel.visibility = View.VISIBLE
                }

                // Types "1" to "4" all call cancelOrder; for any other type the tap does nothing.
                holder.tvCancel.setOnClickListener {
                    if (item.type == "1") {
                        mItemListener?.cancelOrder(item)
                    } else if (item.type == "3") {
                        mItemListener?.cancelOrder(item)
                    } else if (item.type == "4") {
                        mItemListener?.cancelOrder(item)
                    } else if (item.type == "2") {
                        mItemListener?.cancelOrder(item)

                    }
                }
                holder.tvPayNow.setOnClickListener {
                    mItemListener?.payNowOrder(item)
                }

            } else if (item.status == "15") {
                // Status "15" shows neither button.
                holder.tvCancel.visibility = View.GONE
                holder.tvPayNow.visibility = View.GONE

            } else if (item.status == "20") {
                // Status "20" hides the action button for types "2" and "4". Type "1" gets a use
                // button wired to useNow, and every other type gets a confirm-receipt button wired
                // to ensureReceive.
                holder.tvCancel.visibility = View.GONE
                if (item.type == "2" || item.type == "4") {
                    holder.tvPayNow.visibility = View.GONE
                } else {
                    holder.tvPayNow.visibility = View.VISIBLE
                }
                holder.tvPayNow.text = if (item.type == "1") {
                    "使用"
                } else {
                    "确认收货"
                }
                holder.tvPayNow.setOnClickListener {
                    if (item.type == "1") {
                        mItemListener?.useNow(item)
                    } else {
                        mItemListener?.ensureReceive(item)
                    }
                }
            } else if (item.status == "30") {
                // Status "30" offers confirm-receipt to every type except "1" and "4".
                holder.tvCancel.visibility = View.GONE
                if (item.type == "1" || item.type == "4") {
                    holder.tvPayNow.visibility = View.GONE
                } else {
                    holder.tvPayNow.visibility = View.VISIBLE
                }
                holder.tvPayNow.text = "确认收货"

                holder.tvPayNow.setOnClickListener {
                    mItemListener?.ensureReceive(item)

                }
            } else if (item.status == "40") {
                // Statuses "40" and "45" show a comment button only for type "3". Both route to
                // goPublishComments, and only the label tells a first comment from a follow-up.
                holder.tvCancel.visibility = View.GONE
                holder.tvPayNow.text = "立即评价"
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
                // Status "50" hides both buttons. The label and listener set below stay attached,
                // but a GONE view cannot be tapped.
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
                // Statuses "80" and "90" turn the cancel button into delete, shown only when the
                // type is not "1", "2" or "4"; the pay button stays hidden in both cases.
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
                // Any other status hides both buttons.
                holder.tvCancel.visibility = View.GONE
                holder.tvPayNow.visibility = View.GONE
            }


        }
        // Newer-layout orders also show the total price beside the amount paid, and add logistics,
        // customer-service, after-sales and delete controls. Each status branch below sets the
        // visibility of all six controls.
        if (holder is OrderItemView) {
            val item = mData[position]
            GlideApp.with(holder.itemView.context).load(item.logo)
                .into(holder.ivOrderType)
            holder.tvOrderType.text = item.typeDesc
            holder.orderStatus.text = item.statusDesc
            // Both prices are in hundredths, as in the older layout: a totalPrice of 25900 is
            // shown from 259.
            holder.orderTotalPrice.text =
                "总价¥" +
                        item.totalPrice?.divide(BigDecimal(100)).toPrice()
            holder.orderCost.text =
                "¥" + item.actualPrice?.divide(BigDecimal(100)).toPrice()

            holder.rvChild.layoutManager = LinearLayoutManager(holder.itemView.context)
            val listAdapter =
                MallOrderListChildAdapter(item.systemType, item.orderGoodsDTO, item.type)
            listAdapter.setMnGoodItemLickListener(object :
                MallOrderListChildAdapter.OnGoodItemLickListener {
                override fun onItemClick(items: AllOrderGoodsDTOBean) {
                    mItemListener?.onOrderClickListener(item)
                }
            })

            holder.rvChild.adapter = listAdapter

            holder.itemView.setOnClickListener {
                mItemListener?.onOrderClickListener(item)
            }
            // One when branch per status. Most branches keep the customer-service button, which
            // calls customer() without passing the order.
            when (item.status) {
                "10" -> {
                    holder.tvPayNow.visibility = View.VISIBLE
                    holder.tvPayNow.text = "立即付款"
                    holder.tvCancel.text = "取消订单"
                    holder.tvLogistics.visibility = View.GONE
                    holder.tvCancel.visibility = View.VISIBLE
                    holder.tvCustomer.visibility = View.VISIBLE
                    holder.ivOrderDel.visibility = View.GONE
                    holder.tvAfterSale.visibility = View.GONE


                    holder.tvCancel.setOnClickListener {
                        mItemListener?.cancelOrder(item)
                    }

                    holder.tvPayNow.setOnClickListener {
                        mItemListener?.payNowOrder(item)
                    }
                    holder.tvCustomer.setOnClickListener {
                        mItemListener?.customer()
                    }
                }
                "20" -> {
                    // Status "20" relabels the main button as a refund request; its tap calls
                    // cancelOrder with the order.
                    holder.tvPayNow.visibility = View.VISIBLE
                    holder.tvPayNow.text = "申请退款"

                    holder.tvLogistics.visibility = View.GONE
                    holder.tvCancel.visibility = View.GONE
                    holder.tvCustomer.visibility = View.VISIBLE
                    holder.ivOrderDel.visibility = View.GONE
                    holder.tvAfterSale.visibility = View.GONE

                    holder.tvPayNow.setOnClickListener {
                        mItemListener?.cancelOrder(item)
                    }
                    holder.tvCustomer.setOnClickListener {
                        mItemListener?.customer()
                    }

                }
                "30" -> {
                    // Status "30" is the only one that shows the logistics button, which is wired
                    // to seeLogistics.
                    holder.tvPayNow.visibility = View.VISIBLE
                    holder.tvPayNow.text = "确认收货"
                    holder.tvLogistics.text = "查看物流"
                    holder.tvLogistics.visibility = View.VISIBLE
                    holder.tvCustomer.visibility = View.VISIBLE
                    holder.tvCancel.visibility = View.GONE
                    holder.ivOrderDel.visibility = View.GONE
                    holder.tvAfterSale.visibility = View.GONE


                    holder.tvPayNow.setOnClickListener {
                        mItemListener?.ensureReceive(item)
                    }
                    holder.tvCustomer.setOnClickListener {
                        mItemListener?.customer()
                    }
                    holder.tvLogistics.setOnClickListener {
                        mItemListener?.seeLogistics(item)
                    }

                }
                "40" -> {
                    // Status "40" pairs a comment button with a buy-again button; buy-again reuses
                    // tvCancel and calls toBuyAgain.
                    holder.tvPayNow.visibility = View.VISIBLE
                    holder.tvPayNow.text = "评价"
                    holder.tvCancel.text = "再次购买"

                    holder.tvLogistics.visibility = View.GONE
                    holder.tvCustomer.visibility = View.VISIBLE
                    holder.tvCancel.visibility = View.VISIBLE
                    holder.ivOrderDel.visibility = View.GONE
                    holder.tvAfterSale.visibility = View.GONE


                    holder.tvPayNow.setOnClickListener {
                        mItemListener?.goPublishComments(item)
                    }
                    holder.tvCustomer.setOnClickListener {
                        mItemListener?.customer()
                    }
                    holder.tvCancel.setOnClickListener {
                        mItemListener?.toBuyAgain(item)
                    }
                }
                "50" -> {
                    // Status "50" offers only buy-again and customer service.
                    holder.tvPayNow.visibility = View.VISIBLE
                    holder.tvPayNow.text = "再次购买"

                    holder.tvLogistics.visibility = View.GONE
                    holder.tvCustomer.visibility = View.VISIBLE
                    holder.tvCancel.visibility = View.GONE
                    holder.ivOrderDel.visibility = View.GONE
                    holder.tvAfterSale.visibility = View.GONE


                    holder.tvPayNow.setOnClickListener {
                        mItemListener?.toBuyAgain(item)
                    }
                    holder.tvCustomer.setOnClickListener {
                        mItemListener?.customer()
                    }
                }
                "70" -> {
                    // Status "70" shows only the after-sales button, wired to afterSalesInfo.
                    holder.tvPayNow.visibility = View.GONE

                    holder.tvLogistics.visibility = View.GONE
                    holder.tvCustomer.visibility = View.GONE
                    holder.tvCancel.visibility = View.GONE
                    holder.ivOrderDel.visibility = View.GONE
                    holder.tvAfterSale.visibility = View.VISIBLE
                    holder.tvAfterSale.setOnClickListener {
                        mItemListener?.afterSalesInfo(item)
                    }


                }
                "80" -> {
                    // Status "80" shows the delete icon in place of a text button.
                    holder.tvPayNow.visibility = View.GONE

                    holder.tvLogistics.visibility = View.GONE
                    holder.tvCustomer.visibility = View.VISIBLE
                    holder.tvCancel.visibility = View.GONE
                    holder.ivOrderDel.visibility = View.VISIBLE
                    holder.tvAfterSale.visibility = View.GONE


                    holder.ivOrderDel.setOnClickListener {
                        mItemListener?.delOrder(item)
                    }
                    holder.tvCustomer.setOnClickListener {
                        mItemListener?.customer()
                    }
                }
                "101" , "100"-> {
                    // Statuses "100" and "101" leave only customer service.
                    holder.tvPayNow.visibility = View.GONE

                    holder.tvLogistics.visibility = View.GONE
                    holder.tvCancel.visibility = View.GONE
                    holder.ivOrderDel.visibility = View.GONE
                    holder.tvAfterSale.visibility = View.GONE

                    holder.tvCustomer.visibility = View.VISIBLE

                    holder.tvCustomer.setOnClickListener {
                        mItemListener?.customer()
                    }
                }
                else -> {
                    // Any other status hides every control.
                    holder.tvPayNow.visibility = View.GONE

                    holder.tvLogistics.visibility = View.GONE
                    holder.tvCustomer.visibility = View.GONE
                    holder.tvCancel.visibility = View.GONE
                    holder.ivOrderDel.visibility = View.GONE
                    holder.tvAfterSale.visibility = View.GONE

                }
            }


        } else if (holder is MainGoodsHolder) {

            // The goods index is the position minus the rows above it: the order rows (or the one
            // empty row) and the header. Example: with 3 orders, position 4 maps to mLike[0]; with
            // no orders, position 2 does.
            val item = mLike[position - (if (mData.size == 0) 1 else mData.size) - 1]
            holder.itemTitle?.text = item.name
            // Unlike order amounts, recommendation prices are shown as stored, without dividing by
            // 100.
            holder.itemMoney?.text = "¥${item.price}"
            holder.itemSales?.text = "已售${item.sales}件"
            // A null or empty subtitle hides its view, so a recycled cell does not keep an old
            // subtitle on screen.
            if (item.subtitle == null || item.subtitle?.isEmpty()!!) {
                holder.itemSubTitle?.visibility = View.GONE
            } else {
                holder.itemSubTitle?.visibility = View.VISIBLE
                holder.itemSubTitle?.text = item?.subtitle
            }


            Glide.with(holder.itemView.context).load(item?.pic_url).into(holder.itemImg!!)
            // An is_hot of "0" or null hides the flag and "1" shows it; any other value leaves
            // whatever visibility the recycled cell already had.
            if (item?.is_hot == "0" || item?.is_hot == null) {
                holder.itemHotFlag?.visibility = View.GONE
            } else if (item?.is_hot == "1") {
                holder.itemHotFlag?.visibility = View.VISIBLE
            }
            // The add button and the whole cell pass the recommendation itself, not an order, to
            // the listener.
            holder.itemAdd?.setOnClickListener {
                mItemListener?.addShopCar(item!!)
            }
            holder.itemView.setOnClickListener {
                mItemListener?.goRecommendDetails(item!!)
            }
        } else if (holder is OrderEmptyView) {
            // This row exists only when there are no orders; its single action is goToSee.
            holder.tvGoSee.visibility = View.VISIBLE
            holder.tvGoSee.setOnClickListener {
                mItemListener?.goToSee()
            }
        }
    }

    /**
     * Holder for the empty-state row (type 3), with one action button.
     */
    class OrderEmptyView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvGoSee: AppCompatTextView = itemView.findViewById(R.id.mall_order_empty_go_see)
    }

    class OldOrderEmptyView(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holder for type 0 rows, inflated from layout_mall_order_manager.
     */
    private class OrderItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivOrderType: AppCompatImageView = itemView.findViewById(R.id.mall_order_item_iv_order_type)
        val orderStatus: AppCompatTextView = itemView.findViewById(R.id.mall_order_item_tv_status)
        val orderCost: AppCompatTextView = itemView.findViewById(R.id.mall_order_item_tv_cost)
        val orderTotalPrice: AppCompatTextView = itemView.findViewById(R.id.mall_order_item_tv_total_price)
        val rvChild: RecyclerView = itemView.findViewById(R.id.mall_order_item_rv_child)
        val tvPayNow: AppCompatTextView = itemView.findViewById(R.id.mall_order_item_tv_pay_now)
        val tvCancel: AppCompatTextView = itemView.findViewById(R.id.mall_order_item_tv_cancel)
        val tvLogistics: AppCompatTextView = itemView.findViewById(R.id.mall_order_item_tv_logistics)
        val tvCustomer: AppCompatTextView = itemView.findViewById(R.id.mall_order_item_tv_customer)
        val tvOrderType: AppCompatTextView = itemView.findViewById(R.id.mall_order_item_tv_order_type)
        val ivOrderDel: AppCompatImageView = itemView.findViewById(R.id.mall_order_item_iv_del)
        val tvAfterSale: AppCompatTextView = itemView.findViewById(R.id.mall_order_item_tvAfterSale)
    }

    /**
     * Holder for type 4 rows, inflated from order_manager_item.
     */
    private class OldOrderItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val orderTime: AppCompatTextView = itemView.findViewById(R.id.order_manager_item_tv_time)
        val orderStatus: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_tv_status)
        val orderCost: AppCompatTextView = itemView.findViewById(R.id.order_manager_item_tv_cost)
        val orderTotalCount: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_tv_total_count)
        val rvChild: RecyclerView = itemView.findViewById(R.id.order_manager_item_rv_child)
        val tvPayNow: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_tv_pay_now)
        val tvCancel: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_tv_cancel)
        val ivOrderType: AppCompatImageView =
            itemView.findViewById(R.id.order_manager_item_iv_order_type)
        val tvOrderType: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_tv_order_type)
        val tvCostTag: AppCompatTextView =
            itemView.findViewById(R.id.order_manager_item_tv_cost_tag)
    }

    /**
     * 推荐GV Item
     * @property itemView View
     * @property itemImg ImageView?
     * @property itemTitle AppCompatTextView?
     * @property itemMoney AppCompatTextView?
     * @property itemSales AppCompatTextView?
     * @property itemHotFlag ImageView?
     * @property itemAdd ImageView?
     */
    class MainGoodsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These fields are nullable because findViewById returns null when an id is missing from
         * the inflated layout.
         */
        var itemImg: ImageView? = itemView.findViewById(R.id.item_img)
        var itemTitle: AppCompatTextView? = itemView.findViewById(R.id.item_title)
        var itemMoney: AppCompatTextView? = itemView.findViewById(R.id.item_money)
        var itemSales: AppCompatTextView? = itemView.findViewById(R.id.item_sales)
        var itemHotFlag: ImageView? = itemView.findViewById(R.id.item_hot_flag)
        var itemAdd: ImageView? = itemView.findViewById(R.id.item_add_shop_car)
        var itemSubTitle: TextView? = itemView.findViewById(R.id.item_sub_title)
    }

    /**
     * Header row above the recommendations; it has nothing to bind.
     */
    class LikeHolder(item: View) : RecyclerView.ViewHolder(item) {

    }

    /**
     * Public so it can be handed to a GridLayoutManager; its lists change only through updateAll
     * and updateAllLike.
     */
    val mSpanSizeLookUp = SpanSizeLookUp()

    /**
     * Gives span 2 to order rows, the empty row and the header, and span 1 to goods cells,
     * matching getItemViewType position for position. As in that method, both outer branches are
     * identical. Example: with no orders, positions 0 and 1 take 2 and every later position takes
     * 1.
     */
    class SpanSizeLookUp : GridLayoutManager.SpanSizeLookup() {

        // Separate copies of the adapter's lists, needed because this nested class holds no
        // reference to the adapter.
        val mData: MutableList<AllOrderItem> = ArrayList()
        val mLike: MutableList<GoodsRecommendItem> = ArrayList()
        override fun getSpanSize(position: Int): Int {
            return if (mLike.size > 0) {
                if (mData.size == 0) {
                    if (position == 0) {
                        2
                    } else if (position == mData.size + 1) {
                        2 // 猜你喜欢
                    } else 1
                } else {
                    if (mData.size > position) {
                        2
                    } else if (position == mData.size) {
                        2
                    } else {
                        1
                    }
                }
            } else {
                if (mData.size == 0) {
                    if (position == 0) {
                        2
                    } else if (position == mData.size + 1) {
                        2 // 猜你喜欢
                    } else 1
                } else {
                    if (mData.size > position) {
                        2
                    } else if (position == mData.size) {
                        2
                    } else {
                        1
                    }
                }
            }
        }
    }

    /**
     * Callbacks for taps in the list. Order actions pass the AllOrderItem of the bound row, and
     * recommendation actions pass the GoodsRecommendItem.
     */
    interface onClickItemListener {
        fun onOrderClickListener(item: AllOrderItem)

        fun goToSee()

        /**
         * Called with no arguments from every customer-service button.
         */
        fun customer()

        fun seeLogistics(item: AllOrderItem)

        fun delOrder(item: AllOrderItem)

        fun payNowOrder(item: AllOrderItem)

        fun toBuyAgain(item: AllOrderItem)

        fun addShopCar(item: GoodsRecommendItem)

        fun goRecommendDetails(item: GoodsRecommendItem)

        fun cancelOrder(item: AllOrderItem)

        fun afterSalesInfo(item: AllOrderItem)
        fun applyRefund(item: AllOrderItem)

        fun goPublishComments(item: AllOrderItem)

        fun ensureReceive(item: AllOrderItem)

        fun useNow(item: AllOrderItem)

    }
}
