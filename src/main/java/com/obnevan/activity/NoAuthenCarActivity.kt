/*
 * Lists the user's cars that are not yet certified, lets one be checked, and sends it to
 * AuthenticationPersonActivity for certification. If there are no cars, the same button opens the
 * add-car flow instead. Row taps go to AuthenCarViewModel.changeCheckedStatus. The cars observer
 * passes each emitted list to the adapter and switches the empty view and the button label. The
 * submit button reads viewModel.cars.value at tap time, so it acts on the latest list. Returning
 * with RESULT_OK under request code 109 or 0x99 reloads the list.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.NoAuthenCarAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.AuthenCarViewModel

/**
 * 任务中心“车辆认证”：从未认证的车辆里选一辆去认证；没有车辆时去添加爱车
 */
@Viewable(layout = R.layout.activity_no_authen_car)
class NoAuthenCarActivity : BaseXActivity<AuthenCarViewModel>(AuthenCarViewModel::class.java) {

    companion object {
        /**
         * 认证或添加爱车（AuthenticationPersonActivity）回来时的请求码
         */
        const val AUTHEN_CAR_CODE = 109
    }

    private var mAdapter: NoAuthenCarAdapter? = null

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "车辆认证"
            visibility = View.VISIBLE
        }
        mAdapter = NoAuthenCarAdapter(this).apply {
            setOnItemClickListener(object : NoAuthenCarAdapter.OnCustomItemClickListener {
                override fun onItemClickListener(v: View, position: Int) {
                    // Checked state is kept in the view model's car list, which the submit button
                    // later searches.
                    viewModel.changeCheckedStatus(position)
                }
            })
        }
        findViewById<RecyclerView>(R.id.no_authen_car_rv).apply {
            layoutManager = LinearLayoutManager(this@NoAuthenCarActivity)
            adapter = mAdapter
        }

        viewModel.isLoadingLiveData.observe(this) {
            if (it) showLoading() else loadingFinish()
        }
        viewModel.errorLiveData.observe(this) {
            if (!it.isNullOrEmpty()) shortToast(it)
        }
        viewModel.cars.observe(this) {
            mAdapter?.addAll(it)
            // An empty list shows the empty view and turns the button into the add-car entry.
            val empty = it.isEmpty()
            findViewById<AppCompatTextView>(R.id.no_authen_car_tv_empty).visibility = if (empty) View.VISIBLE else View.GONE
            findViewById<AppCompatTextView>(R.id.no_authen_car_tv_submit).text = if (empty) "添加爱车" else "去认证"
        }

        checkLogin { viewModel.getNoAuthenCars() }
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.no_authen_car_tv_submit).setOnClickListener {
            checkLogin {
                // A list that has not loaded yet (null) is treated like an empty one, so the
                // button opens add-car.
                if (viewModel.cars.value.isNullOrEmpty()) {
                    // 没有车辆：先添加爱车
                    AuthenticationPersonActivity.startActivity(this, AuthenticationPersonActivity.AuthType4, AUTHEN_CAR_CODE, null, "0")
                } else {
                    // 认证列表里勾选的那一辆
                    val car = viewModel.cars.value?.firstOrNull { it.isChecked == true }
                    // Cars exist, but none is checked yet.
                    if (car == null) {
                        shortToast("请选择需要认证的车辆")
                    } else {
                        // Certification uses AuthType3 with the car id, while adding a car uses
                        // AuthType4 with null and "0"; both return under AUTHEN_CAR_CODE.
                        AuthenticationPersonActivity.startActivity(this, AuthenticationPersonActivity.AuthType3, AUTHEN_CAR_CODE, car.id.toString())
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 认证提交或登录成功后重新拉未认证的车辆
        if ((requestCode == AUTHEN_CAR_CODE || requestCode == 0x99) && resultCode == Activity.RESULT_OK) {
            viewModel.getNoAuthenCars()
        }
    }
}
