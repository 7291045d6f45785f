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
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Router
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Cars: the short add form, my cars (page, default, delete), the garage, a car's detail, its policies, device tiles. */
@RunWith(RobolectricTestRunner::class)
class CarsTest : StartTestBase() {
    private fun signedIn(): AppDriver = serve().also { firstStart(it); it.signInToMain() }

    private fun AppDriver.text(id: Int) = find<TextView>(id)!!.text.toString()

    private fun AppDriver.shows(vararg wanted: String) {
        val shown = texts()
        wanted.forEach { w -> assertTrue("\"$w\" on ${current?.javaClass?.simpleName}: $shown", shown.any { w in it }) }
    }

    /** Mine tab, then 我的车库. */
    private fun AppDriver.openMyCars(): MyCarActivity {
        tap(R.id.main_bottom_navigation_rb_mine)
        settle(2_000)
        tap(R.id.my_tv_function_garage)
        return follow(2_000) as MyCarActivity
    }

    /** The page of the car pager that is on the screen. */
    private fun ViewPager.shownPage(): View = (0 until childCount).map { getChildAt(it) }.first { it.left == scrollX }

    @Test
    fun shortFormAddsACarWithThePlateKeyboard() {
        val app = signedIn()
        Router.startActivity(app.current!!, Router.PAGE_ADD_CAR, null)
        assertEquals(AddCarActivity::class.java, app.follow()!!.javaClass)
        app.shows("添加爱车", "车牌号", "车型", "行驶里程", "保存")

        app.tap(R.id.addCar_tvSave)
        assertEquals("请输入车牌号", lastToast())
        app.tap(R.id.addCar_tvCarNum)
        app.typePlate("川A12345")
        assertEquals("川A12345", app.text(R.id.addCar_tvCarNum))
        app.tap(R.id.addCar_tvSave)
        assertEquals("请选择车型", lastToast())

        app.tap(R.id.addCar_tvSelect)
        assertEquals(SelectCarModelActivity::class.java, app.follow(2_000)!!.javaClass)
        app.shows("热门品牌", "奥迪", "本田", "大众")
        app.tapText("本田")   // the brand's series in a popup
        app.tapText("雅阁")
        assertEquals(AddCarActivity::class.java, app.follow()!!.javaClass)
        assertEquals("本田-雅阁", app.text(R.id.addCar_tvSelect))
        app.find<EditText>(R.id.addCar_tvKM)!!.setText("12000")
        app.tap(R.id.addCar_tvSave)
        assertEquals(MainActivity::class.java, app.follow(2_000)!!.javaClass)
        assertEquals(listOf("川A12345"), plates())

        // the same plate again: the stand-in refuses it and the form stays with its message
        Router.startActivity(app.current!!, Router.PAGE_ADD_CAR, null)
        app.follow()
        app.tap(R.id.addCar_tvCarNum)
        app.typePlate("川A12345")
        app.tap(R.id.addCar_tvSelect)
        app.follow(2_000)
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
        val app = signedIn()
        addCar("川A12345")
        addCar("川B88888")
        val myCar = app.openMyCars()
        val pager = myCar.findViewById<ViewPager>(R.id.myCar_banner1)
        assertEquals(2, pager.adapter!!.count)
        app.shows("我的爱车", "川A12345", "默认车辆", "本田", "历史保单")

        // the second car: make it the default; the list comes back with it first
        pager.currentItem = 1
        app.settle(500)
        pager.shownPage().findViewById<View>(R.id.itemMyCar_tvStatus).performClick()
        app.settle(2_000)
        assertEquals(listOf("川B88888", "川A12345"), plates())
        assertEquals(0, pager.currentItem)
        assertEquals("川B88888", pager.shownPage().findViewById<TextView>(R.id.itemMyCar_tvCarNum).text.toString())
        assertEquals("默认车辆", pager.shownPage().findViewById<TextView>(R.id.itemMyCar_tvStatus).text.toString())

        // delete it: the code asks first
        pager.shownPage().findViewById<View>(R.id.itemMyCar_ivDelete).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确定删除？", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.settle(2_000)
        assertEquals(listOf("川A12345"), plates())
        assertEquals(1, pager.adapter!!.count)
        app.shows("川A12345", "默认车辆")

        // the garage (Router CARLIST) lists the same cars; deleting there asks with the plate
        addCar("川C55555")
        Router.startActivity(myCar, Router.PAGE_CAR_LIST, null)
        assertEquals(GarageActivity::class.java, app.follow(2_000)!!.javaClass)
        app.shows("我的车库", "川A12345", "已设为默认", "川C55555", "设为默认")
        val rows = app.find<RecyclerView>(R.id.garage_rv)!!
        rows.getChildAt(1).findViewById<View>(R.id.garage_car_tv_default_delete).performClick()
        app.settle(300)
        app.shows("确定删除车辆川C55555吗？")
        app.tapText("删除")
        app.settle(1_000)
        assertEquals(listOf("川A12345"), plates())
        assertEquals(1, rows.adapter!!.itemCount)
    }

