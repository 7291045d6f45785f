/*
 * Shows a full-screen, untitled dialog where the user picks a piece of equipment through a host
 * listener and then confirms it. Tapping the prompt text calls select() on the listener.
 * setEquipment stores the chosen model and writes its name into the prompt, and that text change
 * turns the confirm button on through the watcher. Confirm passes the stored model to ensure() and
 * then dismisses, while the close icon only dismisses. setEquipment dereferences the views, so it
 * works only after onCreateView has run.
 */
package com.obnevan.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.obnevan.R
import com.obnevan.model.EquipmenModelItem

class BindEquipmentDialog : BaseDialogFragment() {
    /**
     * Renames the generated property setter so that it does not clash on the JVM with the explicit
     * setMOnMenuClickListener below, which has the same signature.
     */
    @set:JvmName("assignMOnMenuClickListener")
    var mOnMenuClickListener: OnMenuClickListener? = null
    fun setMOnMenuClickListener(listener: OnMenuClickListener?) { mOnMenuClickListener = listener }
    var please_select_equipment: TextView? = null
    private var dialog_close: ImageView? = null
    var equipmentModel: EquipmenModelItem? = null
    var select_equipment_confirm: TextView? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_equipment_dialog, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        please_select_equipment = view.findViewById(R.id.please_select_equipment)
        dialog_close = view.findViewById(R.id.dialog_close)
        select_equipment_confirm = view.findViewById(R.id.select_equipment_confirm)
        // Keeps the confirm button in step with the prompt text. Empty text gives a gray, disabled
        // button, and any text gives a blue, enabled one. The watcher runs only when the text
        // changes, so the button's look before the first change comes from the layout.
        please_select_equipment!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                if (text.isEmpty()) {
                    select_equipment_confirm!!.setBackgroundResource(R.drawable.gray_r30_bg)
                    select_equipment_confirm!!.setTextColor(resources.getColor(R.color.color_gray_cc))
                    select_equipment_confirm!!.isEnabled = false
                } else {
                    select_equipment_confirm!!.setBackgroundResource(R.drawable.blue_r30_bg)
                    select_equipment_confirm!!.setTextColor(resources.getColor(R.color.text_color_white))
                    select_equipment_confirm!!.isEnabled = true
                }
            }
        })
        please_select_equipment!!.setOnClickListener { this.mOnMenuClickListener?.select() }
        select_equipment_confirm!!.setOnClickListener {
            // If no model has been set, confirm still closes the dialog but does not call
            // ensure().
            if (equipmentModel != null)
                mOnMenuClickListener?.ensure(equipmentModel!!)
            dismiss()
        }
        dialog_close!!.setOnClickListener { dismiss() }
        return view
    }

    fun setEquipment(model: EquipmenModelItem) {
        equipmentModel = model
        please_select_equipment!!.text = model.name
        please_select_equipment!!.setTextColor(context!!.resources.getColor(R.color.color_black_33))
    }

    override fun onStart() {
        super.onStart()
        // Back presses and outside touches do not close the dialog, so only the confirm and close
        // views dismiss it.
        isCancelable = false
        // The window is sized to the display's width and height in pixels. If there is no activity
        // or window manager, dm keeps its default values.
        val dm = DisplayMetrics()
        if (activity != null && activity!!.windowManager != null) {
            val defaultDisplay = activity!!.windowManager?.defaultDisplay
            defaultDisplay?.getMetrics(dm)
        }
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }

    interface OnMenuClickListener {
        fun select()
        fun ensure(equipmenModelItem: EquipmenModelItem)
    }
}
