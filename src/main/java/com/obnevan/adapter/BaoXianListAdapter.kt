/*
 * Shows a list of PolicyDTOS as item_baoxian rows, one per element, in the order of the list
 * passed to the constructor. Each row shows the insurer, the effective and expiry dates, the name,
 * the ID card passed through StringUtils.idEncrypt, and a title chosen from insureType. A caller
 * registers an OnClickListener. Tapping a row's tv2 turns that row's policy into a
 * HistoryListViewModelItem and passes it to the listener.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.PolicyDTOS
import com.obnevan.utils.StringUtils
import com.obnevan.viewmodel.HistoryListViewModelItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class BaoXianListAdapter(var context: Context, var mList: List<PolicyDTOS>) : RecyclerView.Adapter<BaoXianListAdapter.BaoXianHolder>() {
    /**
     * The property's generated setter would have the same JVM signature as the explicit
     * setClickListener below, so it is renamed to avoid a declaration clash.
     */
    @set:JvmName("assignClickListener")
    var clickListener: OnClickListener? = null
    fun setClickListener(listener: OnClickListener?) { clickListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaoXianHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_baoxian, parent, false)
        return BaoXianHolder(view)
    }
    override fun getItemCount(): Int {
        // Returns the list size, which is 0 for an empty list.
        return if (mList.size>0) mList.size else 0
    }
    override fun onBindViewHolder(holder: BaoXianHolder, position: Int) {
        val mItem = mList[position]
        val insurerName = mItem.insureCom
        val insureType = mItem.insureType
        // A null or empty insurer shows "--".
        holder.tv3.text = if (null != insurerName && insurerName!!.isNotEmpty()) insurerName else "--"
        // The two dates are joined unchanged, so an effect date A and an expiry date B show as "A
        // -- B".
        holder.tv4.text = mItem.gmtEffect+" -- " +mItem.gmtExpire
        holder.tv5.text = mItem.name
        // Only a non-empty ID card goes through StringUtils.idEncrypt; a null or empty one shows
        // "--".
        holder.tv6.text = if (null != mItem.idCard && mItem.idCard!!.isNotEmpty()) StringUtils.idEncrypt(mItem.idCard!!) else "--"
        // Only "1" and "2" set a type title. Any other value, or none, leaves the title empty.
        holder.tv1.text = ""
        if (null != insureType && insureType.isNotEmpty()) {
            // The match is exact string equality, so values such as "01" or " 1" set no title.
            if (insureType == "1") holder.tv1.text = "交强险信息"
            else if (insureType == "2") holder.tv1.text = "商业险信息"
        }
        holder.tv2.setOnClickListener {
            // Convert the policy into a history item via a JSON round trip
            val itemStr = Gson().toJson(mItem)
            val gson = Gson().fromJson<HistoryListViewModelItem>(itemStr, object : TypeToken<HistoryListViewModelItem>() {}.type)
            // Nothing happens unless parsing gave a non-null item and a listener is set.
            if ( gson!=null ) clickListener?.ItemClickListener(gson)
        }
    }
    /**
     * Gets one converted item for each tap on a row's tv2.
     */
    interface OnClickListener {
        fun ItemClickListener(maps: HistoryListViewModelItem)
    }

    /**
     * The six views are looked up once when the holder is created, and each bind reuses them.
     */
    class BaoXianHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv1: TextView = itemView.findViewById(R.id.itemBaoXian_tv1)
        var tv2: TextView = itemView.findViewById(R.id.itemBaoXian_tv2)
        var tv3: TextView = itemView.findViewById(R.id.itemBaoXian_tv3)
        var tv4: TextView = itemView.findViewById(R.id.itemBaoXian_tv4)
        var tv5: TextView = itemView.findViewById(R.id.itemBaoXian_tv5)
        var tv6: TextView = itemView.findViewById(R.id.itemBaoXian_tv6)
    }
}
