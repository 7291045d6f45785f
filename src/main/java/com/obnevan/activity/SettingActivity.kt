/*
 * Runs the settings screen: it shows the app version, the user's invite code and a GPS switch, and
 * links to protocol pages, address, withdrawal and message screens. initView fills the static
 * header, then initData asks the view model for user info, registers observers for version, toast
 * and GPS status updates, and reads the "installDevice" extra to show or hide the GPS row.
 * addListener wires every tap; the GPS switch and version row only send requests, and their
 * results come back through the observers set up in initData. The flag field is shared state
 * linking the user-info reply, the GPS observer and the switch click.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import cn.jpush.android.api.JPushInterface

import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.MyApp
import com.obnevan.base.Viewable
import com.obnevan.model.LoginInfo
import com.obnevan.utils.LoginStatusManager
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.SettingViewModel
import com.obnevan.widget.GpsDialog
import com.obnevan.widget.GpsOpenDialog
import com.obnevan.widget.UpdateDialog

@Viewable(layout = R.layout.activity_setting)
class SettingActivity : BaseXActivity<SettingViewModel>(SettingViewModel::class.java) {

    /**
     * Mirrors the GPS switch's selected state. It is set from the user-info reply, inverted each
     * time gpsStatus emits true, and read by the switch click to choose which dialog to show.
     */
    private var flag = false

    override fun initView() {
        StatusBarUtil.setColor(this,resources.getColor(R.color.cFFFFF),0)
        val title = resources.getString(R.string.tv_setting)
        findViewById<TextView>(R.id.title_tvTitle).text = "${title}"
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        // Fills the title and version labels from resources and the app instance, then leaves the
        // server-driven parts of the screen to initData.
        findViewById<AppCompatTextView>(R.id.set_function_current_ver_value).text = MyApp.instance.appVersionName
        initData()
    }

    private fun initData() {
        // On success the switch and invite code are filled in. The failure lambda is empty, so on
        // failure flag stays false and the switch keeps its layout state.
        viewModel.getUserInfo({
            // A null gpsStatus, or any value other than 1 (for example 0 or 2), counts as off.
            if (it.gpsStatus !=null && it.gpsStatus == 1){
                flag = true
                findViewById<ImageView>(R.id.set_function_switch_button)?.isSelected = true
            }else{
                flag = false
                findViewById<ImageView>(R.id.set_function_switch_button)?.isSelected = false
            }
            // The label is overwritten only for a non-empty code, so a null or empty code leaves
            // the layout's text, which the copy button checks later.
            if (!it.inviterCode.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.set_function_set_invite_code).text = it.inviterCode
            }

        }, {

        })
        // Only updateFlag "2" and "3" show the update dialog, with identical handling; "1" and any
        // other value do nothing.
        viewModel.versionLiveData.observe(this, { info ->
            when (info.updateFlag) {
                "1" -> {

                }
                "2" -> {
                    // Reuses a dialog already registered under the tag, so the listener and info
                    // are attached to that instance instead of creating a second one.
                    val updateDialog = supportFragmentManager.findFragmentByTag("UpdateDialog") as UpdateDialog? ?: UpdateDialog()
                    //设置升级弹框的消息和确认取消回调方法
                    updateDialog.setMOnMenuClickListener(object : UpdateDialog.OnMenuClickListener {
                        override fun refuse() {}
                        override fun ensure() {
                            openBrowserAndDownloadApk(info.appLink)
                        }
                    })
                    updateDialog.setUpdateInfo(info)
                    // Shows the dialog only if it is not already added, visible or being removed,
                    // so repeated version checks do not stack dialogs.
                    if (updateDialog.isAdded.not() && updateDialog.isVisible.not() && updateDialog.isRemoving.not()) {
                        updateDialog.show(supportFragmentManager, "UpdateDialog")
                    }
                }
                "3" -> {
                    val updateDialog = supportFragmentManager.findFragmentByTag("UpdateDialog") as UpdateDialog? ?: UpdateDialog()
                    //设置升级弹框的消息和确认取消回调方法
                    updateDialog.setMOnMenuClickListener(object : UpdateDialog.OnMenuClickListener {
                        override fun refuse() {}
                        override fun ensure() {
                            openBrowserAndDownloadApk(info.appLink)
                        }
                    })
                    updateDialog.setUpdateInfo(info)
                    if (updateDialog.isAdded.not() && updateDialog.isVisible.not() && updateDialog.isRemoving.not()) {
                        updateDialog.show(supportFragmentManager, "UpdateDialog")
                    }
                }
            }
        })
        viewModel.toastMsgLiveData.observe(this,{
            shortToast(it)
        })
        // Emits after changeGpsStatus. Only true flips flag and the switch, and false changes
        // nothing. Example: flag is true, the user confirms in GpsDialog, true arrives, so flag
        // becomes false and the switch is deselected.
        viewModel.gpsStatus.observe(this,Observer {
            if (it){
                flag = !flag
                findViewById<ImageView>(R.id.set_function_switch_button)?.isSelected = flag
            }
        })
        // The GPS row is visible only when the extra is true. A missing key defaults to false and
        // hides it, and with no extras at all the layout's visibility stands.
        if (intent != null && intent?.extras != null) {
            intent.extras!!.containsKey("installDevice")
            val flag = intent.extras?.getBoolean("installDevice", false)
            if (flag == true) {
                findViewById<ConstraintLayout>(R.id.set_function_gps_layout).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.set_function_gps_layout).visibility = View.GONE
            }


        }
    }

    //尝试跳转到浏览器下载新版程序
    internal fun openBrowserAndDownloadApk(apkUrl: String?) {

        // A null or empty link only shows a toast. Otherwise the URL is handed to whichever app
        // handles ACTION_VIEW for it.
        if (apkUrl ==null || apkUrl.isEmpty()) {
            shortToast("新版App下载地址为空")
        } else {
            val intent = Intent()
            intent.data = Uri.parse(apkUrl)
            intent.action = Intent.ACTION_VIEW
            startActivity(intent)
        }

    }

    override fun addListener() {
        findViewById<AppCompatTextView>(R.id.set_function_set_invite_code_copy).setOnClickListener {
            // The trimmed text is used only for the emptiness test. The clip copies the untrimmed
            // text re-read from the view.
            val inviteCode = findViewById<AppCompatTextView>(R.id.set_function_set_invite_code).text.trim()
            if (inviteCode.isNotEmpty()) {
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("Label", "${findViewById<AppCompatTextView>(R.id.set_function_set_invite_code).text}")
                clipboardManager.setPrimaryClip(clipData)
                ToastUtil.showShort("复制成功")
            } else {
                ToastUtil.showShort("邀请码不存在，复制失败")
            }
        }
        findViewById<AppCompatTextView>(R.id.set_function_user_protocol).setOnClickListener {
            LoadUrlActivity.startActivity(
                this,
                "https://m.app.example/deal/appDeal/app-service.html"
            )
        }
        findViewById<AppCompatTextView>(R.id.set_function_private_protocol).setOnClickListener {
            LoadUrlActivity.startActivity(this,"https://m.app.example/deal/appDeal/app-privacy.html")
        }
        findViewById<AppCompatTextView>(R.id.set_function_set_address).setOnClickListener {
            startActivity(Intent(this, MallAddressActivity::class.java))
        }
        findViewById<AppCompatTextView>(R.id.set_function_set_withdrawal).setOnClickListener {
            startActivity(Intent(this, WithDrawAccountManagerActivity::class.java))
        }
        findViewById<AppCompatTextView>(R.id.set_function_set_message).setOnClickListener {
            startActivity(Intent(this, PersonalMessageActivity::class.java))
        }
        // Clears the push alias by setting it to an empty string for the app's scene, clears the
        // stored login, and posts "user_logout" to login observers before closing the screen.
        // postValue delivers on the main thread later, not inline.
        findViewById<AppCompatTextView>(R.id.set_function_logout).setOnClickListener {
            JPushInterface.setAlias(this, MyApp.instance.scene, "")
            LoginInfo.userLogOut()
            LoginStatusManager.instance.userLoginStatusLiveData.postValue("user_logout")
            finish()
        }
        findViewById<AppCompatTextView>(R.id.set_function_set_address_setup).setOnClickListener {
           startActivity(Intent(this,MessageServiceSetupActivity::class.java))
        }
        findViewById<ConstraintLayout>(R.id.set_function_customer_layout).setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + "400-123-4567")
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.set_function_switch_button).setOnClickListener {
           // When GPS is on (flag true) a GpsDialog is shown, and when it is off a GpsOpenDialog
           // is shown. Both confirm with the same changeGpsStatus call and ignore refusal. The
           // switch itself changes only when the gpsStatus observer fires.
           if (flag){
               val gpsDialog = supportFragmentManager.findFragmentByTag("GpsDialog") as GpsDialog?
                   ?: GpsDialog()
               //设置弹框的确认取消回调方法
               gpsDialog.setMOnMenuClickListener(object : GpsDialog.OnMenuClickListener {
                   override fun refuse() {

                   }
                   override fun ensure() {
                       viewModel.changeGpsStatus()
                   }
               })
               if (gpsDialog.isAdded.not() && gpsDialog.isVisible.not() && gpsDialog.isRemoving.not()) {
                   gpsDialog.show(supportFragmentManager, "GpsDialog")
               }
           } else {
               val gpsDialog = supportFragmentManager.findFragmentByTag("GpsOpenDialog") as GpsOpenDialog?
                   ?: GpsOpenDialog()
               //设置弹框的确认取消回调方法
               gpsDialog.setMOnMenuClickListener(object : GpsOpenDialog.OnMenuClickListener {
                   override fun refuse() {

                   }

                   override fun ensure() {
                       viewModel.changeGpsStatus()
                   }
               })
               if (gpsDialog.isAdded.not() && gpsDialog.isVisible.not() && gpsDialog.isRemoving.not()) {
                   gpsDialog.show(supportFragmentManager, "GpsOpenDialog")
               }
           }
        }

        // Only sends the request. Any dialog is shown later by the versionLiveData observer in
        // initData.
        findViewById<AppCompatTextView>(R.id.set_function_current_ver).setOnClickListener {
            viewModel.getVersionInfo()
        }
    }
    companion object {
        const val GOODSID = "goods_id"
        /**
         * Launches this screen with the installDevice boolean in the extras, which initData reads
         * to decide whether the GPS row is visible.
         */
        fun startActivity(activity: Activity, installDevice:Boolean) {
            // putExtras returns the same intent, so let yields the configured intent that is
            // passed to startActivity.
            activity.startActivity(Intent(activity, SettingActivity::class.java).let { intent ->
                val bundle = Bundle().apply {
                    putBoolean("installDevice", installDevice)
                }
                intent.putExtras(bundle)
            })
        }
    }

}
