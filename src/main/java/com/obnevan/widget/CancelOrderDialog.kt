/*
 * Builds a full-screen dialog that lists five fixed cancel reasons with single-choice check marks
 * and two buttons. The cancel button only closes the dialog, while the confirm button calls
 * mOnMenuClickListener.ensure() and then closes it. The nested ItemAdapter owns the selected row,
 * and ensure() takes no arguments, so the chosen reason never leaves the adapter.
 */
package com.obnevan.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R

class CancelOrderDialog : BaseDialogFragment() {

    interface OnMenuClickListener{
        fun ensure()
    }
    /**
     * Optional: if it is left null, confirm still closes the dialog without notifying anyone.
     */
    var mOnMenuClickListener: OnMenuClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val myData = ArrayList<String>()
        val views = inflater.inflate(R.layout.layout_cancel_order, container, false)
        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout's own drawing shows.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        myData.add("价格有点贵")
        myData.add("规格/款式/数量拍错")
        myData.add("收货地址拍错")
        myData.add("暂时不需要了")
        myData.add("其他")
        views.findViewById<AppCompatTextView>(R.id.order_cancel_tv).setOnClickListener {
            dismiss()
        }
        views.findViewById<AppCompatTextView>(R.id.order_confirm_tv).setOnClickListener {
            mOnMenuClickListener?.ensure()
            dismiss()
        }
        val recyclerView = views.findViewById<RecyclerView>(R.id.order_recycler)
        recyclerView.layoutManager = LinearLayoutManager(views.context)
        // The click callback is empty; row selection is handled entirely inside ItemAdapter.
        val itemAdapter  = ItemAdapter(myData, object : ItemAdapter.OnItemClickListener {
            override fun onItemCLick(position: Int) {
            }

        })
        recyclerView.adapter = itemAdapter

        return views
    }

    override fun onStart() {
        super.onStart()
        //这个设置dialog是否可以取消
        isCancelable = false
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        // Sizes the window to the display's pixel width and height read into dm, making the dialog
        // fill the screen.
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels) //设置宽高
    }

    class ItemAdapter(val mData: List<String>, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        /**
         * Holds the index of the checked row, or -1 when no row can be checked.
         */
        private  var  selectNum: Int?

        init {
            // Starts at -1 and becomes 0 as soon as the loop sees one element, so a non-empty list
            // starts with row 0 checked (five reasons give 0) and an empty list gives -1, which
            // matches no row.
            selectNum = -1
            for (data in mData){
                selectNum = 0
                break
            }
        }
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_cancel_order_item, parent, false)
            return StaffView(view)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StaffView){
                val mItem = mData[position]
                holder.tvTitle.text = mItem
                // Exactly one row, the one at selectNum, gets the checked icon; every other row is
                // explicitly reset to the unchecked icon because holders are recycled.
                if (selectNum != null && position == selectNum){
                    holder.ivSelect.background = holder.itemView.resources.getDrawable(R.drawable.icon_new_mall_checked)
                } else {
                    holder.ivSelect.background = holder.itemView.resources.getDrawable(R.drawable.gift_pack_icon_check_no)
                }
                // The position is captured at bind time; for example, tapping row 2 sets selectNum
                // to 2, and the full rebind then checks row 2 and unchecks the row that was
                // checked before.
                holder.itemView.setOnClickListener {
                    onItemClickListener.onItemCLick(position)
                    selectNum = position
                    notifyDataSetChanged()
                }
            }
        }

        class StaffView(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvTitle: TextView = itemView.findViewById(R.id.order_item_name)
            /**
             * A TextView whose background is swapped between the checked and unchecked drawables.
             */
            val ivSelect: TextView = itemView.findViewById(R.id.order_item_iv)
        }

        interface OnItemClickListener {
            fun onItemCLick(position: Int)
        }
    }
}
