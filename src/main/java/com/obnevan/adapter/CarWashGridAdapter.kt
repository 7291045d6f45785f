/*
 * Shows car wash types as a grid of items, each with its display name and an image that Glide
 * loads from the bean's img value. The adapter reads the fixed types list by position. A tap on an
 * item passes that position and bean to the optional click listener, which is read at click time,
 * so it can be set before or after binding.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.bean.StoreRunTypeBean

// 洗车 类型
class CarWashGridAdapter(val context: Context, val types: List<StoreRunTypeBean>)
    : RecyclerView.Adapter<CarWashGridAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_car_wash_grid,parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val model = types[position]
        holder.tv.text = model.displayName
        Glide.with(context).load(model.img).into(holder.iv)

        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(position,model)
        }
    }

    override fun getItemCount(): Int = types.size


    /**
     * Gives the property's JVM setter another name so it does not clash with setItemClickListener
     * below, which has the same signature.
     */
    @set:JvmName("assignItemClickListener")


    var itemClickListener: OnItemClickListener? = null


    fun setItemClickListener(listener: OnItemClickListener?) { itemClickListener = listener }
    interface  OnItemClickListener{
        fun onItemClick(position: Int,  bean: StoreRunTypeBean)
    }




    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv: TextView = itemView.findViewById(R.id.tv)
        var iv: ImageView = itemView.findViewById(R.id.iv)
    }


}
