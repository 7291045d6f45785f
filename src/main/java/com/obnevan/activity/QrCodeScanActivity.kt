/*
 * Reads QR codes, either live through a CaptureFragment placed in the layout or from an image
 * picked from the gallery, and hands any non-empty result to BoundDeviceActivity. initView reads
 * an optional like_platNo extra before building the capture fragment, so the value is in place
 * when a scan result arrives. Both the live callback and the gallery callback forward the same
 * extras: the origin marker, the decoded text as result_string and like_platNo or an empty string.
 * Both then finish this activity. The flashlight button flips isOpen to keep the light and its
 * icon in step.
 */
package com.obnevan.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AnswerResultRequestBody
import com.obnevan.utils.ImageUtil
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.zxing.CaptureFragment
import com.obnevan.utils.zxing.CodeUtils
import com.obnevan.utils.zxing.ZXingLibrary
import com.obnevan.viewmodel.AnswerViewModel

@Viewable(layout = R.layout.activity_scan_qrcode)
class QrCodeScanActivity :
    BaseXActivity<AnswerViewModel>(AnswerViewModel::class.java) {
    var requestBody: AnswerResultRequestBody? = null
    /**
     * Request code for the image picker; onActivityResult compares against it to recognise the
     * picker's reply.
     */
    val REQUEST_IMAGE = 112
    /**
     * Starts false, so the first tap on the light button turns the flashlight on.
     */
    var isOpen = false

    /**
     * Null when the caller's intent has no like_platNo extra; it is then forwarded as an empty
     * string.
     */
    private var like_platNo :String? = null

    /**
     * Live-scan callback, attached to the capture fragment in initCaptureLayout.
     */
    var analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {

            val like: String? = like_platNo
            // An empty decoded string is treated like a failed scan: only a toast is shown and the
            // camera screen stays open.
            if (result.isNotEmpty()) {

                var intent: Intent = Intent(this@QrCodeScanActivity, BoundDeviceActivity::class.java)
                intent.putExtra(BoundDeviceActivity.FROM_ACTIVITY,
                    BoundDeviceActivity.FROM_SCAN_ACTIVITY)
                intent.putExtra("result_string", result)
                intent.putExtra("like_platNo",if (like.isNullOrEmpty()) "" else like)
                startActivity(intent)
                // Finishing removes the scanner from the back stack, so going back from the
                // binding screen does not return here.
                finish()
            } else {
                ToastUtil.showShort("" + resources.getString(R.string.scan_result_error))
            }
        }

        override fun onAnalyzeFailed() {
            ToastUtil.showShort("" + resources.getString(R.string.scan_result_error))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this@QrCodeScanActivity, resources.getColor(R.color.viewfinder_mask), 0)
        ZXingLibrary.initDisplayOpinion(this)
    }

    override fun initView() {
        val extras: Bundle? = this.intent.extras
         // Extras may be null when the activity is started without any; the safe call then leaves
         // like_platNo null.
         like_platNo = extras?.getString("like_platNo")
        initCaptureLayout()
    }


    fun initCaptureLayout() {
        val fragment = CaptureFragment()
        // The callback is set before the fragment is committed, so live results reach
        // analyzeCallback.
        CodeUtils.setFragmentArgs(fragment, R.layout.fragment_camera)
        fragment.analyzeCallback = analyzeCallback
        // replace swaps out any fragment already in fl_my_content, so a repeated call does not
        // stack capture fragments.
        supportFragmentManager.beginTransaction().replace(R.id.fl_my_content, fragment).commit()
    }

    override fun addListener() {

        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.scan_select_pic).setOnClickListener {

            // ACTION_PICK with an image MIME type asks a gallery app for one image; its reply
            // comes back through onActivityResult with REQUEST_IMAGE.
            val intent = Intent()
            intent.action = Intent.ACTION_PICK
            intent.type = "image/*"
            startActivityForResult(intent, REQUEST_IMAGE)
        }

        // Toggles the flashlight and its icon
        findViewById<LinearLayout>(R.id.scan_open_light).setOnClickListener {
            if (!isOpen) {
                CodeUtils.isLightEnable(true)
                findViewById<ImageView>(R.id.pic_flashlight_icon).setImageResource(R.drawable.pic_flashlight_on)
                isOpen = true
            } else {
                CodeUtils.isLightEnable(false)
                findViewById<ImageView>(R.id.pic_flashlight_icon).setImageResource(R.drawable.pic_flashlight_close)
                isOpen = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick normally returns null data, which this test skips.
        if (requestCode == REQUEST_IMAGE && data != null) {

            val selectedImage = data.data
            try {
                // The picked content Uri is turned into a file path by ImageUtil and decoded from
                // that file; this callback mirrors analyzeCallback but shows the
                // analysis_result_error message.
                CodeUtils.analyzeBitmap(
                    ImageUtil.getImageAbsolutePath(this, selectedImage),
                    object : CodeUtils.AnalyzeCallback {
                        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {

                            val like: String? = like_platNo
                            if (result.isNotEmpty()) {
                                var intent: Intent =
                                    Intent(this@QrCodeScanActivity, BoundDeviceActivity::class.java)
                                intent.putExtra(BoundDeviceActivity.FROM_ACTIVITY,
                                    BoundDeviceActivity.FROM_SCAN_ACTIVITY)
                                intent.putExtra("result_string", result)
                                intent.putExtra("like_platNo",if (like.isNullOrEmpty()) "" else like)
                                startActivity(intent)
                                finish()
                            } else {
                                ToastUtil.showShort("" + resources.getString(R.string.analysis_result_error))
                            }
                        }

                        override fun onAnalyzeFailed() {
                            ToastUtil.showShort("" + resources.getString(R.string.analysis_result_error))
                        }
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
