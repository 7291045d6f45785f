/*
 * Shows a list of AddressItem records as RecyclerView rows inflated from item_my_address, each
 * with a name, a phone, a joined address and a default state. The module flag picks one of two
 * modes. When it is true, tapping a row reports the item through onSelectItem, and the delete,
 * default and edit controls are hidden. When it is false, tapping a row does nothing and those
 * controls report to the listener instead. Every callback goes through the nullable mItemListener,
 * so taps reach nobody until a listener is set.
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
import com.obnevan.model.AddressItem
import com.obnevan.utils.toSecret

class MyAddressAdapter(
    var context: Context,
    var mList: List<AddressItem>,
    var module: Boolean
) :
    RecyclerView.Adapter<MyAddressAdapter.MyAddressHolder>() {
    /**
     * The setter is renamed on the JVM so that the explicit setMItemListener below can exist
     * without clashing with the generated property setter of the same signature.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: onClickItemListener? = null
    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyAddressHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_address, parent, false)
        return MyAddressHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList != null && mList.isNotEmpty()) mList.size else 0
    }

    override fun onBindViewHolder(holder: MyAddressHolder, position: Int) {
        val item = mList[position]
        val name = item.name
        val phone = item.mobile
        val province = item.province
        val city = item.city
        val address = item.detailedAddress
        val area = item.area
        val status = item.isDefault
        //选中监听
        holder.itemView.setOnClickListener {
            if (module) {
                mItemListener?.onSelectItem(item)
            }
        }

        //姓名处理
        holder.tvName.text = name
        //手机号处理
        if (phone.isNullOrEmpty() || phone.length < 11) {
            holder.tvPhone.text = phone
        } else {
            holder.tvPhone.text = toSecret(phone)
        }
        //地址
        holder.tvAddress.text = (province ?: "") + (city ?: "") + (area ?: "") + (address ?: "")
        //默认/非默认
        if (status == 1) {
            holder.tvStatus.setTextColor(
                context.resources.getColor(
                    R.color.colorAccentLight
                )
            )
            holder.ivStatus.setBackgroundResource(R.mipmap.icon_check)
        } else {
            holder.tvStatus.setTextColor(context.resources.getColor(R.color.c888888))
            holder.ivStatus.setBackgroundResource(R.mipmap.icon_uncheck)
        }
        holder.llStatus.setOnClickListener {
            if (mItemListener != null) mItemListener?.onDefaultItem(item)
        }
        //删除监听
        holder.ivClose.setOnClickListener {
            if (mItemListener != null) mItemListener?.onDeleteItem(item)
        }
        //编辑监听
        holder.tvEdit.setOnClickListener {
            if (mItemListener != null) mItemListener?.onEditItem(item)
        }
        // Visibility is set on each bind rather than once, so holders follow the current value of
        // the mutable module flag.
        holder.ivClose.visibility = if (module) View.GONE else View.VISIBLE
        holder.llStatus.visibility = if (module) View.GONE else View.VISIBLE
        holder.tvEdit.visibility = if (module) View.GONE else View.VISIBLE
    }

    class MyAddressHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvName: TextView
        lateinit var tvPhone: TextView
        lateinit var ivClose: ImageView
        lateinit var ivStatus: ImageView
        lateinit var tvAddress: TextView
        lateinit var tvStatus: TextView
        lateinit var tvEdit: TextView
        lateinit var tvTop: TextView
        lateinit var llStatus: LinearLayout

        /**
         * Looks up the views once per holder, so binding a row does not repeat findViewById.
         */
        init {
            tvName = itemView.findViewById(R.id.itemMyAddress_tvName)
            tvPhone = itemView.findViewById(R.id.itemMyAddress_tvPhone)
            ivClose = itemView.findViewById(R.id.itemMyAddress_ivClose)
            ivStatus = itemView.findViewById(R.id.itemMyAddress_ivStatus)
            tvAddress = itemView.findViewById(R.id.itemMyAddress_tvAddress)
            tvStatus = itemView.findViewById(R.id.itemMyAddress_tvStatus)
            tvEdit = itemView.findViewById(R.id.itemMyAddress_tvEdit)
            tvTop = itemView.findViewById(R.id.itemMyAddress_tvTop)
            llStatus = itemView.findViewById(R.id.itemMyAddress_llStatus)
        }
    }

    interface onClickItemListener {
        fun onDeleteItem(model: AddressItem)
        fun onDefaultItem(model: AddressItem)
        fun onEditItem(model: AddressItem)
        fun onSelectItem(model: AddressItem)
    }
}
