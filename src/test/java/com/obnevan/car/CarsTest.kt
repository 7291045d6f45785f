/*
 * Drives the car screens of a signed-in app as a user would. The app is driven through tap,
 * tapText, typePlate and pick, while the server is read and seeded through plates, addCar and api.
 * Tests that need cars add them with addCar before opening a screen, so the screen loads them on
 * start. Checks look both at the screen and at what the server kept, and each test starts from
 * signedInMain, except the last, which starts from serve and launch.
 */
package com.obnevan.car

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obnevan.R
import com.obnevan.activity.AddCarActivity
import com.obnevan.activity.CarConditionActivity
import com.obnevan.activity.SelectAreaActivity
import com.obnevan.activity.GetPriceSuccessActivity
import com.obnevan.activity.GetPriceActivity
import com.obnevan.activity.ChooseCarModelActivity
import com.obnevan.activity.CarInfoDetailActivity
import com.obnevan.activity.CarLocationActivity
import com.obnevan.activity.CarTrajectoryActivity
import com.obnevan.activity.GarageActivity
import com.obnevan.activity.HistoryBaoDanActivity
import com.obnevan.activity.LookBaoDanActivity
import com.obnevan.activity.MainActivity
import com.obnevan.activity.MyCarActivity
import com.obnevan.activity.MyInsurancePolicyActivity
import com.obnevan.activity.PdfActivity
import com.obnevan.activity.PolicyMessageActivity
import com.obnevan.activity.SelectCarModelActivity
import com.obnevan.activity.UploadPolicyActivity
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Router
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.keptValue

/** Cars: the short add form, my cars (page, default, delete), the garage, a car's detail, its policies, device tiles. */
@RunWith(RobolectricTestRunner::class)
class CarsTest : StartTestBase() {
    /**
     * Throws if the view is missing.
     */
    private fun AppDriver.text(id: Int) = find<TextView>(id)!!.text.toString()

    /**
     * Passes when each wanted string appears inside any shown text. A failure message lists the
     * screen and all its texts.
     */
    private fun AppDriver.shows(vararg wanted: String) {
        val shown = texts()
        wanted.forEach { w -> assertTrue("\"$w\" on ${current?.javaClass?.simpleName}: $shown", shown.any { w in it }) }
    }

    /** Mine tab, then 我的车库. */
    private fun AppDriver.openMyCars(): MyCarActivity {
        // The settle lets the mine tab load before its garage entry is tapped.
        tap(R.id.main_bottom_navigation_rb_mine)
        settle(2_000)
        tap(R.id.my_tv_function_garage)
        return follow(2_000) as MyCarActivity
    }

    /** The page of the car pager that is on the screen. */
    private fun ViewPager.shownPage(): View = (0 until childCount).map { getChildAt(it) }.first { it.left == scrollX }

    @Test
    fun shortFormAddsACarWithThePlateKeyboard() {
        val app = signedInMain()
        // Router opens the short add form.
        Router.startActivity(app.current!!, Router.PAGE_ADD_CAR, null)
        assertEquals(AddCarActivity::class.java, app.follow()!!.javaClass)
        app.shows("添加爱车", "车牌号", "车型", "行驶里程", "保存")

        // The save checks come in order: the plate first, then the model, and neither one needs
        // the mileage.
        app.tap(R.id.addCar_tvSave)
        assertEquals("请输入车牌号", lastToast())
        app.tap(R.id.addCar_tvCarNum)
        // Each character is tapped as a key, with the province first, then confirmed.
        app.typePlate("川A12345")
        assertEquals("川A12345", app.text(R.id.addCar_tvCarNum))
        app.tap(R.id.addCar_tvSave)
        assertEquals("请选择车型", lastToast())

        app.tap(R.id.addCar_tvSelect)
        assertEquals(SelectCarModelActivity::class.java, app.follow(2_000)!!.javaClass)
        app.shows("热门品牌", "奥迪", "本田", "大众")
        // tapText looks in the popup before the screen, so the series name is found in the popup
        // that the brand opened.
        app.tapText("本田")   // the brand's series in a popup
        app.tapText("雅阁")
        assertEquals(AddCarActivity::class.java, app.follow()!!.javaClass)
        // The chosen model shows as brand and series joined by a hyphen.
        assertEquals("本田-雅阁", app.text(R.id.addCar_tvSelect))
        app.find<EditText>(R.id.addCar_tvKM)!!.setText("12000")
        app.tap(R.id.addCar_tvSave)
        // A successful save goes back to the main screen, and the server then holds exactly the
        // one plate.
        assertEquals(MainActivity::class.java, app.follow(2_000)!!.javaClass)
        assertEquals(listOf("川A12345"), plates())

        // the same plate again: the stand-in refuses it and the form stays with its message
        Router.startActivity(app.current!!, Router.PAGE_ADD_CAR, null)
        app.follow()
        app.tap(R.id.addCar_tvCarNum)
        app.typePlate("川A12345")
        app.tap(R.id.addCar_tvSelect)
        app.follow(2_000)
        // A different model is chosen, so the refusal can come only from the plate.
        app.tapText("大众")
        app.tapText("朗逸")
        app.follow()
        app.tap(R.id.addCar_tvSave)
        app.settle(1_000)
        assertEquals("该车辆已添加", lastToast())
        assertEquals(AddCarActivity::class.java, app.current!!.javaClass)
        assertEquals(listOf("川A12345"), plates())
    }

