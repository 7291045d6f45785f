/*
 * Detail page for one ReportModel passed in as a Serializable extra, showing which camera took the
 * media, the location and the photo. Tapping the photo opens a DisplayImagesPop holding that
 * single image. initView reads the item only from the REPORT_ITEM key, so without that key the
 * views stay unfilled and the tap does nothing.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ReportModel
import com.obnevan.viewmodel.DevicePlatformViewModel
import com.obnevan.widget.DisplayImagesPop
import kotlinx.android.synthetic.main.activity_media_details.*

@Viewable(layout = R.layout.activity_media_details)
class MediaDetailsActivity : BaseXActivity<DevicePlatformViewModel>(DevicePlatformViewModel::class.java) {

    // Null until initView finds REPORT_ITEM; the click handler relies on it being set.
    private var reportItem: ReportModel? = null

    companion object {
        const val REPORT_ITEM: String = "report_item"

        /**
         * 详情页跳转传参
         */
        fun startActivity(activity: Activity, item: ReportModel) {
            val intent = Intent(activity, MediaDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(REPORT_ITEM, item)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun initView() {
        with(title_tvTitle_new) {
            this.visibility = View.VISIBLE
            text = "媒体详情"
        }
        title_ivBack.setImageResource(R.drawable.icon_cxj_close)
        intent.extras?.let { bundle ->
            if (bundle.containsKey(REPORT_ITEM)) {
                val serializable = bundle.getSerializable(REPORT_ITEM)
                reportItem = serializable as ReportModel
                // Maps type to a camera label in parentheses: 1 is the front camera, 2 the rear, 3
                // front plus rear; any other value, including null, gives empty parentheses, so
                // type 2 shows (后置摄像头).
                media_details_camera_tv.text =
                    "(" + "${when (reportItem?.type) {
                        1 -> "前置摄像头"
                        2 -> "后置摄像头"
                        3 -> "前置加后置"
                        else -> ""
                    }}" + ")"
                media_details_location_tv_set.text = reportItem?.let { it.location }
                // Glide loads the photo path into the view without blocking this method.
                Glide.with(this).load(reportItem?.photoPath).into(media_details_iv)
            }
        }
    }

    override fun addListener() {
        media_details_iv.setOnClickListener {
            // The popup takes a list, so the single photo path is wrapped in one; a null item or a
            // null path shows nothing.
            val imgList = mutableListOf<String>()
            reportItem?.photoPath?.let {
                imgList.add(it)
                if (reportItem?.photoPath != null) {
                    val mImagesPop = DisplayImagesPop(this,
                        imgList,
                        object : DisplayImagesPop.CallBack {
                        }, 0)
                    mImagesPop.pop.showAtLocation(title_tvTitle_new, Gravity.BOTTOM, 0, 0)
                }
            }
        }
    }
}
