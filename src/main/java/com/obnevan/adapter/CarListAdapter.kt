/*
 * Shows at most one car card from the user's car list, with brand, series, plate and a 0元购 status
 * badge. setData fills the list, and getItemCount exposes one row whenever the list is non-empty.
 * onBindViewHolder always reads element 0 and finds each view by ID on every bind. Taps on the
 * card or image go to goCarList, and taps on some badge states go to goAuth, both through
 * mOnItemClickListener.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.CarListItems

class CarListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mList: MutableList<CarListItems> = mutableListOf()
    /**
     * Renames the property setter on the JVM so that it does not clash with the explicit
     * setMOnItemClickListener function.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_car_item, parent, false)
        return CarListHolder(view)
    }

    /**
     * The row count is capped at one: a list of three cars still yields a single row showing only
     * the first car.
     */
    override fun getItemCount(): Int = if (mList.isEmpty()) 0 else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Glide.with(holder.itemView.context!!).load(R.mipmap.pic_love_car).into(holder.itemView.findViewById<ImageView>(R.id.car_list_img))
        // A missing brand shows "--", a missing series shows blank, and a missing plate shows 未上牌,
        // so each of these text views is overwritten on every bind.
        if (mList[0].brand.isNullOrEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_name).text = "--"
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_name).text = mList[0].brand
        }
        if (mList[0].series.isNullOrEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_series).text = ""
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_series).text = mList[0].series
        }
        if (mList[0].plateNo.isNullOrEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_platno).text = "未上牌"
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_platno).text = mList[0].plateNo
        }
        // For an unauthenticated car with isBuy "1", status decides the badge. "0" invites
        // joining, "1" means pending review and "3" means rejected, and all three open goAuth on
        // tap. "2" shows joined without setting a tap handler.
        if ("0" == mList[0].isAuthentication) {
            if (mList[0].isBuy == "1") {
                holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).visibility = View.VISIBLE
                if ("0" == mList[0].status) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).text = "立即参与0元购"
                    holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).setOnClickListener {
                        mOnItemClickListener!!.goAuth(mList[0], position)
                    }
                } else if ("1" == mList[0].status) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).text = "0元购待审核"
                    holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).setOnClickListener {
                        mOnItemClickListener!!.goAuth(mList[0], position)
                    }
                } else if ("2" == mList[0].status) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).text = "已参与0元购"
                } else if ("3" == mList[0].status) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).text = "0元购审核驳回"
                    holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).setOnClickListener {
                        mOnItemClickListener!!.goAuth(mList[0], position)
                    }
                }
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).visibility = View.GONE
            }
        }
        // An authenticated car with isBuy "1" shows the joined badge whatever its status.
        if ("1" == mList[0].isAuthentication && mList[0].isBuy == "1") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).text = "已参与0元购"
        }
        if ("0" == mList[0].isAuthentication && mList[0].isBuy == "0") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.car_list_car_status).visibility = View.GONE
        }
        // The click handlers dereference the listener with !!, so it must be assigned before the
        // user taps the card, the image or a tappable badge.
        holder.itemView.findViewById<LinearLayout>(R.id.car_list_lin).setOnClickListener {
            mOnItemClickListener!!.goCarList(mList[0], position)
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.car_list_img).setOnClickListener {
            mOnItemClickListener!!.goCarList(mList[0], position)
        }
    }

    /**
     * Replaces the contents without notifying the RecyclerView. A null argument leaves the list
     * empty, which makes getItemCount return 0.
     */
    fun setData(data: List<CarListItems>?) {
        mList.clear()
        if (data != null) {
            mList.addAll(data)
        }
    }

    class CarListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every method has a default body, so implementers override only what they need. goCarList
     * forwards to onItemclick unless it is overridden.
     */
    interface OnItemClickListener {
        fun goAuth(items: CarListItems, position: Int) {}
        fun goCarList(items: CarListItems, position: Int) = onItemclick(items)
        fun goWaitAuth() {}

        // 我的页面实现的两个回调：点车辆卡片（goCarList）打开车辆信息弹框，选择品牌
        fun onItemclick(item: CarListItems) {}
        fun onCarinfo(carListItems: CarListItems?) {}
    }
}