    @Test
    fun myCarsPageByPageMakeDefaultAndDelete() {
        val app = signedInMain()
        // Both cars go to the server before my cars opens, so the pager gets one page per car.
        addCar("川A12345")
        addCar("川B88888")
        val myCar = app.openMyCars()
        val pager = myCar.findViewById<ViewPager>(R.id.myCar_banner1)
        assertEquals(2, pager.adapter!!.count)
        app.shows("我的爱车", "川A12345", "默认车辆", "本田", "历史保单")

        // the second car: make it the default; the list comes back with it first
        pager.currentItem = 1
        app.settle(500)
        // Tapping the status of a car that is not the default makes it the default.
        pager.shownPage().findViewById<View>(R.id.itemMyCar_tvStatus).performClick()
        app.settle(2_000)
        assertEquals(listOf("川B88888", "川A12345"), plates())
        // The new default comes first on the server, and the pager goes back to page 0.
        assertEquals(0, pager.currentItem)
        assertEquals("川B88888", pager.shownPage().findViewById<TextView>(R.id.itemMyCar_tvCarNum).text.toString())
        assertEquals("默认车辆", pager.shownPage().findViewById<TextView>(R.id.itemMyCar_tvStatus).text.toString())

        // delete it: the code asks first
        pager.shownPage().findViewById<View>(R.id.itemMyCar_ivDelete).performClick()
        // Delete shows an AlertDialog, and only its positive button deletes.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确定删除？", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle(2_000)
        assertEquals(listOf("川A12345"), plates())
        // The pager is rebuilt with the one car left.
        assertEquals(1, pager.adapter!!.count)
        app.shows("川A12345", "默认车辆")

        // the garage (Router CARLIST) lists the same cars; deleting there asks with the plate
        addCar("川C55555")
        Router.startActivity(myCar, Router.PAGE_CAR_LIST, null)
        assertEquals(GarageActivity::class.java, app.follow(2_000)!!.javaClass)
        app.shows("我的车库", "川A12345", "已设为默认", "川C55555", "设为默认")
        val rows = app.find<RecyclerView>(R.id.garage_rv)!!
        // The second row is the car that is not the default, listed after the default one.
        rows.getChildAt(1).findViewById<View>(R.id.garage_car_tv_default_delete).performClick()
        app.settle(300)
        app.shows("确定删除车辆川C55555吗？")
        // viewWithText looks in dialogs before the screen, so the dialog's button is the one
        // tapped.
        app.tapText("删除")
        app.settle(1_000)
        // The server and the garage list are both left with one car.
        assertEquals(listOf("川A12345"), plates())
        assertEquals(1, rows.adapter!!.itemCount)
    }

    @Test
    fun garageRowOpensTheCarsDetail() {
        val app = signedInMain()
        addCar("川A12345")
        Router.startActivity(app.current!!, Router.PAGE_CAR_LIST, null)
        app.follow(2_000)
        // The plate text is not clickable itself, so tapShown climbs to the row that has the
        // listener.
        app.tapText("川A12345")
        assertEquals(CarInfoDetailActivity::class.java, app.follow(2_000)!!.javaClass)
        assertEquals("川A12345", app.text(R.id.car_info_detail_tv_plant))
        assertEquals("本田", app.text(R.id.car_info_detail_tv_brand))
        // The detail shows no device installed for this plate.
        assertEquals("未安装", app.text(R.id.car_info_detail_tv_status_value))
        // the insurers' records for the plate: compulsory and commercial
        app.shows("交强险", "商业险", "平安保险", "2024-03-01")
    }

