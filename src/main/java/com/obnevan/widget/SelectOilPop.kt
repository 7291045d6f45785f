/*
 * Builds a full-width popup for choosing one of four type strings ("92#", "95#", "98#", "0#") and
 * highlights the one passed in as curentType. The constructor creates the PopupWindow first, then
 * initPop inflates the layout and wires a click listener for each option; the caller shows the
 * window through pop. Tapping an option restyles it, sends its string to callback.returnData, and
 * then closes the popup. Tapping the top view only closes it.
 */
package com.obnevan.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.obnevan.R
import java.lang.ref.WeakReference

class SelectOilPop(var baseActivity: Activity, var curentType:String, val callback: ClickCallBack) {

    /**
     * Filled once in initPop in the order 92#, 95#, 98#, 0#; resetView walks it to clear every
     * option before highlighting one.
     */
    private val tvList= mutableListOf<TextView>()
    private val weak = WeakReference(baseActivity) // 弱引用持有Activity
    private var popWindow: PopupWindow? = null // pop
    private fun initPop() {
        val conentView = View.inflate(weak.get(), R.layout.pop_select_oil, null)
        popWindow!!.contentView = conentView
        val tv92V=  conentView.findViewById<TextView>(R.id.popSelectOil_tv92)
        val tv95V=  conentView.findViewById<TextView>(R.id.popSelectOil_tv95)
        val tv98V=  conentView.findViewById<TextView>(R.id.popSelectOil_tv98)
        val tv0V=  conentView.findViewById<TextView>(R.id.popSelectOil_tv0)
        val viewTopV=  conentView.findViewById<View>(R.id.popSelectOil_viewTop)

        tvList.add(tv92V)
        tvList.add(tv95V)
        tvList.add(tv98V)
        tvList.add(tv0V)

        // A curentType that matches none of the four strings makes no resetView call, so no option
        // gets the highlight style.
        when(curentType){
            "92#"-> {
                resetView(tv92V)
            }
            "95#"-> {
                resetView(tv95V)
            }
            "98#"-> {
                resetView(tv98V)
            }
            "0#"-> {
                resetView(tv0V)
            }
        }


        viewTopV.setOnClickListener {
            closePop()
        }

        // Each option restyles itself before the callback and closes afterwards, so the caller
        // receives the value before callback.closePop fires.
        tv92V.setOnClickListener {
            resetView(tv92V)
            callback.returnData("92#")
            closePop()
        }
        tv95V.setOnClickListener {
            resetView(tv95V)
            callback.returnData("95#")
            closePop()
        }
        tv98V.setOnClickListener {
            resetView(tv98V)
            callback.returnData("98#")
            closePop()
        }
        tv0V.setOnClickListener {
            resetView(tv0V)
            callback.returnData("0#")
            closePop()
        }

    }


    /**
     * popWindow must be assigned before initPop runs, because initPop dereferences it with !! to
     * set the content view.
     */
    init {
        popWindow= PopupWindow()
        popWindow?.apply {
            isFocusable = false
            isOutsideTouchable = false
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(ColorDrawable(0x50000000))
        }
        initPop()
    }


    /**
     * Dismisses the window and notifies callback.closePop only while the window is showing, so a
     * second call after dismissal does nothing.
     */
    fun closePop() {
        popWindow?.run {
            if (isShowing) {
                dismiss()
                callback.closePop()
            }
        }
    }

    interface ClickCallBack {
        fun closePop();

        fun returnData(type:String);
    }

    /**
     * popWindow is set in init and never cleared here, so this getter returns the same window for
     * the object's whole life.
     */
    val pop: PopupWindow get() = popWindow!!

    /**
     * Applies the default text colour and background to all four options, then gives tv the
     * highlight colour and background; for example, resetView(tv95V) leaves only 95# styled as
     * selected.
     */
    fun resetView(tv:TextView){
        for (item in tvList) {
            item.setTextColor(weak.get()!!.resources.getColor(R.color.c000000))
            item.setBackgroundResource(R.drawable.shape_f4f4f4_15)
        }

        tv.setTextColor(weak.get()!!.resources.getColor(R.color.cFFFFF))
        tv.setBackgroundResource(R.drawable.shape_fuel_charging_bg)
    }


}
