package com.obnevan.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.obnevan.R
import com.obnevan.utils.zxing.CodeUtils

/**
 * 放大显示核销二维码（内容是 url），方便商家扫码；点任意处关闭。
 */
class ShowBigQRCodeDialog(url: String? = null) : BaseDialogFragment() {

    init {
        // 放进 arguments，页面重建后二维码内容还在
        arguments = Bundle().apply { putString(KEY_URL, url) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_show_big_qr_code, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val image = view.findViewById<ImageView>(R.id.show_big_qr_code_img)
        // 按图片框的像素尺寸生成，放大也不模糊
        val side = image.layoutParams.width - image.paddingLeft - image.paddingRight
        image.setImageBitmap(CodeUtils.createImage(arguments?.getString(KEY_URL), side, side, null))
        view.findViewById<View>(R.id.show_big_qr_code_root).setOnClickListener { dismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        isCancelable = true
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }

    companion object {
        private const val KEY_URL = "url"
    }
}
