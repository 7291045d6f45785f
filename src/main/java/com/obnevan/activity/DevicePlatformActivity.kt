/*
 * Shows the serial number of the device passed in through the launch extras, stores it in shared
 * preferences under the SN key, and wires each menu entry to open a feature screen. The live-video
 * entry takes a longer path. On Android 6.0 and above it first needs both location permissions,
 * then it checks whether the phone is on the device's Wi-Fi. If it is, LiveVideoActivity opens
 * with the serial; if not, a warning dialog offers Wi-Fi settings or closing this screen. initView
 * must run before any click, because it reads the serial that the live-video launch passes on.
 */
package com.obnevan.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.model.DeviceMessageItem
import com.obnevan.utils.AidriveWifiManager
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.DevicePlatformViewModel
import com.obnevan.widget.TFWarningPop

/**
 * 设备平台
 */
@Viewable(layout = R.layout.activity_device_platform)
class DevicePlatformActivity : BaseXActivity<DevicePlatformViewModel>(DevicePlatformViewModel::class.java) {
    /**
     * Filled by initData from the DEVICESN extra and later handed to LiveVideoActivity as the
     * "imei" extra.
     */
    private var sn: String? = null
    /**
     * Assigned only when a live-video attempt reaches getIsWifi, which happens before showDialog,
     * so the dialog's settings callback finds it set.
     */
    private var mAWifiManager: AidriveWifiManager? = null

