/*
 * Shows a vertical timeline of ExpressList entries, each row showing the entry's detail and
 * datetime next to a marker and a connecting line. The list and the moreFlug flag are fixed when
 * the adapter is constructed. onBindViewHolder highlights only position 0 and dims the other rows.
 * After layout, it sizes each row's line to the measured height of the row's content. When
 * moreFlug is true, the last row's line is hidden.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.ExpressList

class WuLiuInfoAdapter(var context: Context, var mList: List<ExpressList>, var moreFlug: Boolean) :
    RecyclerView.Adapter<WuLiuInfoAdapter.WuLiuInfoHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WuLiuInfoHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_wu_liu, parent, false)
        return WuLiuInfoHolder(view)
    }

    override fun getItemCount(): Int {
        // Returns the list size; an empty list yields 0 rows either way.
        if (mList.size > 0) {
            return mList.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: WuLiuInfoHolder, position: Int) {
        val expressList = mList[position]
        val detail = expressList.detail
        val datetime = expressList.datetime
        holder.tvName.text = detail
        holder.tvDate.text = datetime
        // Only the first entry gets the dark text and check icon; every later row uses the grey
        // text and circle drawable.
        if (position == 0) {
            holder.tvName.setTextColor(context.resources.getColor(R.color.c333333))
            holder.ivBg.setImageResource(R.mipmap.icon_wu_liu_check)
        } else {
            holder.tvName.setTextColor(context.resources.getColor(R.color.cAAAAAA))
            holder.ivBg.setImageResource(R.drawable.circle_cccccc_8)
        }
        // Stretch the timeline line to the measured height of the row's content
        holder.tvName.post {
            val tvNameHeight = holder.tvName.height
            val view2Height = holder.view2.height
            val tvDateHeight = holder.tvDate.height
            val totalHeight = tvNameHeight + tvDateHeight + view2Height
            // The cast requires viewLine's parent to be a LinearLayout.
            val layoutParams: LinearLayout.LayoutParams = holder.viewLine.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = totalHeight
            holder.viewLine.layoutParams = layoutParams
        }

        // Without moreFlug, the last row keeps its line visible like every other row.
        if (moreFlug&&position == mList.size - 1) {
            holder.viewLine.visibility = View.GONE
        } else {
            holder.viewLine.visibility = View.VISIBLE
        }


    }


    class WuLiuInfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvName: TextView = itemView.findViewById(R.id.itemWuLiu_tvName)
        var tvDate: TextView = itemView.findViewById(R.id.itemWuLiu_tvDate)
        var ivBg: ImageView = itemView.findViewById(R.id.itemWuLiu_iv1)
        var viewLine: View = itemView.findViewById(R.id.itemWuLiu_viewLine)
        var view2: View = itemView.findViewById(R.id.itemWuLiu_view2)
    }

}
