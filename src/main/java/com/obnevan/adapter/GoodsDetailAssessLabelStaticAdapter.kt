/*
 * Shows review keywords as clickable chips and forwards each click to mItemListener with the
 * position and the Num model. Mode 1 shows the keyword alone on a pink background. Mode 2 appends
 * the amount and uses setCurPostion's saved string to pick the look. Matching chips get a red
 * outline. Other chips are grey with dark text.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.Num

class GoodsDetailAssessLabelStaticAdapter(var context: Context, var mList: List<Num> , var type:Int) : RecyclerView.Adapter<GoodsDetailAssessLabelStaticAdapter.AssessLabelHolder>() {

    /**
     * Gives the property setter a different JVM name so that it can sit beside setMItemListener,
     * which has the same signature.
     */
    @set:JvmName("assignMItemListener")

    var mItemListener: onClickItemListener? = null

    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    private var mKeyWord: String = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssessLabelHolder {
        return AssessLabelHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_goods_detail_assess_label,parent,false))
    }

    override fun getItemCount(): Int {
        if (mList.isNotEmpty() && mList!= null)
        {
            return mList.size
        }else{
            return 0
        }
    }

    /**
     * Stores the chosen keyword string, then redraws all chips against it.
     */
    fun setCurPostion(keyWord: String) {
        mKeyWord = keyWord
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AssessLabelHolder, position: Int) {
        val model = mList[position]
        val keyword = model.keyword
        val amount = model.amount

        // Only types 1 and 2 are styled; any other value leaves the chip as inflated or as last
        // bound.
        if (type == 1)
        {
            holder.tvLabelName.setBackgroundResource(R.drawable.shape_ffeded_15)
            holder.tvLabelName.text = keyword
        }else if (type == 2) {
            // Matches by case-sensitive containment, so several chips can be highlighted at once
            // if their keywords all occur in mKeyWord.
            if (mKeyWord.contains(model.keyword, false)) {
                holder.tvLabelName
                    .setBackgroundResource(R.drawable.shape_ffeded_15_stroke_ff3838)
                holder.tvLabelName
                    .setTextColor(context.getResources().getColor(R.color.cFF3838))
            } else {
                // Unselected chips return to grey here, which undoes a highlight left on a
                // recycled holder.
                holder.tvLabelName.setBackgroundResource(R.drawable.shape_bg_f5f5f5_15)
                holder.tvLabelName
                    .setTextColor(context.getResources().getColor(R.color.c343434))
            }
            // Keyword and amount are joined directly, for example "Soft" and 3 become "Soft3".
            holder.tvLabelName.text = keyword + amount
        }
        // A new click handler is attached on each bind. It reads mItemListener when tapped and
        // reports the position from this bind.
        holder.itemView.setOnClickListener {
            if (mItemListener != null)
            {
                mItemListener?.ItemListener(position,model)
            }
        }
    }

    class AssessLabelHolder(itemView: View):RecyclerView.ViewHolder(itemView){

        var tvLabelName = itemView.findViewById<TextView>(R.id.itemAssessLabel_tvName)

    }

    interface onClickItemListener{
        fun ItemListener(position: Int,model: Num)
    }

}
