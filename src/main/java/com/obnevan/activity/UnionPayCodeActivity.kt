/*
 * Shows a payment code passed in through the launching intent as plain text, as a one-dimensional
 * barcode and as a QR image. The companion's startActivity stores the code under QRCODE, and
 * initView reads it back from the same key. The refresh button redraws both images from the stored
 * copy of the code.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.viewmodel.GasolinePayViewModel
import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils
import uni.dcloud.io.uniplugin_dvrunning.util.QRCode

@Viewable(layout = R.layout.activity_union_pay_code)
class UnionPayCodeActivity : BaseXActivity<GasolinePayViewModel>(GasolinePayViewModel::class.java) {
    /**
     * Stays empty when the intent carries no code, and the refresh click then returns without
     * drawing anything.
     */
    private var mCode = ""

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "付款码"
        // Without the extra, the code text and both images are left unset.
        intent.extras?.getString(QRCODE)?.let {
            mCode = it
            findViewById<TextView>(R.id.unionPayCode_tvCodeNum).text = it
            getQROneCode(it)
        }
    }

    override fun addListener() {
        findViewById<TextView>(R.id.unionPayCode_tvRefresh).setOnClickListener {
            if (mCode.isEmpty()) return@setOnClickListener
            getQROneCode(mCode)
        }
    }

    fun getQROneCode(codeNum: String) {
        val bt = QRCode.CreateOneDCode(this, codeNum)
        findViewById<ImageView>(R.id.unionPayCode_iv1).setImageBitmap(bt)
        // The QR side length is 125 dp converted with AppUtils.dp2px, so it keeps the same
        // on-screen size across screen densities.
        val bitmap: Bitmap = QRCode.createQRCode(codeNum, AppUtils.dp2px(this, 125))
        findViewById<ImageView>(R.id.unionPayCode_iv2).setImageBitmap(bitmap)
    }

    companion object {
        const val QRCODE = "qrcode"
        fun startActivity(activity: Activity, qrcode: String) {
            val intent = Intent(activity, UnionPayCodeActivity::class.java)
            val bundle = Bundle()
            bundle.putString(QRCODE, qrcode)
            activity.startActivity(intent.putExtras(bundle))
        }
    }


}
