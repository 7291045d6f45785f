/*
 * Robolectric tests that walk the app's account, profile and settings screens as a user would,
 * through an AppDriver, and check the activity reached, the latest toast and the values the
 * backend keeps for a mobile number. Each test gets its driver from serve or signedInMain and uses
 * a mobile number of its own. Taps are followed by follow or settle so that the next activity
 * comes up and pending requests finish before anything is asserted. The profile helper reads the
 * profile object the backend holds for a number, so a test can confirm that an edit really reached
 * the backend.
 */
package com.obnevan.account

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.dx.mobile.captcha.DXCaptchaView
import com.obnevan.R
import com.obnevan.activity.FeedBackActivity
import com.obnevan.activity.FlashingActivity
import com.obnevan.activity.LoginWithOtherActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.MallAddressActivity
import com.obnevan.activity.MessageActivity
import com.obnevan.activity.OnlineServiceActivity
import com.obnevan.activity.PersonalMessageActivity
import com.obnevan.activity.RegisterActivity
import com.obnevan.activity.SettingActivity
import com.obnevan.activity.UpdataNameActivity
import com.obnevan.activity.WithDrawAccountManagerActivity
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import com.obnevan.mall.tapText
import com.obnevan.model.BindAliasUtils
import com.obnevan.model.LoginInfo
import com.obnevan.widget.CustomerDialog
import com.obnevan.widget.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.keptValue
import java.io.File
import java.nio.file.Files

