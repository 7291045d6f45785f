/*
 * Shows address entries in a RecyclerView and passes row actions on to a listener. setAdapterData
 * replaces the backing list and redraws every row, and onBindViewHolder fills each row from mList
 * and wires its clicks. The switch icon, the edit text and the delete icon hand the bound item to
 * mItemListener. A tap on the row either reports a selection or records the position in selectNum,
 * depending on module. Every listener call uses a safe call, so clicks do nothing while no
 * listener is set.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.AddressItem
import com.obnevan.utils.toSecret

/**
 * When module is true, a row tap is reported through onSelectItem; when it is false, the tap only
 * stores the position and redraws.
 */
class MallAddressAdapter(var context : Context,var module :Boolean) : RecyclerView.Adapter<MallAddressAdapter.AddressListHoldre>() {
    var mList:MutableList<AddressItem> = mutableListOf()
    private var selectNum :Int? = null
    /**
     * Renames the generated setter on the JVM so that it does not clash with the explicit
     * setMItemListener below, which has the same signature.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: onClickItemListener? = null
    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    init {
       // return@run leaves only the run block, at the first index whose name equals its mobile, so
       // the -1 fallback is skipped when a match exists.
       run {
           mList.forEachIndexed { index, item ->
               if(item.name==item.mobile){
                   selectNum = index
                   return@run
               }
           }
           selectNum = -1
       }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressListHoldre {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_mall_address_item, parent, false)
        return AddressListHoldre(view)
    }

    override fun getItemCount(): Int = if (mList.isEmpty()) 0 else mList.size

    class AddressListHoldre(itemView: View):RecyclerView.ViewHolder(itemView) {
        var addressTitle : TextView = itemView.findViewById(R.id.item_address_title)
        var addressDetails : TextView = itemView.findViewById(R.id.item_address_details_address)
        var addressName : TextView = itemView.findViewById(R.id.item_address_name)
        var addressPhone : TextView = itemView.findViewById(R.id.item_address_phone)
        var addressCheck : TextView = itemView.findViewById(R.id.item_address_check)
        var item_address_default : TextView = itemView.findViewById(R.id.item_address_default)
        var addressDelTv : ImageView = itemView.findViewById(R.id.address_delete_icon)
        var addressEditTv : TextView = itemView.findViewById(R.id.item_address_edit_tv)
        var addressSwitchButton : ImageView = itemView.findViewById(R.id.item_address_switch_button)
    }

    /**
     * Copies the given entries into mList rather than keeping the caller's list, then redraws
     * every row.
     */
    fun setAdapterData(list:List<AddressItem>){
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AddressListHoldre, position: Int) {
        // The title joins province, city and area with no separator; the details line adds
        // detailedAddress to the end of the same text.
        holder.addressTitle.text = "${mList[position].province}"+"${mList[position].city}"+"${mList[position].area}"
        holder.addressDetails.text =  "${mList[position].province}"+"${mList[position].city}"+"${mList[position].area}"+"${mList[position].detailedAddress}"
        holder.addressName.text = mList[position].name
        holder.addressPhone.text = toSecret(mList[position].mobile)
        // Only the value 1 counts as the default address; any other value gets the unselected icon
        // and gray text.
        if (mList[position].isDefault == 1){
            //默认
            Glide.with(context)
                .load(R.drawable.pic_circle_select)
                .into(holder.addressSwitchButton)
            holder.item_address_default.setTextColor(context.resources.getColor(R.color.color_blue_53))
        }else{
            //非默认
            Glide.with(context)
                .load(R.drawable.pic_circlr_unselect)
                .into(holder.addressSwitchButton)
            holder.item_address_default.setTextColor(context.resources.getColor(R.color.color_gray_77))
        }
        // Each listener captures the position this row was bound with and reads mList at that
        // index when tapped.
        holder.addressSwitchButton.setOnClickListener {//设置默认地址
            mItemListener?.onDefaultItem(mList[position])
        }
        holder.itemView.setOnClickListener {
            if(module){
                mItemListener?.onSelectItem(mList[position])
            }else{
                selectNum = position
                notifyDataSetChanged()
            }
        }
        holder.addressEditTv.setOnClickListener {
            mItemListener?.onEditItem(mList[position])
        }
        holder.addressDelTv.setOnClickListener {
            mItemListener?.onDeleteItem(mList[position])
        }
    }

    interface  onClickItemListener{
        fun onSelectItem( model : AddressItem)
        fun onDeleteItem(model: AddressItem)
        fun onDefaultItem(model : AddressItem)
        fun onEditItem(model : AddressItem)
    }
}