    @Test
    fun aCarsPoliciesHistoryAndPdf() {
        val app = signedInMain()
        addCar("川A12345")
        app.openMyCars()
        // My cars shows the insurers' policy records for the car's plate, with each record's
        // period.
        app.shows("交强险信息", "商业险信息", "平安保险", "2023-03-02 -- 2024-03-01")

        app.tap(R.id.myCar_tvBottom)
        assertEquals(HistoryBaoDanActivity::class.java, app.follow(2_000)!!.javaClass)
        // The holder's ID shows only its first six and last four digits, with eight asterisks
        // between.
        app.shows("全部保单", "交强险信息", "商业险信息", "510104********1230")
        val rows = app.find<RecyclerView>(R.id.historyBaoDan_RV)!!
        assertEquals(2, rows.adapter!!.itemCount)
        // The second text of the first row opens that policy.
        rows.getChildAt(0).findViewById<View>(R.id.itemHistoryBaoDan_tv2).performClick()
        assertEquals(LookBaoDanActivity::class.java, app.follow()!!.javaClass)
        app.shows("交强险", "川A12345", "张三", "平安保险", "PDZA202301000001", "点击预览")

        app.tapText("点击预览")
        val pdf = app.follow(2_000) as PdfActivity
        // The PDF screen gets the policy file's URL in its PDFURL extra.
        assertTrue(pdf.intent.getStringExtra(PdfActivity.PDFURL)!!.endsWith("policy-9001.pdf"))
        app.shows("查看保单")
    }