/** The account, profile and settings jobs, each from where a user meets it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : StartTestBase() {
    /** The profile fields the stand-in keeps for the user. */
    private fun profile(mobile: String) = server!!.keptValue(mobile, "profile") as JsonObject

    @Test
    fun signInFromMineFallsBackFromOneTapToSmsSignIn() {
        val app = serve()
        app.openMine()
        // Signed out, the Mine tab shows its signed-out layout before sign-in starts.
        assertTrue(app.visible(R.id.mine_no_login_conslayout))
        app.tap(R.id.mine_fragment_tv_login)
        // no carrier here: one-tap sign-in has no masked number and hands over to the SMS screen
        assertEquals(LoginWithOtherActivity::class.java, app.follow(2_000)!!.javaClass)
        app.signIn("13800000001")
        assertEquals(MainActivity::class.java, app.follow(2_000)!!.javaClass)
        assertEquals("登录成功", lastToast())
        assertTrue(app.visible(R.id.mine_ready_login_conslayout))
        // The default display name is the prefix 用户 followed by the number with its middle four
        // digits masked, so 13800000001 shows as 用户138****0001.
        assertEquals("用户138****0001", app.find<TextView>(R.id.my_name)!!.text.toString())
    }

    @Test
    fun registerKeepsTheNewUserAndSignsIn() {
        val app = serve()
        app.openMine()
        app.tap(R.id.mine_fragment_tv_login)
        app.follow(2_000)
        app.tap(R.id.tv_right_toolbar)   // 快速注册
        assertEquals(RegisterActivity::class.java, app.follow()!!.javaClass)
        val mobile = "13900000009"
        app.find<EditText>(R.id.register_et_secret)!!.setText(mobile)
        app.find<CheckBox>(R.id.register_tv_agree)!!.isChecked = true
        app.tap(R.id.register_tv_get_code)
        app.settle(300)
        (ShadowDialog.getLatestDialog()).findViewById<DXCaptchaView>(R.id.cv_captcha).Bridge().onSlideDone()
        app.settle(1_000)
        // The code the backend issued for this number, which the user would have read from the
        // SMS.
        val code = server!!.smsCode(mobile)!!
        // a wrong code gets the stand-in's message and keeps the screen
        app.find<EditText>(R.id.register_et_code)!!.setText(if (code == "000000") "111111" else "000000")
        app.tap(R.id.register_tv_login)
        app.settle(1_000)
        assertEquals("验证码错误或已过期", lastToast())
        // The refused attempt must not create the user.
        assertFalse(server!!.hasUser(mobile))
        app.find<EditText>(R.id.register_et_code)!!.setText(code)
        app.tap(R.id.register_tv_login)
        // The issued code registers the user and returns to the main screen already signed in.
        assertEquals(MainActivity::class.java, app.follow(2_000)!!.javaClass)
        assertTrue(server!!.hasUser(mobile))
        assertEquals("用户139****0009", app.find<TextView>(R.id.my_name)!!.text.toString())
    }

    @Test
    fun registeringATakenNumberIsRefused() {
        // The number is first registered by signing in, then signed out through settings, so the
        // register screen can be reached from the signed-out Mine tab.
        val app = signedInMain("13800000002").mineTab()
        app.tap(R.id.my_set)
        app.follow()
        app.tap(R.id.set_function_logout)
        app.follow()
        app.tap(R.id.mine_fragment_tv_login)
        app.follow(2_000)
        app.tap(R.id.tv_right_toolbar)
        app.follow()
        app.find<EditText>(R.id.register_et_secret)!!.setText("13800000002")
        app.find<CheckBox>(R.id.register_tv_agree)!!.isChecked = true
        app.tap(R.id.register_tv_get_code)
        app.settle(300)
        (ShadowDialog.getLatestDialog()).findViewById<DXCaptchaView>(R.id.cv_captcha).Bridge().onSlideDone()
        app.settle(1_000)
        app.find<EditText>(R.id.register_et_code)!!.setText(server!!.smsCode("13800000002"))
        app.tap(R.id.register_tv_login)
        app.settle(1_000)
        assertEquals("该手机号已注册，请直接登录", lastToast())
        // The refusal leaves the user on the register screen.
        assertEquals(RegisterActivity::class.java, app.current!!.javaClass)
    }

    @Test
    fun logOutShowsTheSignedOutMineTabAndGatedEntriesAskForSignIn() {
        val app = signedInMain("13800000003").mineTab()
        app.tap(R.id.my_set)
        assertEquals(SettingActivity::class.java, app.follow()!!.javaClass)
        app.tap(R.id.set_function_logout)
        assertEquals(MainActivity::class.java, app.follow()!!.javaClass)
        // Logging out clears the stored sign-in token.
        assertNull(LoginInfo.get()?.token)
        assertTrue(app.visible(R.id.mine_no_login_conslayout))
        assertFalse(app.visible(R.id.mine_ready_login_conslayout))
        app.tap(R.id.my_tv_function_shop_car)   // the cart needs a sign-in
        assertEquals(LoginWithOtherActivity::class.java, app.follow(2_000)!!.javaClass)
    }

    @Test
    fun newerVersionIsDownloadedAndHandedToTheInstaller() {
        val dir = Files.createTempDirectory("seed").toFile().apply { deleteOnExit() }
        // The seed files are copied into a temporary directory, so the version edit below changes
        // only this test's copy; the pattern matches seed.json and every seed-<name>.json.
        File("stubs/server").listFiles { f -> f.name.matches(Regex("seed(-.+)?\\.json")) }!!.forEach { it.copyTo(File(dir, it.name)) }
        // Raising latestVersion from 1.0.0 to 9.0.0 makes the backend report a newer version,
        // which brings up the update dialog on the splash screen.
        File(dir, "seed.json").apply { writeText(readText().replace("\"latestVersion\": \"1.0.0\"", "\"latestVersion\": \"9.0.0\"")) }
        val app = serve(File(dir, "seed.json"))
        firstStart(app)
        val splash = app.follow(6_000)!!
        assertEquals(FlashingActivity::class.java, splash.javaClass)
        assertTrue(app.dialogs().any { it is UpdateDialog })
        app.tapText("立即更新", 2_000)
        // The progress view shows the version being downloaded.
        assertTrue(app.texts().toString(), app.texts().contains("V9.0.0"))
        val saved = File(splash.getExternalFilesDir(null), "download/com.obnevan-app.apk")
        // The download is written to download/com.obnevan-app.apk under the app's external files
        // directory, holding exactly the body the backend served.
        assertEquals("stand-in package of version 9.0.0", saved.readText())

        // without leave to install from this source, the app asks for it in the system settings first
        app.tapText("安装", 0)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("需要打开允许来自此来源，请去设置中开启此权限", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle(300)
        val settings = shadowOf(splash).nextStartedActivityForResult!!.intent
        // A started activity is listed in both the for-result list and the plain list, so this
        // second call removes the settings intent and handedOff later returns the installer intent
        // instead.
        shadowOf(splash).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        shadowOf(splash.packageManager).setCanRequestPackageInstalls(true)   // the user allows it there
        // Hands the settings result back to the activity, which then goes on to install now that
        // permission is granted.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null)
        val install = app.handedOff()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The package is shared through the app's file provider as a content URI rather than a
        // file path.
        assertEquals("content://com.obnevan.fileProvider/download/com.obnevan-app.apk", install.data.toString())
    }

    @Test
    fun editProfileNameGenderAndAvatar() {
        val mobile = "13800000004"
        val app = signedInMain(mobile).mineTab()
        app.tap(R.id.mine_header)
        assertEquals(PersonalMessageActivity::class.java, app.follow()!!.javaClass)
        assertEquals("138****0004", app.find<TextView>(R.id.personal_user_phone_set)!!.text.toString())
        // An unset gender shows the placeholder 设置.
        assertEquals("设置", app.find<TextView>(R.id.personal_user_sex_set)!!.text.toString())

        app.tap(R.id.personal_nike_name)
        assertEquals(UpdataNameActivity::class.java, app.follow()!!.javaClass)
        app.find<EditText>(R.id.updata_name)!!.setText("车主小王")
        app.tap(R.id.updata_name_save)
        assertEquals(PersonalMessageActivity::class.java, app.follow(1_500)!!.javaClass)
        assertEquals("修改成功", lastToast())
        assertEquals("车主小王", app.find<TextView>(R.id.personal_nike_name_set)!!.text.toString())

        app.tap(R.id.personal_user_sex)
        app.settle(300)
        app.tapText("女", 1_000)
        // The backend stores the female choice as the string "1".
        assertEquals("1", profile(mobile)["sex"].asString)

        // the birthday picker: the year wheel tapped two rows above its middle, then confirmed
        app.tap(R.id.personal_user_birthday)
        app.settle(300)
        val birthday = app.turnDateWheel(0, 2)
        app.tap(R.id.time_pick_tv_confirm)
        app.settle(1_000)
        assertEquals(birthday, app.find<TextView>(R.id.personal_user_birthday_set)!!.text.toString())
        // The date the wheels show must appear both on the screen and in the stored profile.
        assertEquals(birthday, profile(mobile)["birthday"].asString)

        app.tap(R.id.personal_user_header)
        app.pickPicture(pictureFile("avatar"))
        val avatar = profile(mobile)["headImg"].asString
        // The picked picture is uploaded, and the stored avatar is a URL under the backend's
        // upload/ path.
        assertTrue(avatar, avatar.startsWith(server!!.url() + "upload/"))

        // again on the Mine tab, pulled to refresh: the new name
        assertEquals(MainActivity::class.java, app.back()!!.javaClass)
        app.pullToRefresh(R.id.mine_srl_refresh)
        assertEquals("车主小王", app.find<TextView>(R.id.my_name)!!.text.toString())
        app.tap(R.id.mine_header)
        app.follow()
        // Reopening the profile page shows the gender and birthday read back from the backend.
        assertEquals("女", app.find<TextView>(R.id.personal_user_sex_set)!!.text.toString())
        assertEquals(birthday, app.find<TextView>(R.id.personal_user_birthday_set)!!.text.toString())
    }

    @Test
    fun settingsCopyOpenAndSwitch() {
        val mobile = "13800000005"
        val app = signedInMain(mobile).mineTab()
        val main = app.current!!
        app.tap(R.id.my_set)
        assertEquals(SettingActivity::class.java, app.follow()!!.javaClass)
        // Without the installDevice extra the GPS row stays hidden.
        assertFalse("no device installed: no GPS row", app.visible(R.id.set_function_gps_layout))
        val code = app.find<TextView>(R.id.set_function_set_invite_code)!!.text.toString()
        assertTrue(code, code.isNotEmpty())
        app.tap(R.id.set_function_set_invite_code_copy)
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copying puts the shown invite code into the clipboard as its first item.
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", lastToast())

        // turning notifications off asks first
        app.tapText("消息通知")
        app.tap(R.id.message_service_setup_sb)
        // Confirming the prompt is what actually turns notifications off.
        app.tapText("确定")
        assertFalse(BindAliasUtils.instance.openStatus())
        app.back()

        app.tap(R.id.set_function_user_protocol)
        val page = app.follow()!!
        assertEquals(LoadUrlActivity::class.java, page.javaClass)
        // The service agreement opens in LoadUrlActivity, with its address passed in the loadUrl
        // extra.
        assertEquals("https://m.app.example/deal/appDeal/app-service.html", page.intent.getStringExtra("loadUrl"))
        app.back()
        app.tap(R.id.set_function_set_address)
        assertEquals(MallAddressActivity::class.java, app.follow()!!.javaClass)
        app.back()
        app.tap(R.id.set_function_set_withdrawal)
        assertEquals(WithDrawAccountManagerActivity::class.java, app.follow()!!.javaClass)
        app.back()
        app.tap(R.id.set_function_customer_layout)
        // The customer row hands off to the phone dialer with a tel: URI instead of opening an app
        // screen.
        assertEquals("tel:400-123-4567", app.handedOff()!!.data.toString())

        // a user with a device installed gets the GPS row: switched on, kept by the stand-in
        app.back()
        // Starting settings with installDevice set to true is what shows the GPS row.
        app.start(Intent(main, SettingActivity::class.java).putExtra("installDevice", true))
        assertTrue(app.visible(R.id.set_function_gps_layout))
        assertFalse(app.find<ImageView>(R.id.set_function_switch_button)!!.isSelected)
        app.tap(R.id.set_function_switch_button)
        app.settle(300)
        // Confirming in the GPS dialog sends the change to the backend; the settle lets the
        // request finish before the toast is read.
        app.tap(R.id.gps_open_right)
        app.settle(1_000)
        assertEquals("变更成功", lastToast())
        assertTrue(app.find<ImageView>(R.id.set_function_switch_button)!!.isSelected)
        // The backend stores the switched-on state as gpsStatus 1.
        assertEquals(1, profile(mobile)["gpsStatus"].asInt)
    }

    @Test
    fun messagesFeedbackHelpAndCustomerService() {
        val mobile = "13800000006"
        val app = signedInMain(mobile).mineTab()
        app.tap(R.id.my_message)
        assertEquals(MessageActivity::class.java, app.follow()!!.javaClass)
        assertTrue(app.texts().contains("消息中心"))
        app.back()

        app.tap(R.id.mainMine_tvGJ07)   // 意见反馈
        assertEquals(FeedBackActivity::class.java, app.follow()!!.javaClass)
        app.tap(R.id.feed_back_submit)
        // An empty feedback is refused with a toast, and the screen stays open.
        assertEquals("请输入要反馈的内容", lastToast())
        app.find<EditText>(R.id.feed_back_edit)!!.setText("洗车预约希望能选时间段")
        // a picture from the gallery, uploaded, then listed before the add tile
        val pictures = app.find<RecyclerView>(R.id.feed_back_add_pic_recycler)!!
        // The list starts with only the add tile, at position 0.
        pictures.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.feed_back_img_add).performClick()
        app.pickPicture(pictureFile("feedback"))
        // Two items: the uploaded picture plus the add tile.
        assertEquals(2, pictures.adapter!!.itemCount)
        app.tap(R.id.feed_back_submit)
        assertEquals(MainActivity::class.java, app.follow(1_500)!!.javaClass)
        assertEquals("反馈成功", lastToast())
        // Exactly one feedback entry is kept for this number, holding the text and the picture
        // URL.
        val feedback = (server!!.keptValue(mobile, "feedback") as List<*>).single() as JsonObject
        assertEquals("洗车预约希望能选时间段", feedback["content"].asString)
        val picture = feedback["images"].asJsonArray.single().asString
        assertTrue(picture, picture.startsWith(server!!.url() + "upload/"))

        app.tap(R.id.mainMine_tvGJ06)   // 帮助中心
        // The help center opens at the address held in Constants.MY_HELP_CENTER.
        assertEquals(Constants.MY_HELP_CENTER, app.follow()!!.intent.getStringExtra("loadUrl"))
        app.back()
        app.tap(R.id.mainMine_tvGJ8)    // 联系客服: call
        app.settle(300)
        assertTrue(app.dialogs().any { it is CustomerDialog })
        app.tap(R.id.customer_phone)
        // The phone choice in the customer dialog hands off a dial intent to the same number as
        // the settings row.
        assertEquals("tel:400-123-4567", app.handedOff()!!.data.toString())
        app.settle(300)
        app.tap(R.id.mainMine_tvGJ8)    // 联系客服: online
        app.settle(300)
        app.tap(R.id.customer_online)
        // The online choice in the customer dialog opens the in-app service screen.
        assertEquals(OnlineServiceActivity::class.java, app.follow()!!.javaClass)
    }
}
