/*
 * Renders the goods of one order as rows whose layout depends on the adapter-wide type string.
 * Each row nests an OrderManagerThirdAdapter list of giveaways. Prices are divided by 100 before
 * toPrice receives them. A click on a row or on any of its giveaways reaches the same optional
 * OnGoodItemLickListener, carrying the row's own OrderGoods.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.OrderGoods
import com.obnevan.utils.toPrice

import java.math.BigDecimal

class OrderManagerChildAdapter(val mData: List<OrderGoods>?,
	val type: String?
) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The renamed JVM setter keeps the property setter from clashing with the explicit setter
     * function below.
     */
    @set:JvmName("assignMnGoodItemLickListener")
    var mnGoodItemLickListener: OnGoodItemLickListener? = null
    fun setMnGoodItemLickListener(listener: OnGoodItemLickListener?) { mnGoodItemLickListener = listener }
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return OrderGoodView(
			LayoutInflater.from(parent.context)
				.inflate(R.layout.order_manager_item_child, parent, false)
		)
	}

	override fun getItemCount(): Int {
		// A null list gives zero rows.
		return mData?.size ?: 0
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// Rows are filled only when data exists and the holder is this adapter's own type.
		if (mData != null && holder is OrderGoodView) {
			val item = mData[position]
			GlideApp.with(holder.itemView.context).load(item.img).into(holder.ivGood)
			holder.tvName.setText(item.title)
			// Price is divided by 100, so 1999 becomes 19.99. Dividing by 100 always yields an
			// exact BigDecimal, and a null price passes null to toPrice.
			holder.tvPrice.setText(
				"¥" + toPrice(
					item.price?.divide(
						BigDecimal(100)
					)
				)
			)
			// Types 1, 2 and 4 blank the count. Other types show x followed by the sum, for
			// example x3.
			holder.tvCount.setText(
				if (type == "1" || type == "2" || type == "4") "" else "x" + item.sum
			)
			// For type 4, the sum with a unit suffix replaces the specification, and the total
			// price view takes the place of the unit price view.
			holder.tvParam.setText(
				if (type == "4") item.sum.toString() + "张" else item.specification
			)
			holder.tvPrice.setVisibility(if (type == "4") View.GONE else View.VISIBLE)
			holder.tvTotalPrice.setVisibility(if (type == "4") View.VISIBLE else View.GONE)
			holder.tvTotalPrice.setText(
				"¥" + toPrice(item.price?.divide(BigDecimal(100)))
			)
			holder.itemView.setOnClickListener {
				if (mnGoodItemLickListener != null) {
					mnGoodItemLickListener!!.onItemClick(item)
				}
			}
			// A new layout manager and giveaway adapter are attached on every bind, even while the
			// list is hidden, so a recycled holder never shows a previous row's giveaways.
			holder.recycler.setVisibility(if (type == "4") View.VISIBLE else View.GONE)
			holder.recycler.setLayoutManager(
				LinearLayoutManager(
					holder.itemView.context
				)
			)
			val adapter = OrderManagerThirdAdapter(item.giveawayDTOList)
			// A click on a giveaway reports the parent goods item
			adapter.mnGoodItemLickListener = object : OrderManagerThirdAdapter.OnGoodItemLickListener {
				override fun onItemClick(itemS: OrderGoods) {
					if (mnGoodItemLickListener != null) {
						mnGoodItemLickListener!!.onItemClick(item)
					}
				}
			}
			holder.recycler.setAdapter(adapter)
		}
	}

	interface OnGoodItemLickListener {
		fun onItemClick(item: OrderGoods)
	}

	class OrderGoodView(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val ivGood: AppCompatImageView
		val tvName: AppCompatTextView
		val tvPrice: AppCompatTextView
		val tvCount: AppCompatTextView
		val tvParam: AppCompatTextView
		val tvTotalPrice: AppCompatTextView
		val recycler: RecyclerView

		init {
			ivGood = itemView.findViewById(R.id.order_manager_item_child_iv_good)
			tvName = itemView.findViewById(R.id.order_manager_item_child_tv_name)
			tvPrice = itemView.findViewById(R.id.order_manager_item_child_tv_price)
			tvCount = itemView.findViewById(R.id.order_manager_item_child_tv_count)
			tvParam = itemView.findViewById(R.id.order_manager_item_child_tv_param)
			tvTotalPrice = itemView.findViewById(R.id.order_manager_item_child_tv_coupon_price)
			recycler = itemView.findViewById(R.id.order_manager_item_child_recycler)
		}
	}
}
