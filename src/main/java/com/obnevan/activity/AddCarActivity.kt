/*
 * Collects a plate number, a car model and a mileage, and adds the car through AddCarViewModel. A
 * popup fills the plate label. SelectCarModelActivity, opened with request code 106, returns the
 * series model, brand and brand id in onActivityResult. The save button runs inside checkLogin and
 * checks the plate and brand. It then passes the plate as a first character plus the rest, and
 * finishes with RESULT_OK when the callback gets a non-null result.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.BrandIdModelItem
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.AddCarViewModel
import com.obnevan.widget.InputPlantNoPop

@Viewable(layout = R.layout.activity_add_car)
class AddCarActivity : BaseXActivity<AddCarViewModel>(AddCarViewModel::class.java) {

    /**
     * Set from the model picker; its series name and id go to addLoveCar.
     */
    var seriesModel: BrandIdModelItem? = null//所选车系

    /**
     * Stays "" until a model is picked, which blocks saving.
     */
    var brand = ""
    /**
     * Stays "" if the picker result has no "carBrandId".
     */
    var carBrandId = ""//车品牌id

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)

        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "添加爱车"
    }

    override fun addListener() {//界面Listener

        findViewById<TextView>(R.id.addCar_tvCarNum).setOnClickListener {
            // Empty text from the popup is ignored, so the label keeps its earlier plate.
            val inputPlantNoPop = InputPlantNoPop(this@AddCarActivity, object : InputPlantNoPop.CallBack {
                override fun textChanged(plantNo: String) {
                    if (plantNo.isNotEmpty()) {
                        findViewById<TextView>(R.id.addCar_tvCarNum).text = plantNo
                    }
                }

            })
            // The popup is anchored to the save button's window at the top.
            inputPlantNoPop.pop.showAtLocation(findViewById<Button>(R.id.addCar_tvSave), Gravity.TOP, 0, 0)
        }

        findViewById<TextView>(R.id.addCar_tvSelect).setOnClickListener {
            startActivityForResult(Intent(this@AddCarActivity, SelectCarModelActivity::class.java), 106)
        }

        findViewById<Button>(R.id.addCar_tvSave).setOnClickListener {
            // Checking the inputs and saving both happen inside the checkLogin block.
            checkLogin {
                val carNum = findViewById<TextView>(R.id.addCar_tvCarNum).text
                    .toString().trim()
                // Plates shorter than 7 characters are refused; e.g. a 6-character entry only
                // shows the toast.
                if (carNum.isEmpty() || carNum.length < 7) {
                    ToastUtil.showShort("请输入车牌号")
                    return@checkLogin
                }
                if (brand.isEmpty()) {//车型为空
                    ToastUtil.showShort("请选择车型")
                    return@checkLogin
                }
                val km = findViewById<EditText>(R.id.addCar_tvKM).text.toString().trim()

                // Splits the plate into its first character and the rest, e.g. "A123456" into "A"
                // and "123456"; km is sent as typed, even when empty.
                viewModel?.addLoveCar(
                    brand,
                    carBrandId,
                    carNum.substring(0, 1),
                    carNum.substring(1),
                    seriesModel?.carSeriesName!!,
                    seriesModel?.carSeriesId!!,
                    km
                ) {
                    // Only a non-null result reports RESULT_OK to the caller and closes the
                    // screen.
                    if (it != null) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 106 && resultCode == Activity.RESULT_OK) {//跳转车型选择页面返回
            // The model and the brand are read together, and the label shows them as
            // "brand-series".
            if (data != null && data.getSerializableExtra("carModel") != null) {
                val carModel = data.getSerializableExtra("carModel") as BrandIdModelItem
                seriesModel = carModel
                val carSeries = carModel.carSeriesName
                val brand = data.getStringExtra("brand")!!
                this.brand = brand
                findViewById<TextView>(R.id.addCar_tvSelect).text = "$brand-$carSeries"
            }
            // The brand id is read on its own, so it can be set even when no model came back.
            if (data != null && data.getStringExtra("carBrandId") != null) {
                this.carBrandId = data.getStringExtra("carBrandId")!!//品牌id
            }
        }
    }

}
