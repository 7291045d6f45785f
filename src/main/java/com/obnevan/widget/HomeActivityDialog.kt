/*
 * Shows a full-screen, titleless dialog with one image, loaded from a URL that the callback
 * supplies, and a separate close button. The callback must be assigned before the view is created,
 * because the URL is read once in onCreateView and later taps are forwarded to it.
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
import androidx.appcompat.widget.AppCompatImageView
import com.obnevan.R
import com.obnevan.base.GlideApp

class HomeActivityDialog
    : BaseDialogFragment() {

    // Read when the view is built and again on each tap. While it is null, null is handed to the
    // image loader and image taps do nothing, though the close button still dismisses.
    var callback: Callback? = null

    interface Callback {
        fun close()

        fun onClick()

        fun imgUrl(): String?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = LayoutInflater.from(context).inflate(
            R.layout.home_activity_dialog,
            container,
            false
        )
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val mIVContent = mView.findViewById<AppCompatImageView>(R.id.home_activity_dialog_iv_content)
        context?.let { GlideApp.with(it).load(callback?.imgUrl()).into(mIVContent) }
        // Tapping the image only notifies the callback, and the dialog stays open.
        mIVContent.setOnClickListener {
            callback?.onClick()
        }
        val mIVClose = mView.findViewById<AppCompatImageView>(R.id.home_activity_dialog_iv_close)
        // The callback hears close before dismiss runs. Cancelling by back press, which onStart
        // enables, does not reach close.
        mIVClose.setOnClickListener {
            callback?.close()
            dismiss()
        }

        return mView
    }

    override fun onStart() {
        super.onStart()

        // 设置可关闭弹框
        setCancelable(true)

        // Sizing happens in onStart because the dialog window exists by then. The window is
        // stretched to the display's full pixel width and height, so the transparent background
        // covers the screen.
        val mDisplayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(mDisplayMetrics)
        dialog?.window?.setLayout(mDisplayMetrics.widthPixels , mDisplayMetrics.heightPixels)
    }
}