    @Test
    fun garageRowOpensTheCarsDetail() {
        val app = signedIn()
        addCar("川A12345")
        Router.startActivity(app.current!!, Router.PAGE_CAR_LIST, null)
        app.follow(2_000)
        app.tapText("川A12345")
        assertEquals(CarInfoDetailActivity::class.java, app.follow(2_000)!!.javaClass)
        assertEquals("川A12345", app.text(R.id.car_info_detail_tv_plant))
        assertEquals("本田", app.text(R.id.car_info_detail_tv_brand))
        assertEquals("未安装", app.text(R.id.car_info_detail_tv_status_value))
        // the insurers' records for the plate: compulsory and commercial
        app.shows("交强险", "商业险", "平安保险", "2024-03-01")
    }

    @Test
    fun aCarsPoliciesHistoryAndPdf() {
        val app = signedIn()
        addCar("川A12345")
        app.openMyCars()
        app.shows("交强险信息", "商业险信息", "平安保险", "2023-03-02 -- 2024-03-01")

        app.tap(R.id.myCar_tvBottom)
        assertEquals(HistoryBaoDanActivity::class.java, app.follow(2_000)!!.javaClass)
        app.shows("全部保单", "交强险信息", "商业险信息", "510104********1230")
        val rows = app.find<RecyclerView>(R.id.historyBaoDan_RV)!!
        assertEquals(2, rows.adapter!!.itemCount)
        rows.getChildAt(0).findViewById<View>(R.id.itemHistoryBaoDan_tv2).performClick()
        assertEquals(LookBaoDanActivity::class.java, app.follow()!!.javaClass)
        app.shows("交强险", "川A12345", "张三", "平安保险", "PDZA202301000001", "点击预览")

        app.tapText("点击预览")
        val pdf = app.follow(2_000) as PdfActivity
        assertTrue(pdf.intent.getStringExtra(PdfActivity.PDFURL)!!.endsWith("policy-9001.pdf"))
        app.shows("查看保单")
    }

    @Test
    fun deviceTilesOpenTheirWebPages() {
        val app = signedIn()
        addCar("川A66666")   // sold with a recorder (A66) installed
        val myCar = app.openMyCars()
        app.shows("设备服务", "远程直播", "实时视频", "网络相册", "千里传音", "A66000123")

        app.tapText("实时视频")
        val web = app.follow()!!
        assertEquals(LoadUrlActivity::class.java, web.javaClass)
        assertEquals("https://portal.example/#/realVideo?sn=A66000123", web.intent.getStringExtra("loadUrl"))
        web.finish()
        app.follow()

        // the user's GPS switch is off: location asks for it first
        app.tapText("实时位置")
        assertEquals(myCar, app.current)
        assertEquals("定位服务未开启，请在设置中打开定位", lastToast())
    }

    @Test
    fun conditionLocationAndTrajectoryOpenWithTheirTitles() {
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
