/*
 * Shows an app update notice for the VersionResponse passed to setUpdateInfo, which must be set
 * before the view is created. updateFlag picks the layout: "1" dismisses the dialog, "2" offers
 * both refuse and ensure, and "3" leaves only ensure so the update cannot be declined. Each button
 * calls the matching listener method and then dismisses the dialog. onStart makes the dialog
 * non-cancelable and sizes its window to the whole display.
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
import com.obnevan.R
import com.obnevan.model.VersionResponse

class UpdateDialog : BaseDialogFragment() {
    private var info: VersionResponse? = null
    private lateinit var updateDialogTvEnsure: TextView
    private lateinit var updateDialogTvRefuse: TextView
    private lateinit var update_dialog_version: TextView
    private lateinit var updateDialogTvInfo: TextView
    private lateinit var update_divder_line: View

    /**
     * Renaming the property setter for the JVM keeps it from clashing with the explicit
     * setMOnMenuClickListener function below, which has the same signature.
     */
    @set:JvmName("assignMOnMenuClickListener")

    var mOnMenuClickListener: OnMenuClickListener? = null

    fun setMOnMenuClickListener(listener: OnMenuClickListener?) { mOnMenuClickListener = listener }
    interface OnMenuClickListener {
        fun ensure()
        fun refuse()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.update_dialog, container, false)
        // The title feature is dropped and the window background is made transparent, so only the
        // inflated layout is visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        update_dialog_version = view.findViewById(R.id.update_dialog_version)
        updateDialogTvInfo = view.findViewById(R.id.update_dialog_tv_info)
        updateDialogTvRefuse = view.findViewById(R.id.update_dialog_tv_refuse)
        update_divder_line = view.findViewById(R.id.update_divder_line)
        updateDialogTvRefuse.setOnClickListener {
            if(mOnMenuClickListener!=null){
                mOnMenuClickListener!!.refuse()
            }
            dismiss()
        }
        updateDialogTvEnsure = view.findViewById(R.id.update_dialog_tv_ensure)
        updateDialogTvEnsure.setOnClickListener {
            if(mOnMenuClickListener!=null){
                mOnMenuClickListener!!.ensure()
            }
            dismiss()
        }

        // If info is null or updateFlag is none of "1", "2" or "3", no branch runs, and the views
        // keep the text and visibility set in the layout.
        val updateFlag: String? = info?.updateFlag
        when (updateFlag) {
            "1" -> {
                //不升级
                dismiss()
            }
            "2" -> {
                // For a version of "2.1" the label reads "V2.1"; a null info gives "Vnull".
                update_dialog_version!!.text = "V" + info?.version
                updateDialogTvInfo!!.text = info?.versionDesc
                updateDialogTvRefuse.visibility = View.VISIBLE
                updateDialogTvEnsure.visibility = View.VISIBLE
                update_divder_line.visibility = View.VISIBLE
            }
            "3" -> {
                //最近版本强制升级
                update_dialog_version!!.text = "V" + info?.version
                updateDialogTvInfo!!.text = info?.versionDesc
                updateDialogTvRefuse.visibility = View.GONE
                update_divder_line.visibility = View.GONE
                updateDialogTvEnsure.visibility = View.VISIBLE
            }
        }
        return view
    }

    fun setUpdateInfo(info: VersionResponse) {
        this.info = info
    }

    /**
     * Turning off cancelable blocks both the back key and touches outside the dialog, so only the
     * two buttons can close it. The window is then sized to the width and height of the default
     * display.
     */
    override fun onStart() {
        super.onStart()
        isCancelable = false
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }
}
