package com.obnevan.car

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.activity.AuthenticationActivity
import com.obnevan.activity.AuthenticationPersonActivity
import com.obnevan.activity.MyCarActivity
import com.obnevan.activity.MyDaiBanActivity
import com.obnevan.launcher.AppDriver
import com.obnevan.launcher.StartTestBase
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Owner and car verification with the pictures a user takes, and the agency policies it fills in. */
@RunWith(RobolectricTestRunner::class)
class CarVerificationTest : StartTestBase() {
    /**
     * The view must exist, or the !! throws.
     */
    private fun AppDriver.text(id: Int) = find<TextView>(id)!!.text.toString()

    /**
     * Each wanted string only has to appear inside some shown text. A failure names the screen and
     * lists everything it shows.
     */
    private fun AppDriver.shows(vararg wanted: String) {
        val shown = texts()
        wanted.forEach { w -> assertTrue("\"$w\" on ${current?.javaClass?.simpleName}: $shown", shown.any { w in it }) }
    }

    /** The owner's ID card, both sides, then next. */
    private fun AppDriver.verifyOwner() {
        // The front of the ID card fills in the name and ID number; the back is needed before next
        // step.
        tap(R.id.authentication_person_upload_positive)
        pick(picture("ocr_idcard_front.png"))
        assertEquals("张三", text(R.id.authentication_person_name))
        assertEquals("510104199001011230", text(R.id.authentication_person_card))
        tap(R.id.authentication_person_upload_other_side)
        pick(picture("ocr_idcard_back.png"))
        tap(R.id.next_step)
        // Two seconds are allowed for the next screen to open.
        assertEquals(AuthenticationActivity::class.java, follow(2_000)!!.javaClass)
    }

    /** The driving licence's front page (read by OCR), the car's front (its plate read), the licence's back page. */
    private fun AppDriver.pictureTheCar() {
        // The licence front fills in the plate, VIN and tv3. The car's front picture supplies the
        // plate a second time, into the editable field.
        tap(R.id.dirvingLicense_iv1)
        pick(picture("ocr_license_front.png"))
        assertEquals("川A12345", text(R.id.authenticationCar_tv1))
        assertEquals("LHGCV1658K8000001", text(R.id.authenticationCar_tv2))
        assertEquals("K8000001", text(R.id.authenticationCar_tv3))
        tap(R.id.dirvingLicense_iv2)
        pick(picture("ocr_car_front.png"))
        assertEquals("川A12345", text(R.id.authenticationCar_etCarNo))
        tap(R.id.dirvingLicense_iv3)
        pick(picture("ocr_license_back.png"))
    }

    @Test
    fun ownerAndLicencePicturesAddAVerifiedCar() {
        val app = signedInMain()
        app.tap(R.id.main_bottom_navigation_rb_mine)
        app.settle(2_000)
        app.tap(R.id.my_tv_function_garage)
        val myCar = app.follow(2_000) as MyCarActivity
        app.shows("还没有添加爱车")
        app.tap(R.id.myCar_tvAddCar)
        assertEquals(AuthenticationPersonActivity::class.java, app.follow()!!.javaClass)
        app.shows("车辆认证", "个人车主", "上传身份证人像面")

        // a picture that shows no ID card is not recognised; a wrong ID number is refused before anything is sent
        app.tap(R.id.authentication_person_upload_positive)
        // A car picture in the ID card slot exercises the case where no ID card is recognised.
        app.pick(app.picture("ocr_car_front.png"))
        assertEquals("未识别到身份证信息，请重新上传", lastToast())
        app.tap(R.id.authentication_person_upload_positive)
        app.pick(app.picture("ocr_idcard_front.png"))
        // This differs from the number read from the card only in its last character.
        app.find<EditText>(R.id.authentication_person_card)!!.setText("510104199001011231")
        app.tap(R.id.next_step)
        assertEquals("请输入正确的身份证号", lastToast())
        app.verifyOwner()

        app.tap(R.id.dirvingLicense_iv1)
        app.pick(app.picture("ocr_license_front.png"))
        // With only the licence front picked, save asks for the car's front. pictureTheCar then
        // does all three pictures again.
        app.tap(R.id.authenticationCar_btnSave)
        assertEquals("请拍照上传车辆正面照！", lastToast())
        app.pictureTheCar()
        app.tap(R.id.authenticationCar_btnSave)
        app.settle(1_000)
        app.shows("恭喜，认证成功！")
        // The server's first car is the new one, marked verified with the VIN read from the
        // licence.
        val car = api("cxj-api/interstellar/myCarport").getAsJsonArray("data")[0].asJsonObject
        assertEquals("川A12345", car["plateNo"].asString)
        assertEquals("1", car["isAuth"].asString)
        assertEquals("LHGCV1658K8000001", car["vin"].asString)

        // the result closes after three seconds, back on my cars
        assertEquals(myCar, app.follow(4_000))
    }

    @Test
    fun filledInAgencyPolicyLeavesTheList() {
        val app = signedInMain()
        // The server starts with two unfilled agency policies.
        assertEquals(2, api("cxj-api/proxyPolicy/unfill")["data"].asInt)
        app.tap(R.id.main_bottom_navigation_rb_mine)
        app.settle(2_000)
        app.tap(R.id.my_tvDaiBan)
        val todo = app.follow(2_000) as MyDaiBanActivity
        app.shows("我的待办", "川A12345", "川B88888", "待完善", "完善/编辑信息")

        val rows = app.find<RecyclerView>(R.id.daiBan_RV)!!
        // The edit control of the first row is clicked directly, since its text may not be unique
        // on screen.
        rows.getChildAt(0).findViewById<android.view.View>(R.id.rl_edit_fix_info).performClick()
        app.settle(1_000)
        assertEquals(AuthenticationPersonActivity::class.java, app.follow()!!.javaClass)
        app.shows("身份信息")
        app.verifyOwner()
        app.pictureTheCar()
        app.tap(R.id.authenticationCar_btnSave)
        app.settle(1_000)
        // Waits past the result screen, which closes by itself.
        app.follow(4_000)

        assertEquals(1, api("cxj-api/proxyPolicy/unfill")["data"].asInt)
        assertEquals(todo, app.current)
        // autoRefresh reloads the list from the server before the row count is checked.
        app.find<SmartRefreshLayout>(R.id.my_daiban_srl)!!.autoRefresh()
        app.settle(2_000)
        assertEquals(1, rows.adapter!!.itemCount)
        app.shows("川B88888")
    }

    @Test
    fun agencyPolicyOpenedByItsIdIsFilledInTheSameWay() {
        val app = signedInMain()
        app.start(android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyDaiBanActivity::class.java)
            .putExtra(MyDaiBanActivity.HOMEPOLICY_ID, "7002"))
        app.settle(1_000)
        assertEquals(AuthenticationPersonActivity::class.java, app.follow()!!.javaClass)
        app.verifyOwner()
        app.pictureTheCar()
        app.tap(R.id.authenticationCar_btnSave)
        app.settle(1_000)
        app.follow(4_000)

        // the policy that was opened is the one filled in
        val left = api("cxj-api/proxyPolicy/list?pageNum=1&pageSize=10")["data"].toString()
        assertEquals(1, api("cxj-api/proxyPolicy/unfill")["data"].asInt)
        // The list must hold the plate read from the licence and no longer the other plate, so the
        // one filled in is the policy with the given id.
        assertTrue(left, left.contains("川A12345") && !left.contains("川B88888"))
    }
}
