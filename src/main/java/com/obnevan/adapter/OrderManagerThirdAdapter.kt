/*
 * Shows the giveaways of one order goods row and serves as the nested list inside
 * OrderManagerChildAdapter. Each row shows status description, quantity and value with a fixed
 * zero total, and reports clicks to an optional listener that the parent assigns.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.OrderGoods
import com.obnevan.utils.toPrice

import java.math.BigDecimal

class OrderManagerThirdAdapter(val mData: List<OrderGoods>?) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	/**
	 * This is a plain property with no separate setter function. The parent adapter assigns it
	 * right after construction.
	 */
	var mnGoodItemLickListener: OnGoodItemLickListener? = null

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return OrderGoodView(
			LayoutInflater.from(parent.context)
				.inflate(R.layout.order_manager_item_third, parent, false)
		)
	}

	override fun getItemCount(): Int {
		return mData?.size ?: 0
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (mData != null && holder is OrderGoodView) {
			val itemS = mData[position]
			GlideApp.with(holder.itemView.context).load(itemS.img).into(holder.ivGood)
			holder.tvName.setText(itemS.title)
			holder.tvPrice.setText(itemS.statusDesc)
			// A sum of 2 and a price of 500 give 2件, followed by the giveaway note with toPrice(5)
			// inside the parentheses.
			holder.tvParam.setText(
				itemS.sum
					.toString() + "件   赠品(价值¥" + toPrice(itemS.price?.divide(BigDecimal(100))) + ")"
			)
			// The total is fixed at zero whatever the giveaway's price.
			holder.tvTotalPrice.setText("¥0.00")
			holder.itemView.setOnClickListener {
				if (mnGoodItemLickListener != null) {
					mnGoodItemLickListener!!.onItemClick(itemS)
				}
			}
		}
	}

	interface OnGoodItemLickListener {
		fun onItemClick(item: OrderGoods)
	}

	/**
	 * Uses the same view ids as the child row, so the third-level layout must declare views with
	 * these ids for the non-null fields to initialise.
	 */
	class OrderGoodView(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val ivGood: AppCompatImageView
		val tvName: AppCompatTextView
		val tvPrice: AppCompatTextView
		val tvParam: AppCompatTextView
		val tvTotalPrice: AppCompatTextView

		init {
			ivGood = itemView.findViewById(R.id.order_manager_item_child_iv_good)
			tvName = itemView.findViewById(R.id.order_manager_item_child_tv_name)
			tvPrice = itemView.findViewById(R.id.order_manager_item_child_tv_price)
			tvParam = itemView.findViewById(R.id.order_manager_item_child_tv_param)
			tvTotalPrice = itemView.findViewById(R.id.order_manager_item_child_tv_coupon_price)
		}
	}
}
