/*
 * Keeps the URL in the arguments and turns it into a QR bitmap in `bind`, sized to the image box.
 * A tap on the root view dismisses the dialog.
 */
package com.obnevan.widget

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.obnevan.R
import com.obnevan.utils.zxing.CodeUtils

/**
 * 放大显示核销二维码（内容是 url），方便商家扫码；点任意处关闭。
 */
class ShowBigQRCodeDialog(url: String? = null) : FullScreenDialog(R.layout.dialog_show_big_qr_code, cancelable = true) {

    init {
        // 放进 arguments，页面重建后二维码内容还在
        arguments = Bundle().apply { putString(KEY_URL, url) }
    }

    override fun bind(view: View) {
        val image = view.findViewById<ImageView>(R.id.show_big_qr_code_img)
        // 按图片框的像素尺寸生成，放大也不模糊
        val side = image.layoutParams.width - image.paddingLeft - image.paddingRight
        image.setImageBitmap(CodeUtils.createImage(arguments?.getString(KEY_URL), side, side, null))
        view.findViewById<View>(R.id.show_big_qr_code_root).setOnClickListener { dismiss() }
    }

    companion object {
        private const val KEY_URL = "url"
    }
}
