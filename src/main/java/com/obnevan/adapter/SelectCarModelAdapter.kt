/*
 * Builds a car-brand picker in which each element of mList is either a brand row or a hot-brands
 * section, depending on its type field. getItemViewType returns that type, and onCreateViewHolder
 * maps 0 to a brand holder and any other value to a section holder. onBindViewHolder fills type 0
 * with the brand's name and logo, and type 1 with a nested four-column grid. The section shows
 * content only after bindHotCars has supplied the hot-brand list; that call stores the list and
 * redraws everything. Taps on brand rows go to mItemListener, and taps inside the grid go to
 * mhotItemListener.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.model.BrandsModelItem
import com.obnevan.model.CarLibBrand

class SelectCarModelAdapter(
    var context: Context,
    /*不会为null*/
    var mList: MutableList<BrandsModelItem>
) :
    RecyclerView.Adapter<SelectCarModelAdapter.BaseViewHolder>() {

    /**
     * Stays null until bindHotCars is called, and while it is null a type-1 row binds nothing.
     */
    private var hotCars: MutableList<CarLibBrand>? = null
    @set:JvmName("assignMItemListener")
    var mItemListener: onClickItemListener? = null
    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    /**
     * Renamed on the JVM for the same reason as the brand listener's setter: it avoids a clash
     * with setMhotItemListener.
     */
    @set:JvmName("assignMhotItemListener")
    var mhotItemListener: onClickHotItemListener? = null
    fun setMhotItemListener(listener: onClickHotItemListener?) { mhotItemListener = listener }
    private var mLayoutManager: LinearLayoutManager? = null

    interface onClickHotItemListener {
        fun onHotItemListener(model: CarLibBrand)
    }

    interface onClickItemListener {
        fun OnItemListener(model: BrandsModelItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // 类型 0 为品牌条目，其余为热门品牌区
        return if (viewType == 0) {
            //创建器，将“布局”文件转换成一个“视图” view
            SelectCarModelHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_car_model,
                    parent, false
                )

            )
        } else {
            HotCarHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_hot_view,
                    parent, false
                )

            )
        }


    }

    fun bindHotCars(hotCarList: MutableList<CarLibBrand>) {
        this.hotCars = hotCarList
        notifyDataSetChanged()
    }

    /**
     * Example: if position 0 has type 1 and the brands after it have type 0, position 0 gets a
     * section holder and every later position gets a brand holder.
     */
    override fun getItemViewType(position: Int): Int {
        return mList!![position].type

    }

    override fun getItemCount(): Int {
        return if (mList!!.size > 0) {
            mList.size

        } else {
            0
        }

    }

    open class BaseViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
    class SelectCarModelHolder(itemView: View) : BaseViewHolder(itemView) {
        val ivBg: ImageView = itemView.findViewById(R.id.itemCarModel_ivBg)
        val tvName: TextView = itemView.findViewById(R.id.itemCarModel_tvName)
    }


    private class HotCarHolder(itemView: View) : BaseViewHolder(itemView) {
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    }


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val better = mList!![position]
        // A type other than 0 or 1 still gets a section holder from onCreateViewHolder, but
        // nothing is bound to it here.
        if(better.type==0){
        val logo = better.logo
        val carBrandName = better.carBrandName
        // The cast holds because type 0 made onCreateViewHolder create a SelectCarModelHolder.
        val holder1 = holder as SelectCarModelHolder
        holder1.tvName.text = carBrandName
        Glide.with(context).load(logo).into(holder1.ivBg)
        holder1.itemView.setOnClickListener {
            mItemListener?.OnItemListener(better)
        }
        }else if (better.type==1){
            val darResultJsonToJavaBeans = hotCars
            if(darResultJsonToJavaBeans != null){

            // A new nested adapter and grid layout manager are created each time the section is
            // bound, so the grid shows whatever hotCars holds at that moment.
            val adapter =
                HotBrandAdapter(
                    context,
                    darResultJsonToJavaBeans
                )
            val holder1 = holder as HotCarHolder
                holder1.recyclerView.layoutManager = GridLayoutManager(context, 4)

            // Forwards taps from the nested grid to this adapter's hot-item listener. That
            // listener is read when the tap happens, so one set later is still used.
            adapter.mItemListener =
                object : HotBrandAdapter.onClickItemListener {
                    override fun OnItemListener(model: CarLibBrand) {
                        mhotItemListener?.onHotItemListener(model)
                    }

                }

                holder1.recyclerView.adapter = adapter
                adapter.notifyDataSetChanged()
            }

        }



    }
    fun setLayoutManager(manager: LinearLayoutManager) {
        mLayoutManager = manager
    }
}