    @Test
    fun myPoliciesListUploadAndView() {
        val app = signedInMain()
        addCar("川A12345")
        val from = app.current!!
        // The policy list is opened directly from the current activity.
        from.startActivity(Intent(from, MyInsurancePolicyActivity::class.java))
        assertEquals(MyInsurancePolicyActivity::class.java, app.follow(2_000)!!.javaClass)
        app.shows("我的保单", "交强险", "商业险", "川A12345", "上传保单")
        val rows = app.find<RecyclerView>(R.id.policy_recycler)!!
        assertEquals(2, rows.adapter!!.itemCount)
        // an insurer's policy opens its PDF
        rows.getChildAt(0).findViewById<View>(R.id.my_policy_see_policy_btn).performClick()
        app.settle(1_000)
        assertEquals(PdfActivity::class.java, app.follow(2_000)!!.javaClass)
        // Finishing the PDF screen leads back to the policy list.
        app.current!!.finish()
        app.follow()

        app.tap(R.id.policy_upload_btn)
        assertEquals(PolicyMessageActivity::class.java, app.follow()!!.javaClass)
        app.tap(R.id.policy_message_tv_plate)
        app.typePlate("川B88888")
        // Commercial insurance is kept as insureType 2, which is checked below.
        app.tap(R.id.policy_message_rb_commercial)
        app.tap(R.id.policy_message_tv_effect)
        // The date popup opens on today, and its confirm is found in the popup first.
        app.tapText("确定")   // today
        val today = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
        assertEquals(today, app.text(R.id.policy_message_tv_effect))
        app.tap(R.id.policy_message_tv_expire)
        app.tapText("确定")
        app.tap(R.id.policy_message_tv_submit)
        // An expiry equal to the effective date is refused, so the expiry must be strictly later.
        assertEquals("到期日期需晚于生效日期", lastToast())
        app.tap(R.id.policy_message_tv_expire)
        app.turnFirstWheel()   // a later year
        app.tapText("确定")
        app.tap(R.id.policy_message_tv_submit)
        // The photo is checked last, after plate and dates.
        assertEquals("请上传保单照片", lastToast())
        app.tap(R.id.policy_message_iv_policy)
        app.pick(app.picture("policy_photo.png"))
        app.tap(R.id.policy_message_tv_submit)
        app.settle(1_000)
        assertEquals("提交成功", lastToast())

        // back on the list, which now holds the uploaded policy; the stand-in keeps it as the user's own
        assertEquals(MyInsurancePolicyActivity::class.java, app.follow(2_000)!!.javaClass)
        val list = app.find<RecyclerView>(R.id.policy_recycler)!!
        assertEquals(3, list.adapter!!.itemCount)
        // Only rows that have been laid out have a view holder, so the list scrolls there before
        // findViewHolderForAdapterPosition.
        list.scrollToPosition(2)   // the user's own comes last
        app.settle(500)
        app.shows("川B88888")
        // the user's own policy opens its form again, filled in from the stand-in, to be uploaded anew
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.my_policy_see_policy_btn).performClick()
        assertEquals(UploadPolicyActivity::class.java, app.follow(2_000)!!.javaClass)
        app.shows("保单信息", "重新上传")
        assertEquals("川B88888", app.text(R.id.policy_message_tv_plate))
        // single throws unless exactly one kept policy has addType 1, the one the user uploaded.
        val own = api("cxj-api/interstellar/getPolicyList").getAsJsonArray("data").map { it.asJsonObject }.single { it["addType"].asString == "1" }
        assertEquals("川B88888", own["plateNo"].asString)
        assertEquals("2", own["insureType"].asString)
        assertEquals(today, own["gmtEffect"].asString)
        // The first four characters of each date are compared as year numbers.
        assertTrue(own["gmtExpire"].asString.take(4).toInt() > today.take(4).toInt())   // the year the wheel turned to
        // The picked photo was uploaded, and the policy keeps its upload path.
        assertTrue(own["policyImg"].asString.contains("/upload/"))
    }

    @Test
    fun priceInquiryBrandSeriesModelAreaAndCode() {
        val app = signedInMain()
        // Opened this way, picking a series leads on to the model list rather than back to a form.
        SelectCarModelActivity.startActivity(app.current!!, "home")
        assertEquals(SelectCarModelActivity::class.java, app.follow(2_000)!!.javaClass)
        app.tapText("本田")   // the brand's series in a popup
        app.tapText("雅阁")
        assertEquals(ChooseCarModelActivity::class.java, app.follow(2_000)!!.javaClass)
        app.shows("选择车型", "2023款 260TURBO 精英版", "17.98")
        app.tapText("询底价")
        val price = app.follow(2_000) as GetPriceActivity
        app.shows("2023款 260TURBO 精英版", "17.98", "购车城市", "获取底价")
        app.tap(R.id.car_price_btn)
        assertEquals("请选择购车城市", lastToast())

        // the area picker, level by level (the mall's region tree)
        app.tap(R.id.car_select_city_layout)
        assertEquals(SelectAreaActivity::class.java, app.follow(2_000)!!.javaClass)
        // tapRow searches only inside the area list. Each tap loads the next level, hence the
        // settle after it.
        listOf("四川省", "成都市", "锦江区").forEach { app.tapRow(R.id.selectArea_RV, it); app.settle(1_000) }
        app.tap(R.id.select_area_sure)
        // The same price screen instance comes back with the area filled in.
        assertEquals(price, app.follow())
        // The three level names are joined with no separator.
        assertEquals("四川省成都市锦江区", app.text(R.id.car_select_city))
        // the button stays off while a field is empty; a short number gets no code
        app.find<EditText>(R.id.car_name)!!.setText("李四")
        // With a seven-digit number, the price button is not clickable, and a code request is
        // refused before the captcha.
        app.find<EditText>(R.id.car_phone)!!.setText("1390000")
        assertFalse(app.find<View>(R.id.car_price_btn)!!.isClickable)
        app.tap(R.id.car_get_code)
        assertEquals("请输入正确的手机号", lastToast())
        app.find<EditText>(R.id.car_phone)!!.setText("13900000001")
        app.tap(R.id.car_get_code)
        // The code request goes out only after the captcha handle is slid home.
        app.slideCaptcha()
        assertEquals("验证码已发送", lastToast())
        // The code is read back from the server object for that number.
        app.find<EditText>(R.id.car_code)!!.setText(server!!.smsCode("13900000001"))
        assertTrue(app.find<View>(R.id.car_price_btn)!!.isClickable)
        app.tap(R.id.car_price_btn)
        assertEquals(GetPriceSuccessActivity::class.java, app.follow(2_000)!!.javaClass)
        app.shows("询价结果", "提交成功", "询价已提交，稍后将有专人与您联系", "再次询价")
        // The inquiry is kept under the signed-in account, with exactly one entry. Its carType is
        // 1021, the same series id addCar sends for this series, and areaCode 510104 stands for
        // the district chosen.
        val kept = (server!!.keptValue("13800000000", "carInquiries") as List<*>).single() as com.google.gson.JsonObject
        assertEquals("李四", kept["name"].asString)
        assertEquals("13900000001", kept["phone"].asString)
        assertEquals("510104", kept["areaCode"].asString)
        assertEquals("1021", kept["carType"].asString)

        // Asking again goes back to the brand list.
        app.tapText("再次询价")
        assertEquals(SelectCarModelActivity::class.java, app.follow(2_000)!!.javaClass)
        app.shows("热门品牌", "奥迪")
    }

    @Test
    fun priceInquiryFoundBySearchWithAWrongCodeFails() {
        val app = signedInMain()
        SelectCarModelActivity.startActivity(app.current!!, "home")
        app.follow(2_000)
        app.tap(R.id.car_search_btn)
        // An empty search is refused before any request.
        assertEquals("请先输入你喜欢的汽车", lastToast())
        app.find<EditText>(R.id.car_model_et_search)!!.setText("朗逸")
        app.tap(R.id.car_search_btn)
        assertEquals(ChooseCarModelActivity::class.java, app.follow(2_000)!!.javaClass)
        app.shows("2023款 1.5L 自动新逸版")
        app.tapText("询底价")
        assertEquals(GetPriceActivity::class.java, app.follow(2_000)!!.javaClass)
        app.tap(R.id.car_select_city_layout)
        app.follow(2_000)
        app.tap(R.id.select_area_sure)
        // Confirming with no province chosen is refused.
        assertEquals("请选择所在省！", lastToast())
        listOf("四川省", "绵阳市", "涪城区").forEach { app.tapRow(R.id.selectArea_RV, it); app.settle(1_000) }
        app.tap(R.id.select_area_sure)
        app.follow()
        app.find<EditText>(R.id.car_name)!!.setText("李四")
        app.find<EditText>(R.id.car_phone)!!.setText("13900000001")
        // No code was requested, so the server must reject any code.
        app.find<EditText>(R.id.car_code)!!.setText("000000")   // no code was sent
        app.tap(R.id.car_price_btn)
        // A refused code still opens the result screen, but in its failed state, with the continue
        // button hidden and nothing kept for the account.
        assertEquals(GetPriceSuccessActivity::class.java, app.follow(2_000)!!.javaClass)
        assertEquals("验证码错误或已过期", lastToast())
        app.shows("询价失败", "很抱歉，暂时无法为您的车型报价，请稍后再试")
        assertEquals(View.INVISIBLE, app.find<View>(R.id.car_continue_btn)!!.visibility)
        assertEquals(null, server!!.keptValue("13800000000", "carInquiries"))
    }

    @Test
    fun deviceTilesOpenTheirWebPages() {
        val app = signedInMain()
        addCar("川A66666")   // sold with a recorder (A66) installed
        val myCar = app.openMyCars()
        // The device tiles and the device's serial number show for this car.
        app.shows("设备服务", "远程直播", "实时视频", "网络相册", "千里传音", "A66000123")

        app.tapText("实时视频")
        val web = app.follow()!!
        assertEquals(LoadUrlActivity::class.java, web.javaClass)
        // The web screen gets its page in the loadUrl extra, with the device serial as the sn
        // parameter.
        assertEquals("https://portal.example/#/realVideo?sn=A66000123", web.intent.getStringExtra("loadUrl"))
        web.finish()
        app.follow()

        // the user's GPS switch is off: location asks for it first
        app.tapText("实时位置")
        // With location off, the screen stays on my cars and only shows a toast.
        assertEquals(myCar, app.current)
        assertEquals("定位服务未开启，请在设置中打开定位", lastToast())
    }

    @Test
    fun conditionLocationAndTrajectoryOpenWithTheirTitles() {
        // Each screen is started from the same launched activity and checked by its title. It is
        // then finished, so the next one starts from that activity again.
        val app = serve()
        val from = app.launch()
        mapOf(CarConditionActivity::class.java to "车况", CarLocationActivity::class.java to "车辆位置",
            CarTrajectoryActivity::class.java to "行车轨迹").forEach { (screen, title) ->
            from.startActivity(Intent(from, screen))
            assertEquals(screen, app.follow()!!.javaClass)
            app.shows(title)
            app.current!!.finish()
            app.follow()
        }
    }
}
