/*
 * Shows the signed-in user's cars in a pull-to-refresh list, where each row can make its car the
 * default, open its details, or delete it after a confirmation dialog. initView links the adapter
 * callbacks to GarageViewModel calls. It also observes three LiveData streams: error text, the
 * loading flag, and the car list, which replaces the adapter data and switches the empty view. The
 * first load waits behind checkLogin. onActivityResult reloads only for request codes 108 or 0x99
 * with RESULT_OK. Pull-to-refresh calls getAllCar directly, so only the loading-flag observer
 * stops the refresh animation.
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
import com.obnevan.adapter.GarageCarAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CarInfo
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.GarageViewModel
import com.obnevan.widget.DoubleChooseDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 我的车库：全部车辆，可设为默认、删除、查看详情，底部添加爱车。
 * 由 Router 的 CARLIST 页面标记打开，不带参数。
 */
@Viewable(layout = R.layout.activity_garage)
class GarageActivity : BaseXActivity<GarageViewModel>(GarageViewModel::class.java) {

    companion object {
        /**
         * 添加爱车（AuthenticationPersonActivity，类型 "4"）回来时的请求码
         */
        const val ADD_CAR_CODE = 108
    }

    private var mAdapter: GarageCarAdapter? = null
    /**
     * addListener uses this, so initView must assign it before addListener runs.
     */
    private lateinit var srl: SmartRefreshLayout

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "我的车库"
            visibility = View.VISIBLE
        }
        srl = findViewById(R.id.garage_srl)
        // The whole list comes from a single getAllCar call with no paging, so only
        // pull-to-refresh is enabled.
        srl.setEnableLoadMore(false)

        // All three callbacks ignore rows whose car has no id; for delete, confirmDelete returns
        // early in that case.
        mAdapter = GarageCarAdapter(
            { car -> car.id?.let { showLoading(); viewModel.setDefault(it) } },
            { car -> car.id?.let { CarInfoDetailActivity.startActivity(it.toString(), this) } },
            { car -> confirmDelete(car) }
        )
        findViewById<RecyclerView>(R.id.garage_rv).apply {
            layoutManager = LinearLayoutManager(this@GarageActivity)
            adapter = mAdapter
        }

        viewModel.errorMsgLiveData.observe(this) {
            if (!it.isNullOrEmpty()) shortToast(it)
        }
        viewModel.isLoadingLiveData.observe(this) {
            if (it) showLoading() else loadingFinish()
            // Every change of the loading flag, true or false, ends the refresh animation.
            srl.finishRefresh()
        }
        viewModel.carListLiveData.observe(this) {
            mAdapter?.updateData(it)
            findViewById<AppCompatTextView>(R.id.garage_tv_empty).visibility =
                if (it.isEmpty()) View.VISIBLE else View.GONE
        }

        checkLogin { loadCars() }
    }

    private fun loadCars() {
        // Setting the flag first shows the loader through the observer above before the request
        // starts.
        viewModel.isLoadingLiveData.value = true
        viewModel.getAllCar()
    }

    private fun confirmDelete(car: CarInfo) {
        // A car without an id cannot be deleted, so no dialog is shown for it.
        val id = car.id ?: return
        // The variable is declared before the dialog is built so the callbacks can dismiss the
        // dialog they belong to.
        var dialog: DoubleChooseDialog? = null
        dialog = DoubleChooseDialog(object : DoubleChooseDialog.Callback {
            override fun clickLeft() {
                dialog?.dismiss()
            }

            override fun clickRight() {
                dialog?.dismiss()
                showLoading()
                viewModel.delCar(id.toString())
            }

            override fun content(): String = "确定删除车辆${car.plateNo ?: ""}吗？"

            override fun leftBtn(): String = "取消"

            override fun rightBtn(): String = "删除"
        })
        dialog.show(supportFragmentManager, "GarageDeleteCar")
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener { finish() }
        srl.setOnRefreshListener { viewModel.getAllCar() }
        findViewById<AppCompatTextView>(R.id.garage_tv_add).setOnClickListener {
            checkLogin {
                AuthenticationPersonActivity.startActivity(this, AuthenticationPersonActivity.AuthType4, ADD_CAR_CODE, null, "0")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 登录回来（0x99）或添加成功后重新拉车辆
        if ((requestCode == ADD_CAR_CODE || requestCode == 0x99) && resultCode == Activity.RESULT_OK) {
            loadCars()
        }
    }
}
