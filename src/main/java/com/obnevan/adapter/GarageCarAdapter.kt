/*
 * Lists the user's CarInfo entries as rows showing plate, brand and series, with a default-status
 * button and an optional delete button. The constructor takes three callbacks, and updateData
 * replaces the list and redraws every row. A row counts as the default car when acquiesceIn is
 * "1". Its button is then filled, has white text and does nothing when tapped. Other rows get an
 * outlined button in the accent colour whose tap calls onClickDefault.
 */
package com.obnevan.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.CarInfo

class GarageCarAdapter(
    private val onClickDefault:(CarInfo)->Unit,
    private val onClickItem:(CarInfo)->Unit,
    private val onDeleteItem:(CarInfo)->Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Changed only through updateData, which copies the given elements in, so the caller's list is
     * not kept.
     */
    private val mData = mutableListOf<CarInfo>()

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newData:List<CarInfo>){
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CarView(LayoutInflater.from(parent.context).inflate(R.layout.garage_car_item,parent,false))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is CarView){
            val item = mData[position]
            holder.plantNoTv.text=item.plateNo
            holder.brandTv.text=item.brand
            holder.serTv.text=item.series
            // Only the exact string "1" marks the default car; null, "0" or any other value do
            // not.
            val default = item.acquiesceIn=="1"
            // canDel is compared with true, so a null value hides the delete button in the same
            // way as false.
            val canDeleted = item.canDel==true
            holder.defaultTv.text= if (default) "已设为默认" else "设为默认"
            holder.defaultTv.background=holder.itemView.context.resources.getDrawable(if (default) R.drawable.accent_solid_round_bg else R.drawable.accent_stroke_5_radius_bg)
            if (!default){
                // 如果没有设置默认车辆，可设置默认
                holder.defaultTv.setOnClickListener {
                    onClickDefault(item)
                }
            }else{
                // An empty listener replaces one left over from a recycled non-default row, so
                // tapping the default car's button cannot call onClickDefault.
                holder.defaultTv.setOnClickListener { }
            }
            holder.defaultTv.setTextColor(holder.itemView.context.resources.getColor(if(default) R.color.cFFFFF else R.color.colorAccent))
            // 车辆item选项
            holder.itemView.setOnClickListener {
                onClickItem(item)
            }
            // Visibility is set in both branches because recycled holders keep whatever state the
            // previous item left.
            if (canDeleted){
                holder.deleteTv.visibility=View.VISIBLE
            }else{
                holder.deleteTv.visibility=View.GONE
            }
            // The listener is attached even when the button is hidden; a GONE view receives no
            // taps.
            holder.deleteTv.setOnClickListener {
                onDeleteItem(item)
            }
        }
    }

    class CarView(itemView: View):RecyclerView.ViewHolder(itemView){
        val plantNoTv=itemView.findViewById<AppCompatTextView>(R.id.garage_car_tv_plant)
        val brandTv=itemView.findViewById<AppCompatTextView>(R.id.garage_car_tv_brand)
        val serTv=itemView.findViewById<AppCompatTextView>(R.id.garage_car_tv_ser)
        val defaultTv=itemView.findViewById<AppCompatTextView>(R.id.garage_car_tv_default_status)
        val deleteTv=itemView.findViewById<AppCompatTextView>(R.id.garage_car_tv_default_delete)
    }
}
