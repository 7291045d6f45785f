/*
 * Lists device service types. Each row shows a name and a background image, both taken from one
 * map of name to drawable resource ID. A tap on a row passes that row's map to the registered
 * OnClickListener, if there is one. The listener can be set through the property or through
 * setClickListener.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R

/**
 * 设备服务适配器
 */
public class DeviceServiceAdapter(
    var context: Context,
    var mList: List<Map<String,Int>>
) : RecyclerView.Adapter<DeviceServiceAdapter.ServiceHolder>() {
    /**
     * Renames the property's generated setter on the JVM. Otherwise it would have the same
     * signature as setClickListener below.
     */
    @set:JvmName("assignClickListener")
    var clickListener: OnClickListener? = null
    fun setClickListener(listener: OnClickListener?) { clickListener = listener }
    // 1.Inflate the layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceHolder {
        val cell = LayoutInflater.from(context)
            .inflate(R.layout.item_device_type, parent, false)
        return ServiceHolder(cell)
    }

    // 2.Return the number of items in this section
    override fun getItemCount(): Int = mList.size

    // 3.Configure the cell
    override fun onBindViewHolder(holder: ServiceHolder, position: Int) {
        var maps = mList[position]

        // Each entry overwrites the same two views, so only the last entry of a multi-entry map
        // stays visible. An empty map leaves the recycled row's old name and image in place.
        for (map in maps){
            holder.tvName.text = map.key
            holder.ivBg.setBackgroundResource(map.value)
        }
        // The listener is read when the row is tapped, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener {
            clickListener?.ItemClickListener(maps)
        }
    }

    public interface OnClickListener {
        public fun ItemClickListener(maps: Map<String,Int>)
    }

    public class ServiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivBg: ImageView = itemView.findViewById(R.id.itemDeviceType_iv) as ImageView
        var tvName: TextView = itemView.findViewById(R.id.itemDeviceType_tvName) as TextView
    }
}
