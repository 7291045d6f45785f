/*
 * Shows one coupon's details and a QR code generated from a URL that the view model fetches.
 * startActivity packs the CouponModel into the intent, and initView reads it back, closing the
 * screen if it is missing. initView then restyles the layout as used or expired when needed. Next
 * it attaches the LiveData observers and only afterwards calls getCouponUrl. When CouponInfo
 * arrives, the observer draws the QR bitmap from useUrl and fills in the name, number and expiry
 * date.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CouponInfo
import com.obnevan.model.CouponModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.CouponQRCodeViewModel
import uni.dcloud.io.uniplugin_dvrunning.util.QRCode

@Viewable(layout = R.layout.activity_coupon_qrcode)
class CouponQRCodeActivity : BaseXActivity<CouponQRCodeViewModel>(CouponQRCodeViewModel::class.java) {

    companion object {
        const val COUPON_MODEL = "coupon_model"
        /**
         * The coupon is stored as a Serializable under COUPON_MODEL, which is the only key
         * initView reads back.
         */
        fun startActivity(activity: Activity, data: CouponModel) {
            val intent = Intent(activity, CouponQRCodeActivity::class.java)
            val b = Bundle()
            b.putSerializable(COUPON_MODEL, data)
            activity.startActivity(intent.putExtras(b))
        }
    }

    override fun initView() {
        StatusBarUtil.setColor(
            this,
            resources.getColor(R.color.colorAccent),
            0
        )
        val tvTitle: TextView = findViewById<TextView>(R.id.title_tvTitle)
        tvTitle.visibility = (View.VISIBLE)
        tvTitle.text = ("优惠券详情")
        tvTitle.setTextColor(resources.getColor(R.color.cFFFFF))
        findViewById<ImageView>(R.id.title_ivBack).setImageResource(R.drawable.icon_back_white)
        findViewById<Toolbar>(R.id.title_parent).setBackgroundColor(resources.getColor(R.color.colorAccent))
        val extras = intent.extras
        // With no extras, or no coupon under the key, the screen closes at once because there is
        // nothing to show.
        if (extras == null) {
            finish()
            return
        }
        if (!extras.containsKey(COUPON_MODEL)) {
            finish()
            return
        }
        // This cast throws if the key holds anything other than a CouponModel.
        val data = extras.getSerializable(
            COUPON_MODEL
        ) as CouponModel
        // Coupon no longer usable: show it greyed out and struck through
        if (data.useStatus != "1") {
            // Any useStatus other than exactly "1" takes this branch. For example, "2" swaps in
            // grey backgrounds and grey text.
            findViewById<LinearLayout>(R.id.coupon_title_layout).setBackgroundResource(R.drawable.gray_r12_top_bg)
            findViewById<ImageView>(R.id.pic_line).setImageResource(R.drawable.pic_gray_blue)
            findViewById<AppCompatTextView>(R.id.coupon_qrcode_tv_name).setTextColor(
                resources.getColor(R.color.color_gray_aa)
            )
            findViewById<AppCompatTextView>(R.id.coupon_qrcode_tv_date).setTextColor(
                resources.getColor(R.color.color_gray_aa)
            )
            findViewById<AppCompatTextView>(R.id.coupon_qrcode_tv_code_value).setTextColor(
                resources.getColor(R.color.color_gray_aa)
            )
            // Strike-through is added to the paint's flags.
            findViewById<AppCompatTextView>(R.id.coupon_qrcode_tv_code_value).getPaint()
                .let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
            // Hiding this link also makes the click listener set in addListener unreachable for
            // such coupons.
            findViewById<AppCompatTextView>(R.id.coupon_qrcode_tv_scan_store).visibility = (View.GONE)
            findViewById<LinearLayout>(R.id.coupon_already_use_layout).visibility = (View.VISIBLE)
            findViewById<ImageView>(R.id.coupon_already_use_flag).visibility = (View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.coupon_qrcode_iv_code_over).visibility = (View.VISIBLE)
        }
        // The observers are attached before the request so that its loading, error and result
        // values reach the UI.
        observe()
        viewModel.getCouponUrl(data)
    }

    override fun addListener() {
        // Opens the usable-stores screen with the fixed argument "1", whatever the coupon is.
        findViewById<AppCompatTextView>(R.id.coupon_qrcode_tv_scan_store).setOnClickListener(View.OnClickListener { v: View? ->
            UsableStoreActivity.startActivity(
                this,
                "1"
            )
        })
    }

    private fun observe() {
        viewModel.errorMsgLiveData.observe(
            this
        ) { s: String -> shortToast(s) }
        // True shows the loading indicator and false dismisses it, so each request is expected to
        // post both values.
        viewModel.isLoadingLiveData
            .observe(
                this
            ) { aBoolean: Boolean -> if (aBoolean) showLoading() else loadingFinish() }
        // The !! throws if the view model posts a null CouponInfo.
        viewModel.couponInfoLiveData
            .observe(
                this
            ) { couponInfo: CouponInfo? ->
                findViewById<AppCompatImageView>(R.id.coupon_qrcode_iv_code).setImageBitmap(
                    QRCode.createQRCode(
                        couponInfo!!.useUrl
                    )
                )
                // The strike-through flag set in initView is on the paint, so it also applies to
                // the number written here.
                findViewById<AppCompatTextView>(R.id.coupon_qrcode_tv_code_value).setText(couponInfo.couponNo)
                findViewById<AppCompatTextView>(R.id.coupon_qrcode_tv_name).setText(couponInfo.couponName)
                // The expiry date is appended to a fixed label as given, without any formatting.
                findViewById<AppCompatTextView>(R.id.coupon_qrcode_tv_date).setText("有效期至：" + couponInfo.expiryDate)
            }
    }
}
