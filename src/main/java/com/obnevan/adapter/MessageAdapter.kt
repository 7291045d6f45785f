/*
 * Inflates layout_message_item rows whose holder looks up six views by id, each typed as nullable.
 * Binding reads no row data: it only has Glide load the fixed icon_message_item mipmap into the
 * image view, so every row shows the same picture and the text views are left as the layout
 * defines them.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R

class MessageAdapter : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_message_item, parent, false))
    }

    override fun getItemCount(): Int {
        TODO("not implemented")
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // The !! requires the layout to contain message_item_img; if that lookup returned null,
        // binding throws a NullPointerException.
        Glide.with(holder.itemView.context).load(R.mipmap.icon_message_item).into(holder.messageImg!!)
    }

    /**
     * Each view is looked up once when the holder is created, and the holder is then reused for
     * every row it binds.
     */
    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var messageTitle: AppCompatTextView? = itemView.findViewById(R.id.message_item_title)
        var exchangeMoney: AppCompatTextView? = itemView.findViewById(R.id.item_exchange_money)
        var messageContent: AppCompatTextView? = itemView.findViewById(R.id.message_item_content)
        var messageTime: AppCompatTextView? = itemView.findViewById(R.id.message_item_time)
        var messageImg: AppCompatImageView? = itemView.findViewById(R.id.message_item_img)
        var messageTip: View? = itemView.findViewById(R.id.message_item_tip)
    }
}
