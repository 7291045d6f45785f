/*
 * Lets the user type a message and send it to the device whose serial is stored under "devicesn"
 * in shared preferences. The serial is read and shown once when the screen opens. Tapping send
 * passes the text and serial to viewModel.sendMsg, which closes the screen on success or shows the
 * error text as a toast on failure.
 */
package com.obnevan.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.TransmissionViewModel

@Viewable(layout = R.layout.activity_transmission)
class TransmissionActivity : BaseXActivity<TransmissionViewModel>(TransmissionViewModel::class.java) {
    private var sn: String? = null
    private var transContent: String? = null
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle_new).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle_new).text = "千里传音"
        findViewById<ImageView>(R.id.title_ivBack).setImageResource(R.drawable.icon_cxj_close)
        // Read once here, and the same value is used for every send.
        sn = SharedPreferencesManager.getInstance().getValue("devicesn", String::class.java)
        findViewById<AppCompatTextView>(R.id.transmission_imei_tv_set).text = sn
    }

    override fun addListener() {
        findViewById<AppCompatTextView>(R.id.transmission_send_message).setOnClickListener {
            transContent =
                findViewById<AppCompatEditText>(R.id.transmission_edit).text.toString()
            // Both values are force-unwrapped, as is the failure message; the two extra arguments
            // are empty strings.
            viewModel.sendMsg(transContent!!, sn!!, "", "", {
                finish()
            }, {
                ToastUtil.showShort(it!!)
            })

        }
        // Closes the screen without sending.
        findViewById<AppCompatTextView>(R.id.transmission_go_main).setOnClickListener {
            finish()
        }
    }
}
