/*
 * Shows one row per attribute group: the group name above a flex-wrapped inner list of that
 * group's attributes, served by SkuChooseAdapter. The caller supplies the current choices through
 * setCurMaps, keyed by group id. Each bind pushes the matching choice into the inner adapter. Taps
 * in an inner list are passed outward together with their group.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.model.AttrGroupListBean
import com.obnevan.model.AttrListItem
import com.google.android.flexbox.FlexboxLayoutManager

class SkuTitleAdapter(
    var context: Context, var mList: List<AttrGroupListBean>
) : RecyclerView.Adapter<SkuTitleAdapter.ItemSkuHolder>() {

    var mItemListener: onClickItemListener? = null
    /**
     * Holds the chosen attribute for each group, keyed by group id; setCurMaps replaces the whole
     * map rather than changing it in place.
     */
    var mSelectMaps: Map<String, AttrListItem> = LinkedHashMap()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemSkuHolder =
    //创建view
        ItemSkuHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_sku, parent, false))

    override fun getItemCount(): Int {
        mList?.let { list ->
            if (list.size > 0) {
                return list.size
            }
        }
        return 0
    }

    fun setCurMaps(maps: Map<String, AttrListItem>) {
        mSelectMaps = maps
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemSkuHolder, position: Int) {
        val attrGroup = mList[position] //获取当前position的组
        val attr_group_id = attrGroup.attr_group_id
        holder.tvName.text = attrGroup.attr_group_name
        // A new layout manager and inner adapter are made on every bind, so a recycled row never
        // keeps another group's items or listener.
        holder.tvRecycler.layoutManager = FlexboxLayoutManager(context)
        // attr_list must be non-null here or the !! throws; null entries inside it are dropped.
        val adapter = SkuChooseAdapter(holder.itemView.context, attrGroup.attr_list!!.filterNotNull())
        holder.tvRecycler.adapter = adapter
        //选择
        for ((key, value) in mSelectMaps) {
            if (attr_group_id == key) adapter.setCurPos(
                value
            )
        }

        adapter.mItemListener = object : SkuChooseAdapter.onClickItemListener {
            override fun OnItemListener(sku: AttrListItem, pos: Int) {
                // Adds the attrGroup captured in this bind, so the outer listener learns which
                // group the tapped attribute belongs to; without a listener the tap is ignored.
                mItemListener?.OnItemListener(sku, attrGroup, pos)
            }
        }
    }


    class ItemSkuHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvName: TextView
        lateinit var tvRecycler: RecyclerView

        init {
            tvName = itemView.findViewById(R.id.item_title)
            tvRecycler = itemView.findViewById(R.id.item_recycler)
        }
    }

    interface onClickItemListener {
        fun OnItemListener(sku: AttrListItem, groupList: AttrGroupListBean, pos: Int)
    }
}
