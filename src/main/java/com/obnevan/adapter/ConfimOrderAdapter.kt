/*
 * Binds a list of GoodsList order items to RecyclerView rows. onCreateViewHolder inflates
 * item_confim_order, and the holder caches its four views once. onBindViewHolder then fills them
 * for each position with a picture loaded by Glide, the goods name, the quantity and a joined
 * attribute string.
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
import com.obnevan.model.GoodsList

class ConfimOrderAdapter(
    var context: Context,
    var mList: List<GoodsList>
) : RecyclerView.Adapter<ConfimOrderAdapter.ConfimOrderHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConfimOrderHolder {
        return ConfimOrderHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_confim_order, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // Returns the list size; an empty list gives 0 either way.
        return if (mList.size > 0) mList.size else 0
    }

    override fun onBindViewHolder(holder: ConfimOrderHolder, position: Int) {
        val itemModel = mList[position]
        val imgPath = itemModel.goods_pic
        val title = itemModel.goods_name
        val num = itemModel.num
        val list = itemModel.attr_list
        // Starts empty so the loop below builds the text by plain concatenation with no separator:
        // attributes (group "A", name "1") and (group "B", name "2") give "A1B2".
        var type: String? =""
        // Both branches set visibility because a recycled holder may still carry the state of an
        // earlier row. An empty but non-null list shows the view with empty text.
        if (list == null){
            holder.tvType.visibility = View.GONE
        }else{
            for (attr in list){
                type += attr.attr_group_name + attr.attr_name
            }
            holder.tvType.text = type
            holder.tvType.visibility = View.VISIBLE
        }
        // Loads with the adapter's context rather than the parent view's.
        Glide.with(context)
            .load(imgPath)
            .into(holder.ivBg)
        holder.tvTitle.text = title
        holder.tvNum.text = "数量：x$num"

    }

    class ConfimOrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         var ivBg: ImageView = itemView.findViewById(R.id.itemConfimOrder_ivBg)
         var tvTitle: TextView = itemView.findViewById(R.id.itemConfimOrder_tvTitle)
         var tvType: TextView = itemView.findViewById(R.id.itemConfimOrder_tvType)
         var tvNum: TextView = itemView.findViewById(R.id.itemConfimOrder_tvNum)

    }

}
