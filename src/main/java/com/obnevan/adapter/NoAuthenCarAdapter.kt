/*
 * Lists AuthenCarModel entries as plate numbers in item_no_authen_car rows. The adapter keeps its
 * own list, which addAll replaces as a whole before a full redraw. A row tap passes the clicked
 * view and bound position to the listener set by setOnItemClickListener. isChecked sets the
 * selected state of the status icon.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.AuthenCarModel

class NoAuthenCarAdapter(context: Context) : RecyclerView.Adapter<NoAuthenCarAdapter.MyItemView>() {

    private var mContext: Context? = null

    /**
     * Owned list. addAll copies the caller's elements in, so later changes to the caller's list
     * are not shown.
     */
    private val cars = mutableListOf<AuthenCarModel>()

    private var mListener: OnCustomItemClickListener? = null


    init {
        this.mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyItemView {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_no_authen_car, parent, false)
        return MyItemView(view)
    }

    override fun onBindViewHolder(holder: MyItemView, position: Int) {

        val model = cars[position]
        // The click reports the position captured when the row was bound.
        holder.itemView.setOnClickListener { mListener?.onItemClickListener(it, position) }
        holder.tv_name.text = model.plateNo
        // A null isChecked leaves the icon's selected state as it was on the recycled view.
        model.isChecked?.let {
            holder.iv_car_status.isSelected = it
        }
    }

    override fun getItemCount(): Int {
        return cars.size
    }

    /**
     * Replaces rather than appends: clears, copies, then redraws every row.
     */
    fun addAll(old: List<AuthenCarModel>){
        cars.clear()
        cars.addAll(old)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnCustomItemClickListener) {
        this.mListener = listener
    }

    interface OnCustomItemClickListener {
        fun onItemClickListener(v: View, position: Int)
    }

    class MyItemView(v: View) : RecyclerView.ViewHolder(v) {
        val tv_name: AppCompatTextView = v.findViewById(R.id.tv_car_name)
        val iv_car_status: AppCompatImageView = v.findViewById(R.id.iv_status)
    }
}
