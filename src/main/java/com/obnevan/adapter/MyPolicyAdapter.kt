/*
 * Binds PolicyItem entries to rows of layout_my_policy_item and shows the insurance type, creation
 * time, plate and the start and end of the effective period. insureType "1" and "2" select the two
 * title texts. A tap on the view-policy button or on the row itself calls mOnItemClickListener
 * with the item and the position it was bound at.
 */
package com.obnevan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.PolicyItem

class MyPolicyAdapter(var mList: List<PolicyItem>) :
    RecyclerView.Adapter<MyPolicyAdapter.MyPolicyViewHolder>() {


    //接口
    interface OnItemClickListener {

        //查看保险单
        fun seePolicy(items: PolicyItem, position: Int)

        //跳转详情
        fun goDetails(items: PolicyItem, position: Int)
    }

    /**
     * Renaming the generated setter to assignMOnItemClickListener lets the hand-written
     * setMOnItemClickListener below exist without a JVM signature clash. Both of them assign the
     * same field.
     */
    @set:JvmName("assignMOnItemClickListener")
    var mOnItemClickListener: OnItemClickListener? = null
    fun setMOnItemClickListener(listener: OnItemClickListener?) { mOnItemClickListener = listener }
    /**
     * The fields are nullable but are all set in init, and onBindViewHolder dereferences them with
     * !!.
     */
    class MyPolicyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        //保险类型：交强险 商业险

        var myPolicyTitle: AppCompatTextView? = null

        //投保时间
        var myPolicyTime: AppCompatTextView? = null

        //车牌号
        var myPolicyCarPlateNo: AppCompatTextView? = null

        //生效起期
        var myPolicyCarTimeStart: AppCompatTextView? = null

        //生效止期
        var myPolicyCarTimeEnd: AppCompatTextView? = null

        //查看保险单
        var myPolicySeeBtn: AppCompatTextView? = null


        init {
            myPolicyTitle = itemView.findViewById(R.id.my_policy_title)
            myPolicyTime = itemView.findViewById(R.id.my_policy_time)
            myPolicyCarPlateNo = itemView.findViewById(R.id.my_policy_car_name_set)
            myPolicyCarTimeStart = itemView.findViewById(R.id.my_policy_car_time_start)
            myPolicyCarTimeEnd = itemView.findViewById(R.id.my_policy_car_time_end)
            myPolicySeeBtn = itemView.findViewById(R.id.my_policy_see_policy_btn)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyPolicyViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_my_policy_item, parent, false)
        return MyPolicyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty list gives 0 rows.
        return if (mList.isNotEmpty()) mList.size else 0
    }

    override fun onBindViewHolder(holder: MyPolicyViewHolder, position: Int) {

        // The title is looked up again with findViewById instead of using the cached
        // myPolicyTitle. For any insureType other than "1" or "2", no text is assigned.
        if ("1" == mList[position].insureType) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.my_policy_title)
                .text = "交强险"
        } else if ("2" == mList[position].insureType) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.my_policy_title)
                .text = "商业险"
        }


        // The start and end dates fall back to "---" when null. plateNo and gmtCreate below have
        // no else branch, so a null value skips their assignment.
        if (mList[position].gmtEffect != null) {
            holder.myPolicyCarTimeStart!!.text = mList[position].gmtEffect
        }else{
            holder.myPolicyCarTimeStart!!.text = "---"
        }
        if (mList[position].gmtExpire != null) {
            holder.myPolicyCarTimeEnd!!.text = mList[position].gmtExpire
        }else{
            holder.myPolicyCarTimeEnd!!.text = "---"
        }
        if (mList[position].plateNo != null) {
            holder.myPolicyCarPlateNo!!.text = mList[position].plateNo
        }
        if (mList[position].gmtCreate != null) {
            holder.myPolicyTime!!.text = mList[position].gmtCreate
        }

        //查看保险单按钮的点击事件
        holder.myPolicySeeBtn!!.setOnClickListener {
            // position is captured at bind time and mList is indexed on click. The listener is
            // read at click time, and the !! requires it to be set before any tap.
            mOnItemClickListener!!.seePolicy(mList[position], position)
        }

        //跳转详情
        holder.itemView.setOnClickListener {
            // This works like the button handler, but it covers a tap anywhere on the row and
            // calls goDetails.
            mOnItemClickListener!!.goDetails(mList[position], position)
        }

    }

}
