/*
 * Shows one car's details for the id passed in the CAR_ID extra. initView requests the detail from
 * the view model, and observe() renders each carDetailLiveData emission into the labels, the
 * certification row and the insurance list. The trajectory, equipment and location buttons read
 * the latest detail directly and open their pages only when it carries a non-empty sn; otherwise a
 * toast says no device is bound. The remaining buttons open web pages through LoadUrlActivity
 * using carId, and view-model errors appear as toasts.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.CarInsuranceAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.CarInfoDetailViewModel

@Viewable(layout = R.layout.activity_car_info_detail)
class CarInfoDetailActivity :
        BaseXActivity<CarInfoDetailViewModel>(CarInfoDetailViewModel::class.java) {
    /**
     * Stays empty when the CAR_ID extra is missing. In that case no detail is requested and the
     * edit page receives an empty id.
     */
    private var carId: String = ""
    /**
     * Created with the activity and attached to the insurance RecyclerView in initView. observe()
     * replaces its contents on each detail emission.
     */
    private val mAdapter = CarInsuranceAdapter()
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.color_blue_53), 0)
        findViewById<Toolbar>(R.id.title_parent).setBackgroundColor(resources.getColor(R.color.color_blue_53))
        findViewById<ImageView>(R.id.title_ivBack).setImageResource(R.drawable.icon_back_white)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            setTextColor(resources.getColor(R.color.text_color_white))
            visibility = View.VISIBLE
            text = "" + resources.getString(R.string.my_love_car)
        }
        findViewById<TextView>(R.id.title_tvRight).apply {
            setTextColor(resources.getColor(R.color.cFFFFF))
            text = "" + resources.getString(R.string.add_love_car)
        }
        intent.extras?.run {
            if (containsKey(CAR_ID)) {
                // getDetail runs before observe() subscribes. LiveData hands its latest value to
                // an observer once it becomes active, so a result posted in between is not lost.
                carId = intent.extras!!.getString(CAR_ID)!!
                viewModel.getDetail(carId)
            }
        }
        findViewById<RecyclerView>(R.id.car_info_detail_rv_insurance).layoutManager = LinearLayoutManager(
                this)
        findViewById<RecyclerView>(R.id.car_info_detail_rv_insurance).adapter =mAdapter
        observe()
    }

    override fun addListener() {
        findViewById<TextView>(R.id.look_all_policy).setOnClickListener {

        }
        findViewById<AppCompatTextView>(R.id.car_info_detail_iv_trajectory).setOnClickListener {
            // Inside run, this is the detail object, which is why the context is passed as
            // this@CarInfoDetailActivity. When no detail has loaded, value is null and the
            // trailing toast runs instead.
            viewModel.carDetailLiveData.value?.run {

                if (sn.isNullOrEmpty()) {
                    shortToast("未绑定ODB设备")
                } else {
                    LoadUrlActivity.startActivity(
                            this@CarInfoDetailActivity,
                            "https://m.carapp.example" + "/hybrid/html/road.html?sn=${this.sn}"
                    )
                }
            } ?: shortToast("未绑定ODB设备")
        }
        findViewById<AppCompatTextView>(R.id.car_info_detail_iv_en).setOnClickListener {
            viewModel.carDetailLiveData.value?.run {
                if (sn.isNullOrEmpty()) {
                    shortToast("未绑定ODB设备")
                } else {
                    // Uses the same sn check as the trajectory button, but builds the page from
                    // Constants.SOFT_URL_OLD and passes the device number as terminalNo.
                    LoadUrlActivity.startActivity(
                            this@CarInfoDetailActivity,
                            Constants.SOFT_URL_OLD + "/pagesA/equipment/index?terminalNo=${this.sn}"
                    )
                }
            } ?: shortToast("未绑定ODB设备")
        }
        findViewById<AppCompatTextView>(R.id.car_info_detail_iv_locate).setOnClickListener {
            viewModel.carDetailLiveData.value?.run {
                if (sn.isNullOrEmpty()) {
                    shortToast("未绑定ODB设备")
                } else {
                    LoadUrlActivity.startActivity(
                            this@CarInfoDetailActivity,
                            Constants.SOFT_URL + "/pagesA/getLocation/index?terminalNo=${this.sn}"
                    )
                }
            } ?: shortToast("未绑定ODB设备")

        }

        // Opens the car list without needing a loaded detail or a bound device.
        findViewById<AppCompatTextView>(R.id.car_info_detail_iv_new_car).setOnClickListener {
            LoadUrlActivity.startActivity(
                    this,
                    Constants.SOFT_URL + "/pagesD/carlist/index"
            )
        }

        findViewById<AppCompatTextView>(R.id.car_info_detail_tv_base_info_edit).setOnClickListener {
            LoadUrlActivity.startActivity(
                    this,
                    Constants.SOFT_URL + "/pagesC/myCarEdit/index?id=$carId&type=oneCar"
            )
        }
    }

    private fun observe() {
        // Runs on every emission and rewrites all fields, so a repeated getDetail result refreshes
        // the whole screen.
        viewModel.carDetailLiveData.observe(this) {
            findViewById<AppCompatTextView>(R.id.car_info_detail_tv_plant).text = it.plateNo
            findViewById<AppCompatTextView>(R.id.car_info_detail_tv_brand).text = it.brand
            findViewById<AppCompatTextView>(R.id.car_info_detail_tv_oil_value).text = it.plateNo
            findViewById<AppCompatTextView>(R.id.car_info_detail_tv_year_value).text =
                    it.gmtRegisFirst
            findViewById<AppCompatTextView>(R.id.car_info_detail_tv_car_brand_value).text =
                    it.vin
            // Only the exact string "1" counts as yes; null or any other value shows no. The state
            // field below follows the same rule.
            findViewById<AppCompatTextView>(R.id.car_info_detail_tv_mile_value).text =
                    if (it.isNew == "1") "是" else "否"
            findViewById<AppCompatTextView>(R.id.car_info_detail_tv_drive_date_value).text =
                    it.gmtCreate
            findViewById<AppCompatTextView>(R.id.car_info_detail_tv_device_no_value).text =
                    it.sn
            // The SIM row is hidden on every emission, whatever the detail contains.
            findViewById<LinearLayout>(R.id.car_info_detail_tv_sim_layout).visibility =
                    View.GONE
            findViewById<AppCompatTextView>(R.id.car_info_detail_tv_status_value).text =
                    if (it.state == "1") "已安装" else "未安装"
            // The certification row appears only when isBuy is "1". Its text follows status: "3"
            // shows rejected and makes the row open the certification page. Null or an unknown
            // code shows the certify-now prompt with the same click target. "1" and "2" set the
            // text only.
            if (it.isBuy == "1") {
                findViewById<LinearLayout>(R.id.car_info_detail_llStatus).visibility = View.VISIBLE
                //状态(1=待审核,2=已认证,3=已被驳回)
                when (it.status) {
                    "1" -> {
                        findViewById<AppCompatTextView>(R.id.car_info_detail_tv_auth_status).text =
                                "待审核"
                    }
                    "2" -> {
                        findViewById<AppCompatTextView>(R.id.car_info_detail_tv_auth_status).text =
                                "已认证"
                    }
                    "3" -> {
                        findViewById<AppCompatTextView>(R.id.car_info_detail_tv_auth_status).text =
                                "已被驳回"
                        findViewById<LinearLayout>(R.id.car_info_detail_llStatus).setOnClickListener {
                            LoadUrlActivity.startActivity(
                                    this,
                                    Constants.CAR_AUTH + "/pagesA/carReal/index?id=$carId"
                            )
                        }
                    }
                    else -> {
                        findViewById<AppCompatTextView>(R.id.car_info_detail_tv_auth_status).text =
                                "立即认证"
                        findViewById<LinearLayout>(R.id.car_info_detail_llStatus).setOnClickListener {
                            LoadUrlActivity.startActivity(
                                    this,
                                    Constants.CAR_AUTH + "/pagesA/carReal/index?id=$carId"
                            )
                        }
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.car_info_detail_llStatus).visibility = View.GONE
            }
            // Only "0" hides the equipment button; null or any other value keeps it visible.
            findViewById<AppCompatTextView>(R.id.car_info_detail_iv_en).visibility =
                    if (it.existsDetail == "0") View.GONE else View.VISIBLE
            // A null insurance list is passed on as null rather than as an empty list.
            mAdapter.updateAll(it.listCarInsurance?.toMutableList())
        }
        // Each error message from the view model is shown as a short toast.
        viewModel.errorMsgLiveData.observe(this) {
            shortToast(it)
        }
    }

    private fun initEquipmentPop() {
    }

    companion object {
        const val CAR_ID = "car_id"
        /**
         * Launches this screen with the id stored under CAR_ID, the key initView checks before
         * fetching.
         */
        fun startActivity(id: String, activity: Activity) {
            activity.startActivity(
                Intent(
                    activity,
                    CarInfoDetailActivity::class.java
                ).apply {
                    putExtras(Bundle().apply {
                        putString(
                            CAR_ID,
                            id
                        )
                    })
                }
            )
        }
    }
}
