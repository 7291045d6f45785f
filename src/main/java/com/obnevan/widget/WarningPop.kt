/*
 * Shows a full-screen, focusable popup over a dimmed backdrop, built from the pop_warning layout,
 * and routes its choices to a CallBack. The constructor sets up the PopupWindow, then inflates and
 * wires the content once. Tapping the popWarning_constrainJuBao area swaps the first panel for a
 * three-column grid of reason options. The popWarning_btnClose button then calls juBao, and
 * popWarning_constrainPingBi calls pingBi; each of these dismisses the popup. Callers get the
 * window through pop to show it.
 */
package com.obnevan.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.ReasonListAdapter

class WarningPop(val context: Context, var name: String, private  val callback: CallBack) {
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this window
     * exists before init configures it and initPop sets its content.
     */
    private val popWindow = PopupWindow()
    init {
        popWindow.isFocusable=true
        popWindow.isOutsideTouchable=false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        // ColorDrawable reads the int as ARGB, giving a partly transparent black backdrop over the
        // whole screen.
        popWindow.setBackgroundDrawable(ColorDrawable(0x50000000))
        initPop()
    }

    private fun initPop() {
        val view = View.inflate(context,R.layout.pop_warning,null)
        popWindow.contentView = view
        val tvJuBao = view.findViewById<TextView>(R.id.popWarning_tvJuBao)
        val tvPing = view.findViewById<TextView>(R.id.popWarning_tvPing)
        val llAll1 = view.findViewById<LinearLayout>(R.id.popWarning_llAll1)
        val llAll2 = view.findViewById<LinearLayout>(R.id.popWarning_llAll2)
        val rv = view.findViewById<RecyclerView>(R.id.popWarning_RV)
        val viewLine = view.findViewById<View>(R.id.popWarning_view)
        // The close icon dismisses without notifying the callback.
        view.findViewById<ImageView>(R.id.popWarning_ivClose).setOnClickListener { popWindow.dismiss() }
        // juBao is called before dismiss, so the callback runs while the popup is still showing.
        view.findViewById<Button>(R.id.popWarning_btnClose).setOnClickListener {
            callback.juBao()
            popWindow.dismiss()
        }
        tvPing.text = name
        tvJuBao.text = name
        // Because the window fills the screen and ignores outside touches, this outer container
        // acts as the tap-away area.
        view.findViewById<LinearLayout>(R.id.popWarning_llAll).setOnClickListener {
            popWindow.dismiss()
        }
        view.findViewById<ConstraintLayout>(R.id.popWarning_constrainJuBao).setOnClickListener {
            // Each tap builds a fresh layout manager and adapter, so tapping again resets any
            // chosen reason.
            rv.layoutManager = GridLayoutManager(context, 3)
            val adapter = ReasonListAdapter(context, listOf("色情低俗", "政治敏感", "广告", "令人恶心", "违纪违法"))
            // A tapped item becomes the adapter's current position through setCurPos.
            adapter.mItemListener = object : ReasonListAdapter.onClickItemListener{
                override fun OnItemListener(position: Int) {
                    adapter.setCurPos(position)
                }
            }
            rv.adapter = adapter
            llAll1.visibility = View.GONE
            viewLine.visibility = View.VISIBLE
            llAll2.visibility = View.VISIBLE
        }
        view.findViewById<ConstraintLayout>(R.id.popWarning_constrainPingBi).setOnClickListener {
            callback.pingBi()
            popWindow.dismiss()
        }
    }

    val pop: PopupWindow get() = popWindow


    interface  CallBack{
        fun juBao()
        fun pingBi()
    }


}
