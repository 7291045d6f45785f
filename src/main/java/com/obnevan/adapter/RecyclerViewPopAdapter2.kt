/*
 * Shows a list of EquipmenModelItem entries, one row per item showing only its name, and reports
 * the tapped item to an optional listener. The caller's list is kept by reference, so edits to it
 * appear only after the caller notifies the adapter.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.model.EquipmenModelItem

class RecyclerViewPopAdapter2 : RecyclerView.Adapter<RecyclerViewPopAdapter2.RecyclerViewPopHolder> {

    var context: Context
    var mList: MutableList<EquipmenModelItem>
    /**
     * The explicit setter below has the same JVM signature as the property's generated setter, so
     * the generated one is renamed to avoid a clash.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: onClickItemListener? = null
    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    interface onClickItemListener {
        fun OnItemListener(model: EquipmenModelItem)
    }

    constructor(context: Context, list: MutableList<EquipmenModelItem>){
        this.context = context;
        mList = list;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewPopHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_type_center_layout, parent, false)
        return RecyclerViewPopHolder(view);
    }

    override fun getItemCount(): Int {
        if (mList != null && mList.size > 0){
            return mList.size;
        }
        return 0;
    }

    override fun onBindViewHolder(holder: RecyclerViewPopHolder, position: Int) {
        var model: EquipmenModelItem = mList.get(position) ;
        holder.tvName.text = model.name;
        // The listener is read at tap time, not bind time, so a listener set later still gets
        // clicks; with none set, the tap does nothing.
        holder.itemView.setOnClickListener {
            if (mItemListener != null){
                mItemListener?.OnItemListener(model);
            }
        }
    }

    class RecyclerViewPopHolder: RecyclerView.ViewHolder{

        val tvName: TextView;
        constructor(itemView: View) : super(itemView){
            tvName = itemView.findViewById<TextView>(R.id.textView);
        };

    }


}
