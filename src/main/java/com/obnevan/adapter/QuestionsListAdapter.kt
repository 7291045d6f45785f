/*
 * Lists a question's answer options, prefixing each with a letter, and after an answer marks the
 * picked option and the correct one. `setCurPos` sets the picked row and the correct text together
 * and rebinds every row. Binding then compares each option string with `result` to choose its
 * style. Taps only report the position through `onClickItemListener`, so the listener decides
 * whether to call `setCurPos`.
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

class QuestionsListAdapter(
    var context: Context,
    var mList: ArrayList<String>
) : RecyclerView.Adapter<QuestionsListAdapter.MyPurseHolder>() {
    /**
     * -1 matches no row, so no option shows as picked until `setCurPos` runs.
     */
    var selectPosition = -1
    /**
     * The correct answer's text, compared by string equality with the options.
     */
    var result: String? = null
    /**
     * Only seven prefixes exist, so binding supports at most seven options.
     */
    var selectArray = arrayOf("A.", "B.", "C.", "D.", "E.", "F.", "G.")
    /**
     * Renames the property's generated setter on the JVM so it does not clash with
     * `setMItemListener`, which has the same signature.
     */
    @set:JvmName("assignMItemListener")
    var mItemListener: onClickItemListener? = null
    fun setMItemListener(listener: onClickItemListener?) { mItemListener = listener }
    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyPurseHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_question, parent,
            false
        )
        return MyPurseHolder(view)
    }

    //显示数据
    fun setCurPos(position: Int, correctResult: String?) {
        selectPosition = position
        // `correctResult` must be non-null here, otherwise `!!` throws.
        result = correctResult!!
        // Both the old and new picked rows and the correct row can change, so every row is
        // rebound.
        notifyDataSetChanged()
    }

    //获取大小
    override fun getItemCount(): Int {
        return if (mList != null && mList.size > 0) {
            mList.size
        } else 0
    }

    //绑定ViewHolder
    override fun onBindViewHolder(holder: MyPurseHolder, position: Int) {
        val s: String = mList.get(position)
        // For example, position 1 with "Paris" shows "B.Paris".
        holder.question_select.setText(selectArray[position] + s)
        if (position == selectPosition) {
            holder.answer_yes_flag.setVisibility(View.VISIBLE)
            holder.question_select.setTextColor(context.resources.getColor(R.color.text_color_white))
            // The picked row gets the correct style only if its text equals a non-empty `result`,
            // otherwise the wrong style and fail icon.
            if (mList.get(selectPosition).equals(result) && !(result.isNullOrEmpty())) {
                holder.question_item_layout.setBackgroundResource(R.drawable.get_code_usable_bg)
                holder.answer_yes_flag.setImageResource(R.mipmap.pic_answer_yes)
            } else {
                holder.question_item_layout.setBackgroundResource(R.drawable.yellow_r20_bg)
                holder.answer_yes_flag.setImageResource(R.mipmap.pic_answer_fail)
            }
        } else {
            // Rows that were not picked: the correct option is still highlighted, so it stays
            // visible after a wrong pick. While `result` is null, every row is plain.
            if (s.equals(result) &&  !(result.isNullOrEmpty())) {
                holder.question_item_layout.setBackgroundResource(R.drawable.coupon_qrcode_btn_bg)
                holder.question_select.setTextColor(context.resources.getColor(R.color.color_blue_53))
            } else {
                holder.question_item_layout.setBackgroundResource(R.drawable.gray_border_r20_bg)
                holder.question_select.setTextColor(context.resources.getColor(R.color.color_black_33))
            }
            holder.answer_yes_flag.setVisibility(View.GONE)
        }
        // Reports the position captured at bind time.
        holder.itemView.setOnClickListener {
            if (mItemListener != null) {
                mItemListener?.onItemListener(position)
            }
        }

    }

    /**
     * 内部类
     */
    class MyPurseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var question_item_layout: LinearLayout
        var answer_yes_flag: ImageView
        var question_select: TextView

        init {
            question_item_layout = itemView.findViewById(R.id.question_item_layout)
            answer_yes_flag = itemView.findViewById(R.id.answer_yes_flag)
            question_select = itemView.findViewById(R.id.question_select)
        }
    }

    interface onClickItemListener {
        fun onItemListener(position: Int)
    }
}
