/*
 * Shows a list of MainProductListItem as image-and-name rows in a RecyclerView, binding each row
 * from the item's imageUrl and proName. A click on a row passes the whole item, not an id, to the
 * OnItemClickListener that is set at tap time.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.MainProductListItem

class MainProductAdapter(
    var context: Context,
    var mList: List<MainProductListItem>
) : RecyclerView.Adapter<MainProductAdapter.MainProductHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainProductHolder {
        return MainProductHolder(View.inflate(parent.context, R.layout.item_main_product, null))
    }

    override fun getItemCount(): Int {
        if (mList.isNotEmpty()) return mList.size
        return 0
    }


    override fun onBindViewHolder(holder: MainProductHolder, position: Int) {
        var model = mList[position]
        var imgUrl = model.imageUrl
        var name = model.proName
        // Glide is skipped for a null or empty URL, and the image view is cleared instead.
        if (!imgUrl.isNullOrEmpty()) {
            Glide.with(context).load(imgUrl).into(holder.ivBg)
        } else {
            // Clearing the Glide request cancels any load still pending for the recycled view, so
            // an earlier row's image cannot arrive later. The null drawable then removes any image
            // already shown.
            Glide.with(context).clear(holder.ivBg)
            holder.ivBg.setImageDrawable(null)
        }
        holder.tvName.text = name

        // The closure captures this row's model, and the next bind of the holder replaces it.
        holder.itemView.setOnClickListener {
        if (mOnItemClickListener != null) mOnItemClickListener!!.clickData(model)
    }
    }
    


    class MainProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var ivBg: ImageView
        lateinit var tvName: TextView

        init {
            ivBg = itemView.findViewById<View>(R.id.itemMainProduce_iv) as ImageView
            tvName = itemView.findViewById<View>(R.id.itemMainProduce_tvName) as TextView
        }
    }

    /**
     * JvmName keeps the generated setter from clashing with setMOnItemClickListener, which has the
     * same JVM signature.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    interface OnItemClickListener {
        fun clickData(model: MainProductListItem)
    }
}
