/*
 * Shows a row of sign-in days, each with a status icon and a label. addData replaces all the days
 * and redraws them. For a signed day, onBindViewHolder sets the signed icon, a fixed label and
 * orange text. For an unsigned day it sets the unsigned icon and the day's showDate. After that,
 * if the day is marked last, only the icon is replaced.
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
import com.obnevan.model.CustomCheckedDay

class TaskCenterSignAdapter(context: Context) :
    RecyclerView.Adapter<TaskCenterSignAdapter.ItemView>() {

    /**
     * Used to inflate rows and to load drawables and colors, in place of the parent view's
     * context.
     */
    private var mContext: Context = context
    private val mDatas: MutableList<CustomCheckedDay> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.item_task_center_sign, parent, false)
        return ItemView(itemView)
    }

    override fun onBindViewHolder(holder: ItemView, position: Int) {
        val bean = mDatas[position]
        // isChecked and isLast must not be null, because the !! operators throw a
        // NullPointerException if they are.
        if (bean.isChecked!!) {
            holder.iv_sign_status.background =
                mContext.resources.getDrawable(R.mipmap.task_icon_signed, null)
            holder.tv_sign_status.text = "已签"
            holder.tv_sign_status.setTextColor(mContext.resources.getColor(R.color.text_orange_light))
        } else {
            holder.iv_sign_status.background =
                mContext.resources.getDrawable(R.mipmap.task_ico_not_signed, null)
            holder.tv_sign_status.text = bean.showDate
            holder.tv_sign_status.setTextColor(mContext.resources.getColor(R.color.text_color_signed_normal))

        }
        // This check runs after the signed/unsigned branch. A last day therefore keeps that
        // branch's text and color but always shows the last-day icon.
        if (bean.isLast!!) {
            holder.iv_sign_status.background =
                mContext.resources.getDrawable(R.mipmap.task_icon_sign_last, null)

        }

    }

    /**
     * Replaces the days rather than adding to them: the old days are cleared first.
     */
    fun addData(some: List<CustomCheckedDay>) {
        mDatas.clear()
        mDatas.addAll(some)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    class ItemView(item: View) : RecyclerView.ViewHolder(item) {
        val iv_sign_status = item.findViewById<AppCompatImageView>(R.id.iv_sign_status)
        val tv_sign_status = item.findViewById<AppCompatTextView>(R.id.tv_sign_status)
    }
}
