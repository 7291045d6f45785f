/*
 * Shows picked pictures as thumbnails, plus one trailing add tile while there are fewer than nine.
 * getItemCount decides whether that extra cell exists, and onBindViewHolder recognises it by
 * position >= mList.size. Taps on a cell or its delete icon go, with the bound position, to the
 * optional listener.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R

class SendPicturesAdapter(var context: Context, var mList: List<String>) :
    RecyclerView.Adapter<SendPicturesAdapter.SendPicturesHolder>() {

    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setMItemListener below, which has the same signature.
     */
    @set:JvmName("assignMItemListener")

    var mItemListener: onClickItemListener? = null

    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    interface onClickItemListener {
        fun OnItemClickListener(position: Int);
        fun onDeleteImgListener(position: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SendPicturesHolder {
         val  view = View.inflate(parent.context, R.layout.item_send_pic, null)
        return SendPicturesHolder(view)
    }

    override fun getItemCount(): Int {
      // Example: 3 pictures give 4 cells, with the add tile at position 3; 9 pictures give 9 cells
      // and no add tile.
      return if (mList.size < 9) mList.size + 1 else mList.size
    }

    override fun onBindViewHolder(holder: SendPicturesHolder, position: Int) {
        if (position <mList.size) {
            val imageUrl = mList[position]
            holder.ivDel.visibility = View.VISIBLE
            holder.ivAdd.visibility = View.VISIBLE
            Glide.with(context).load(imageUrl).into(holder.ivAdd)
        }else{
            // Cells at or past mList.size are the add tile, which shows the icon and hides the
            // delete button.
            Glide.with(context).load(R.mipmap.icon_feed_back).into(holder.ivAdd)
            holder.ivDel.visibility = View.GONE
        }

        //删除
        holder.ivDel.setOnClickListener {
       if (mItemListener != null) {
           mItemListener?.onDeleteImgListener(position)

       }
        }
        //点击添加
        holder.itemView.setOnClickListener {
            if (mItemListener != null) {
                mItemListener?.OnItemClickListener(position)

            }
        }

    }



    class SendPicturesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivAdd: ImageView = itemView.findViewById(R.id.itemSendPic_ivAdd)
        var ivDel: ImageView = itemView.findViewById(R.id.itemSendPic_ivDel)

    }

}
