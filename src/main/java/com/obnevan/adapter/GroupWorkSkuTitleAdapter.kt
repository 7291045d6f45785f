/*
 * Lists attribute groups, each with a title and a nested flexbox list of its options backed by a
 * new GroupWorkSkuChooseAdapter. mSelectMaps holds the chosen option per group, keyed by the group
 * id as a string, and each bind highlights the entry for its row's group. Taps in a child are
 * relayed up with the option, its group and its position; nothing here updates mSelectMaps, so a
 * new choice shows only after setCurMaps.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.AttrGroup
import com.obnevan.model.AttrXX
import com.google.android.flexbox.FlexboxLayoutManager

class GroupWorkSkuTitleAdapter constructor(var context: Context, var mList: List<AttrGroup>) :
    RecyclerView.Adapter<GroupWorkSkuTitleAdapter.ItemSkuHolder>() {

    var mItemListener: onClickItemListener? = null
    /**
     * Holds one selected option per group, so a group id of 3 matches the key "3".
     */
    var mSelectMaps = mutableMapOf<String, AttrXX>()
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemSkuHolder = ItemSkuHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.layout_item_sku, parent, false)
    )

    override fun getItemCount(): Int = if (null != mList && mList.size > 0) mList.size else 0

    fun setCurMaps(maps: MutableMap<String, AttrXX>) {
        // Keeps the caller's map rather than a copy, then rebinds all groups.
        this.mSelectMaps = maps
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemSkuHolder, position: Int) {
        val model = mList[position]
        val groupId = model.attr_group_id.toString() + ""
        holder.tvName.text = model.attr_group_name
        // Each bind makes a new layout manager and child adapter, so a recycled row never shows a
        // previous group's options.
        holder.tvRecycler.layoutManager = FlexboxLayoutManager(context)
        val chooseAdapter = GroupWorkSkuChooseAdapter(
            holder.itemView.context,
            model.attr_list!!.filterNotNull()
        )
        holder.tvRecycler.adapter = chooseAdapter
        // If no key matches the group, the child list shows no highlighted option.
        mSelectMaps.entries.forEach {
            val key = it.key
            val models = it.value
            if (groupId == key){
                chooseAdapter.setCurPos(models)
            }
        }
        chooseAdapter.mItemListener = object : GroupWorkSkuChooseAdapter.onClickItemListener {
            override fun OnItemListener(sku: AttrXX, pos: Int) {
                mItemListener?.OnItemListener(sku, model, pos)
            }
        }
    }

    class ItemSkuHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvName: TextView
        lateinit var tvRecycler: RecyclerView

        init {
            tvName = itemView.findViewById(R.id.item_title)
            tvRecycler = itemView.findViewById(R.id.item_recycler)
        }
    }

    interface onClickItemListener {
        fun OnItemListener(sku: AttrXX
                           ,groupList: AttrGroup
                           ,pos: Int)
    }

}
