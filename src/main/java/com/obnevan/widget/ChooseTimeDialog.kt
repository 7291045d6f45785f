/*
 * Shows a dialog with no title and a transparent background that offers three time choices.
 * Tapping a choice calls the matching listener method and then closes the dialog. The listener is
 * a public field that callers assign, and nothing is called while it is null. onStart then
 * stretches the window to the activity's display size and centres it.
 */
package com.obnevan.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R

class ChooseTimeDialog : BaseDialogFragment() {

    var mOnMenuClickListener: OnMenuClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.layout_choose_time, container, false)

        // The window setup runs on every view creation, before the inflated view is returned and
        // attached to the dialog.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        inflate.findViewById<AppCompatTextView>(R.id.choose_time_five).setOnClickListener {
            mOnMenuClickListener?.five()
            dismiss()
        }

        inflate.findViewById<AppCompatTextView>(R.id.choose_time_ten).setOnClickListener {
            mOnMenuClickListener?.ten()
            dismiss()
        }

        inflate.findViewById<AppCompatTextView>(R.id.choose_time_fifteen).setOnClickListener {
            mOnMenuClickListener?.fifteen()
            dismiss()
        }

        return inflate
    }

    override fun onStart() {
        super.onStart()
        // Lets the back button and outside touches close the dialog.
        isCancelable = true
        val displayMetrics = DisplayMetrics()
        // Without an attached activity the metrics keep their default zero sizes, and those zeros
        // are passed to setLayout.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        dialog?.window?.setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels)
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    interface OnMenuClickListener {
        fun five()
        fun ten()
        fun fifteen()
    }
}