    companion object {
        /**
         * DEVICESN is the bundle key shared by startActivity and initData; SN is the
         * shared-preferences key that the serial is written under.
         */
        const val DEVICESN = "device_sn"
        const val SN = "devicesn"
        /**
         * Puts the serial into a bundle under DEVICESN, so initData can read it back from
         * intent.extras.
         */
        fun startActivity(activity: Activity,sn:String){
            var intent=Intent(activity,DevicePlatformActivity::class.java)
            var bundle= Bundle()
            bundle.putString(DEVICESN,sn)
            activity.startActivity(intent.putExtras(bundle))
        }
    }
    private var isTf: Boolean = false
    /**
     * Sets the title text and swaps the back icon for a close icon, then loads the serial through
     * initData.
     */
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle_new).apply {
            visibility = View.VISIBLE
            text = "云帆数据空间站"
        }
        findViewById<ImageView>(R.id.title_ivBack).apply {
            setImageResource(R.drawable.icon_cxj_close)
        }
        initData()

    }

    /**
     * The serial stays null when the activity is started without extras, and the label then shows
     * "null" after the prefix.
     */
    private fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            sn = bundle.getString(DEVICESN)
        }
        findViewById<AppCompatTextView>(R.id.device_platform_num).text = "当前设备: $sn"
        SharedPreferencesManager.getInstance().putValue(SN, sn!!)

    }

    /**
     * Each entry except live video starts its screen with a bare intent that carries no extras.
     */
    override fun addListener() {
        findViewById<AppCompatTextView>(R.id.device_platform_exchange_device).apply {
            setOnClickListener {
            }
        }
        findViewById<AppCompatTextView>(R.id.device_platform_location).apply {
            setOnClickListener {
                startActivity(Intent(this@DevicePlatformActivity, DeviceLocationActivity::class.java))
            }
        }
        findViewById<AppCompatTextView>(R.id.device_platform_take_photo).apply {
            setOnClickListener {
                startActivity(Intent(this@DevicePlatformActivity, TakePicturesActivity::class.java))
            }
        }
        findViewById<AppCompatTextView>(R.id.device_platform_video).apply {
            setOnClickListener {
                startActivity(Intent(this@DevicePlatformActivity, RealTimeVideoActivity::class.java))
            }
        }
        findViewById<AppCompatTextView>(R.id.device_platform_photo).apply {
            setOnClickListener {
                startActivity(Intent(this@DevicePlatformActivity, OnlineAlbumActivity::class.java))
            }
        }
        findViewById<AppCompatTextView>(R.id.device_platform_trip_report).apply {
            setOnClickListener {
                startActivity(Intent(this@DevicePlatformActivity, ItineraryReportActivity::class.java))
            }
        }
        findViewById<AppCompatTextView>(R.id.device_platform_parking_report).apply {
            setOnClickListener {
                startActivity(Intent(this@DevicePlatformActivity, ParkingReportActivity::class.java))
            }
        }
        findViewById<AppCompatTextView>(R.id.device_platform_transmission).apply {
            setOnClickListener {
                startActivity(Intent(this@DevicePlatformActivity, TransmissionActivity::class.java))
            }
        }

        findViewById<AppCompatTextView>(R.id.device_platform_unbound).apply {
            setOnClickListener {
                startActivity(Intent(this@DevicePlatformActivity, UnboundDeviceActivity::class.java))
            }
        }

        findViewById<AppCompatTextView>(R.id.device_remote_live).apply {
            setOnClickListener {
                startActivity(Intent(this@DevicePlatformActivity, RemoteLiveActivity::class.java))
            }
        }
        findViewById<AppCompatTextView>(R.id.device_live_video).apply {
            setOnClickListener {
                // Below API 23, location permissions are granted at install time, so the code goes
                // straight to the Wi-Fi check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermission()
                } else {
                    getIsWifi()
                }

            }
        }
    }

    private fun saveData(currentDevice: DeviceMessageItem) {
        DeviceMessageItem.save(currentDevice)
    }

    /**
     * Both fine and coarse location must be granted. If either is missing, both are requested with
     * code 100, and the answer arrives in onRequestPermissionsResult.
     */
    @SuppressLint("WrongConstant")
    fun checkPermission() {
        val permissions = arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val finePermission = ContextCompat.checkSelfPermission(this, permissions[0])
        val coarsePermission = ContextCompat.checkSelfPermission(this, permissions[1])
        if(coarsePermission!=PackageManager.PERMISSION_GRANTED||finePermission!=PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION),100)
        }else{
            getIsWifi()
        }
    }


    /**
     * Only request code 100 is handled here. Index 0 is fine location and index 1 is coarse,
     * matching the order in which checkPermission asked for them, and both must be granted to
     * continue. The super call runs for every request code.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode==100){
            if(grantResults.isNotEmpty()&&(grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED)){
                getIsWifi()
            }else{
                ToastUtil.showShort("请开启位置服务，否则将无法查看")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Live video only works while the phone is connected to the device's own Wi-Fi
    private fun getIsWifi() {
        mAWifiManager = AidriveWifiManager.getInstance(this)
        // checkCurrentWifiIsDevice decides between the warning dialog and launching live video.
        if (!(mAWifiManager?.checkCurrentWifiIsDevice()!!)) {
            showDialog()
        } else {
            // The serial travels under the "imei" key, not DEVICESN.
            startActivity(Intent(this, LiveVideoActivity::class.java).putExtra("imei", sn))
        }
    }

    private fun showDialog() {
        // Reuses a dialog already registered under the "TFDialog" tag, so repeated taps do not
        // stack new instances.
        val mDialogLoading = if (supportFragmentManager.findFragmentByTag("TFDialog") != null) {
            supportFragmentManager.findFragmentByTag("TFDialog") as TFWarningPop;
        } else {
            TFWarningPop()
        }
        // The callback is set again on every call, so a reused dialog still finishes or opens
        // settings for this activity.
        mDialogLoading.setMCallback(object : TFWarningPop.ClickCallBack {
            override fun closeActivity() {
                finish()
            }

            override fun goSetingWifi() {
                mAWifiManager?.openWirelessSettings(this@DevicePlatformActivity)
            }
        })
        // The dialog is shown only when it is not already added, visible or being removed, because
        // adding a fragment that is already added makes the fragment manager throw.
        if (!mDialogLoading.isRemoving && !mDialogLoading.isVisible && !mDialogLoading.isAdded) {
            mDialogLoading.show(supportFragmentManager, "TFDialog")
        }

    }

}
