/*
 * Shows MerchantReplys entries as rows built from item_merchant_assess, with each reply's content
 * as the row text. The holder looks up two text views in init, but binding writes only to the
 * content view.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.MerchantReplys

class MerchantAssessAdapter(var context: Context, var mList: List<MerchantReplys>) : RecyclerView.Adapter<MerchantAssessAdapter.MerchantHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MerchantHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_merchant_assess, parent, false)
        return MerchantHolder(view)
    }

    /**
     * The count is read from mList on each call, so replacing the list needs a notify call before
     * the view updates.
     */
    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MerchantHolder, position: Int) {
        val content = mList[position].content
        // Eight full-width space characters go before the content, which indents the first line of
        // the text.
        holder.tvContent.text = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000" + content
    }

    class MerchantHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvContent: TextView
        lateinit var tvKeFu: TextView

        init {
            tvContent = itemView.findViewById(R.id.itemMerchantAssess)
            tvKeFu = itemView.findViewById(R.id.itemMerchantAssess_tvKeFu)
        }
    }
}
