/*
 * Binds a list of AssessItem comments into rows of item_pop_assess_list, each showing an avatar,
 * nickname, time and a content line. The content text and the nickname color depend on the item's
 * commentFlag. onCreateViewHolder caches the four views in PopAssessListHolder, and
 * onBindViewHolder fills them from mList by position. A row tap hands the bound item to whichever
 * onClickItemListener is set when the tap happens.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.AssessItem
import com.obnevan.widget.CircleImageView

class PopAssessListAdapter(var context: Context, var mList: List<AssessItem>) :
        RecyclerView.Adapter<PopAssessListAdapter.PopAssessListHolder>(){
    /**
     * The setter is renamed on the JVM because the generated setMItemListener would clash with the
     * explicitly declared function of the same signature below.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: onClickItemListener? = null
    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopAssessListHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.item_pop_assess_list,parent,false)
        return PopAssessListHolder(view)
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: PopAssessListHolder, position: Int) {
        val item=mList[position]
        val replyToAvatarUrl=item.replyToAvatarUrl
        val timeDesc=item.timeDesc
        val nickName=item.nickName
        val commentFlag=item.commentFlag

        Glide.with(context).load(replyToAvatarUrl).error(R.mipmap.icon_my_header).into(holder.header)
        holder.tvTime.text=timeDesc
        holder.tvNickName.text=nickName
        // Flags are matched as strings. Any other value leaves the content text and nickname color
        // as this recycled holder last set them.
        when(commentFlag){
            "0" ->{
                val content=item.content
                holder.tvContent.text=content
                holder.tvNickName.setTextColor(context.resources.getColor(R.color.c343434))
            }
            "1" ->{
                val replyToNicName=item.replyToNicName
                val replyToContent=item.replyToContent
                holder.tvContent.text="回复${replyToNicName}：${replyToContent}"
                holder.tvNickName.setTextColor(context.resources.getColor(R.color.c343434))
            }
            "2" ->{
                val content=item.content
                holder.tvContent.text=content
                holder.tvNickName.setTextColor(context.resources.getColor(R.color.c40C6E9))
                // This issues a second load into the same view with a different error drawable.
                // Glide replaces the earlier request for that target, so this one decides the
                // image shown for flag 2.
                Glide.with(context).load(replyToAvatarUrl).error(R.mipmap.cxj_launcher).into(holder.header)
            }

        }
        // The listener is read at tap time rather than bind time, so one set after binding still
        // applies. item is the row captured at this bind.
        holder.itemView.setOnClickListener {
            if (mItemListener!=null){
                mItemListener?.onItemListener(item)
            }
        }
    }
    interface onClickItemListener{
        fun onItemListener(list: AssessItem)
    }
    class PopAssessListHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var header: CircleImageView = itemView.findViewById(R.id.itemPopAssessList_header)
        var tvNickName: TextView = itemView.findViewById(R.id.itemPopAssessList_tvNickName)
        var tvContent:TextView=itemView.findViewById(R.id.itemPopAssessList_tvContent)
        var tvTime:TextView=itemView.findViewById(R.id.itemPopAssessList_tvTime)
    }
}
