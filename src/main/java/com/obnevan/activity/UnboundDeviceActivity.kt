/*
 * Unbinds the device whose serial is stored under "devicesn" in shared preferences, after a
 * confirmation dialog. The serial is read and displayed in initView, and the unbind button opens
 * an UnboundDeviceDialog. Its confirm callback calls viewModel.unbindDevice. On success the dialog
 * is dismissed and the screen finishes; on failure a toast shows the message and the dialog stays
 * open.
 */
package com.obnevan.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.UnboundDeviceViewModel
import com.obnevan.widget.UnboundDeviceDialog

/**
 * 解绑设备
 */
@Viewable(layout = R.layout.activity_unbound_device)
class UnboundDeviceActivity :
    BaseXActivity<UnboundDeviceViewModel>(UnboundDeviceViewModel::class.java) {
    /**
     * Set in initView and read when the unbind is confirmed.
     */
    var sn: String? = null
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle_new).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle_new).text = "设备解绑"
        findViewById<ImageView>(R.id.title_ivBack).setImageResource(R.drawable.icon_cxj_close)
        sn = SharedPreferencesManager.getInstance().getValue("devicesn", String::class.java)
        findViewById<AppCompatTextView>(R.id.unbound_device_imei_set).text = sn
    }


    override fun addListener() {
        findViewById<AppCompatTextView>(R.id.unbound_device_tv).setOnClickListener {
            // A dialog already held by the fragment manager under this tag is reused, so it is not
            // created again on repeated taps.
            var unboundDialog: UnboundDeviceDialog
            if (supportFragmentManager.findFragmentByTag("UnboundDeviceDialog") != null) {
                unboundDialog =
                    supportFragmentManager.findFragmentByTag("UnboundDeviceDialog") as UnboundDeviceDialog
            } else {
                unboundDialog = UnboundDeviceDialog()
            }
            // Set on every tap, so the callbacks refer to the dialog instance found or created for
            // this tap.
            unboundDialog.setMOnMenuClickListener(object : UnboundDeviceDialog.OnMenuClickListener {
                override fun unboundDevice() {
                    // The dialog is dismissed before finish() so it is not left attached to the
                    // closing activity.
                    viewModel.unbindDevice(sn!!, "", "", {
                        unboundDialog.dismiss()
                        finish()
                    }, {
                        ToastUtil.showShort(it!!)
                    })
                }

                // The other dialog choice does nothing here.
                override fun boundDevice() {

                }
            })
            // Shows the dialog only when it is not already added, visible or being removed, which
            // prevents a duplicate under the same tag.
            if (!unboundDialog.isRemoving && !unboundDialog.isVisible && !unboundDialog.isAdded) {
                unboundDialog.show(supportFragmentManager, "UnboundDeviceDialog")
            }
        }


    }
}
