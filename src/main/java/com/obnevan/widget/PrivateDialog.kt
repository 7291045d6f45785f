/*
 * Agreement dialog with refuse and agree buttons plus two protocol links, forwarding each tap to
 * an OnMenuClickListener. onCreateView builds the untitled, transparent-background content and
 * wires the taps. onStart then makes the dialog non-cancelable and sizes its window to the
 * display, so only the two buttons close it.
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
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R

class PrivateDialog : BaseDialogFragment() {
    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setMOnMenuClickListener function below, which has the same JVM signature.
     */
    @set:JvmName("assignMOnMenuClickListener")
    var mOnMenuClickListener: OnMenuClickListener? = null
    fun setMOnMenuClickListener(listener: OnMenuClickListener?) { mOnMenuClickListener = listener }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.private_dialog_layout, container, false)
        // Removing the title and using a transparent window background leaves only the inflated
        // layout visible.
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Both buttons close the dialog even when no listener is set.
        view.findViewById<AppCompatTextView>(R.id.private_dialog_tv_not_use).setOnClickListener {
            mOnMenuClickListener?.refuse()
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.private_dialog_tv_agree).setOnClickListener {
            mOnMenuClickListener?.ensure()
            dismiss()
        }
        // The protocol links only notify the listener; the dialog stays open.
        view.findViewById<AppCompatTextView>(R.id.private_dialog_tv_info_3).setOnClickListener {
            mOnMenuClickListener?.clickUserProtocol()
        }
        view.findViewById<AppCompatTextView>(R.id.private_dialog_tv_info_4).setOnClickListener {
            mOnMenuClickListener?.clickPrivateProtocol()
        }
        return view
    }

    interface OnMenuClickListener {
        fun ensure()
        fun refuse()
        fun clickUserProtocol()
        fun clickPrivateProtocol()
    }

    override fun onStart() {
        super.onStart()
        // Back presses and outside touches cannot close it, leaving refuse and agree as the only
        // ways out.
        this@PrivateDialog.isCancelable = false
        val dm = DisplayMetrics()
        // Fills the window with the display's width and height in pixels.
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }


}
