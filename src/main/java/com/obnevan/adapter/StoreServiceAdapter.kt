/*
 * Shows a store's goods as rows with a rounded cover image, name, current price and a
 * struck-through older price, and passes taps to a listener. updateAll replaces the whole list and
 * the business state in one call. onBindViewHolder reads both when each row binds. A state of "0"
 * greys out the buy button and removes the tap handlers from the button and the row, and any other
 * value sets both handlers.
 */
package com.obnevan.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.obnevan.R
import com.obnevan.base.GlideApp
import com.obnevan.model.GoodsInfo

class StoreServiceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own list of rows. updateAll clears it and then copies the given items in, so
     * later add or remove calls on the caller's list do not change what is shown.
     */
    private val mData: MutableList<GoodsInfo> = ArrayList()

    /**
     * onBindViewHolder tests only for the value "0". Every other string, including the default
     * "1", turns on the buy button and row taps.
     */
    private var businessState= "1"

    /**
     * A null list leaves the adapter empty instead of failing. The new state then applies to every
     * row as it is bound.
     */
    fun updateAll(newData: List<GoodsInfo>?, businessState: String) {
        mData.clear()
        newData?.let {
            mData.addAll(it)
        }
        notifyDataSetChanged()
        this.businessState= businessState
    }

    /**
     * Gives the property's generated setter a different JVM name. Otherwise it would clash with
     * the explicit setOnItemClickListenr method, which has the same signature.
     */
    @set:JvmName("assignOnItemClickListenr")

    var onItemClickListenr: OnItemClickListenr? = null

    fun setOnItemClickListenr(listener: OnItemClickListenr?) { onItemClickListenr = listener }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.store_detail_service_item, parent, false)
        return GoodView(itemView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is GoodView) {
            val data = mData[position]
            // Center crop runs before the corner rounding, so the corners are rounded on the
            // cropped image. The placeholder shows until the cover loads.
            GlideApp.with(holder.itemView.context).load(data.coverPath)
                .apply(
                    RequestOptions()
                        .transforms(CenterCrop(), RoundedCorners(20))
                )
                .placeholder(R.mipmap.empty_img)
                .into(holder.iv)
            holder.tvName.setText(data.goodsName)
            holder.tvPrice.setText(data.platPrice)
            // A null promPrice gives the text "¥0.0". The line below hides the view whenever
            // promPrice is null or empty, so that text is never shown.
            holder.tvOldPrice.setText("¥"+(data.promPrice ?: "0.0"))
            // Strike-through is added to the paint's other flags.
            holder.tvOldPrice.paint.flags = holder.tvOldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.tvOldPrice.visibility = if (data.promPrice.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Holders are recycled, so each branch sets both the background and the listeners.
            // This keeps a row bound in one state from keeping the other state's click handler.
            if(businessState=="0"){
                holder.tvCatch.setBackground(holder.itemView.context.getDrawable(R.drawable.order_manager_item_gray_shape))
                holder.tvCatch.setOnClickListener(null)
                holder.itemView.setOnClickListener(null)
            }else{
                holder.tvCatch.setBackground(holder.itemView.context.getDrawable(R.drawable.order_manager_red_solid_round_shape))
                // The lambda captures this row's data. The listener gets the item bound here, not
                // one looked up by position when the tap happens.
                holder.tvCatch.setOnClickListener {
                    onItemClickListenr?.buyNow(data)
                }

            holder.itemView.setOnClickListener {
                onItemClickListenr?.itemClick(data)
            }
            }

        }
    }

    /**
     * Finds the child views once, when the holder is created, so binding does not search the
     * layout again.
     */
    class GoodView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv = itemView.findViewById<AppCompatImageView>(R.id.store_detail_service_item_iv)
        val tvSales = itemView.findViewById<AppCompatTextView>(R.id.store_detail_service_item_tv_sales)
        val tvCatch = itemView.findViewById<AppCompatTextView>(R.id.store_detail_service_item_tv_catch)
        val tvName = itemView.findViewById<AppCompatTextView>(R.id.store_detail_service_item_tv_name)
        val tvPrice = itemView.findViewById<AppCompatTextView>(R.id.store_detail_service_item_tv_price)
        val tvOldPrice = itemView.findViewById<AppCompatTextView>(R.id.store_detail_service_item_tv_old_price)
    }

    /**
     * Callbacks for the buy button and for taps on the whole row. Neither one is called while the
     * business state is "0".
     */
    interface OnItemClickListenr {
        fun buyNow(item: GoodsInfo)
        fun itemClick(item: GoodsInfo)
    }
}
