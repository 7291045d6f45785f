/*
 * Shows a 200×200 code image built by CodeUtils from the "url" extra, under a visible title, and
 * registers no listeners.
 */
package com.obnevan.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.BaseViewModel
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.zxing.CodeUtils

@Viewable(layout = R.layout.activity_wxpay_code)
class WxPayCodeActivity : BaseXActivity<BaseViewModel>(BaseViewModel::class.java)  {
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "扫码支付"

        var url = intent.getStringExtra("url")
        // The image is built once in initView at a fixed size and never refreshed.
        var bitmap: Bitmap = CodeUtils.createImage(url, 200, 200, null)
        findViewById<ImageView>(R.id.imageView).setImageBitmap(bitmap);
    }

    override fun addListener() {

    }
}
