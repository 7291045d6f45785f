/*
 * Lets the user pick a date range and a camera, then opens OnlineAlbumActivity to query stored
 * pictures or videos. The mode comes from the "flag" extra written by startActivity: "picture"
 * selects photo mode, and any other value or no extra selects video mode. initView reads the
 * extra, sets the title and fills both date fields with today's date. The listeners in addListener
 * let the user change the dates through a time-picker popup and the camera through a dialog. They
 * read the on-screen text back only when the query button is tapped.
 */
package com.obnevan.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.DateUtil
import com.obnevan.viewmodel.TakePicturesViewModel
import com.obnevan.widget.ChooseCameraDialog
import com.obnevan.widget.TimePickViewPop
import java.text.SimpleDateFormat
import java.util.Date

@Viewable(layout = R.layout.activity_history_picture_screen)
class HistoryPictureScreenActivity : BaseXActivity<TakePicturesViewModel?>(TakePicturesViewModel::class.java) {

    /**
     * Holds the raw extra from the launching intent. Only the exact string "picture" switches the
     * title and fileType to photo mode.
     */
    private var flags: String? = null
    private var cameraType: String? = null
    private var endDate: String? = null
    private var startDate: String? = null
    /**
     * fileType and camera are recomputed from flags and the camera label on every query tap, so
     * these starting values are never sent as they are.
     */
    private var fileType = 1
    private var  camera = 1

    override fun initView() {
        val bundle: Bundle? = getIntent().getExtras()
        if (bundle != null) {
            // A missing bundle leaves flags null, which falls through to video mode.
            flags = bundle.getString(FLAGS)
        }
        findViewById<ImageView>(R.id.title_ivBack).setImageResource(R.drawable.icon_cxj_close)
        findViewById<TextView>(R.id.title_tvTitle_new).setVisibility(View.VISIBLE)
        if (flags == "picture") {
            findViewById<TextView>(R.id.title_tvTitle_new).setText("实时拍照")
        } else {
            findViewById<TextView>(R.id.title_tvTitle_new).setText("实时视频")
        }
        initData()
    }


    private fun initData() {
        // Both fields start as today in yyyy-MM-dd form. The query sends whatever text the fields
        // hold at tap time, so an untouched screen asks for a single day.
        findViewById<AppCompatTextView>(R.id.history_picture_start_time).setText(getTime(Date()))
        findViewById<AppCompatTextView>(R.id.history_picture_end_time).setText(getTime(Date()))
    }

    override fun addListener() {
        // The widgets' current text is the only state passed on. Nothing checks that the start
        // date is on or before the end date.
        findViewById<AppCompatTextView>(R.id.history_picturer_start_query).setOnClickListener { v: View? ->
            cameraType = findViewById<AppCompatTextView>(R.id.history_picture_camera_set).getText().toString()
            endDate = findViewById<AppCompatTextView>(R.id.history_picture_end_time).getText().toString()
            startDate = findViewById<AppCompatTextView>(R.id.history_picture_start_time).getText().toString()
            // File type code: 1 for the picture mode, 2 for everything else.
            if (flags == "picture") {
                fileType = 1
            } else {
                fileType = 2
            }
            // Camera code comes from matching the label text exactly. The dialog's top label gives
            // 1 and its bottom label gives 2. Any other text, such as whatever the layout shows
            // before a choice is made, gives 3.
            if (cameraType == "前置摄像头") {
                camera = 1
            } else if (cameraType == "后置摄像头") {
                camera = 2
            } else {
                camera = 3
            }
            // getText().toString() never returns null, so these non-null assertions cannot throw
            // here.
            OnlineAlbumActivity.startActivity(this, endDate!!, startDate!!, fileType, camera)
        }

        findViewById<AppCompatTextView>(R.id.history_picture_start_time).setOnClickListener { v: View? ->
            val timePickViewPop: TimePickViewPop = TimePickViewPop(this)
            val pop: PopupWindow? = timePickViewPop.pop
            // showAtLocation uses the anchor view only for its window, so the popup sits at the
            // bottom of the screen rather than under the back icon.
            pop?.showAtLocation(findViewById<ImageView>(R.id.title_ivBack), Gravity.BOTTOM, 0, 0)
            timePickViewPop.setCallBack(object : TimePickViewPop.CallBack {
                override fun getDate(date: Date) {
                    findViewById<AppCompatTextView>(R.id.history_picture_start_time).setText(DateUtil.getDateString(date))
                }

                override fun clear() {}
            })
        }

        findViewById<AppCompatTextView>(R.id.history_picture_end_time).setOnClickListener { v: View? ->
            val timePickViewPop: TimePickViewPop = TimePickViewPop(this)
            val pop: PopupWindow? = timePickViewPop.pop
            pop?.showAtLocation(findViewById<ImageView>(R.id.title_ivBack), Gravity.BOTTOM, 0, 0)
            timePickViewPop.setCallBack(object : TimePickViewPop.CallBack {
                override fun getDate(date: Date) {
                    findViewById<AppCompatTextView>(R.id.history_picture_end_time).setText(DateUtil.getDateString(date))
                }

                override fun clear() {}
            })
        }

        findViewById<AppCompatTextView>(R.id.history_picture_camera_set).setOnClickListener { view: View? ->
            val chooseCameraDialog: ChooseCameraDialog =
                if (getSupportFragmentManager().findFragmentByTag(ChooseCameraDialog::class.java.getSimpleName()) != null) {
                    getSupportFragmentManager().findFragmentByTag(ChooseCameraDialog::class.java.getSimpleName()) as ChooseCameraDialog
                } else {
                    ChooseCameraDialog(object : ChooseCameraDialog.Callback {
                        override fun clickTopBtn() {
                            findViewById<AppCompatTextView>(R.id.history_picture_camera_set).setText("前置摄像头")
                        }

                        override fun clickBottomBtn() {
                            findViewById<AppCompatTextView>(R.id.history_picture_camera_set).setText("后置摄像头")
                        }

                        override fun TopTitle(): String {
                            return "前置摄像头"
                        }

                        override fun bottomTitle(): String {
                            return "后置摄像头"
                        }
                    })
                }
            // Showing a fragment that is already added would throw, so repeated taps while the
            // dialog is open or closing are ignored.
            if (!chooseCameraDialog.isRemoving() && !chooseCameraDialog.isVisible() && !chooseCameraDialog.isAdded()) {
                chooseCameraDialog.show(
                    getSupportFragmentManager(),
                    ChooseCameraDialog::class.java.getSimpleName()
                )
            }

        }
    }

    /**
     * The pattern is fixed and applies no locale-specific digits or names, which is why the lint
     * warning is suppressed.
     */
    private fun getTime(date: Date): String {
        @SuppressLint("SimpleDateFormat") val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    companion object {
        const val FLAGS: String = "flag"

        /**
         * Packs the mode string under FLAGS. Callers pass "picture" for photo mode and any other
         * string for video mode.
         */
        fun startActivity(activity: Activity, flag: String) {
            val intent: Intent = Intent(activity, HistoryPictureScreenActivity::class.java)
            val bundle: Bundle = Bundle()
            bundle.putString(FLAGS, flag)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
