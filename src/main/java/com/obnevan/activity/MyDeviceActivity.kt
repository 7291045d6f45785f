/*
 * Lists the user's devices for one of two categories, chosen by two toggle buttons that set mType
 * to "1" or "2". lists and inLineList are given to MyDeviceAdapter once at creation; afterwards
 * getData only appends to them and calls notifyDataSetChanged. Switching category clears both
 * lists before refetching. Each fetch takes a new requestId, so a reply that arrives after a newer
 * fetch has begun is dropped. In category "2", tapping a row checks the device status by its sn
 * and may open a web page, and the adapter's startFlash callback opens FlashActivity.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.MyDeviceAdapter
import com.obnevan.base.Constants
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Viewable
import com.obnevan.model.DeviceInLineModel
import com.obnevan.model.DeviceListModelItem
import com.obnevan.utils.LogUtils
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.MyDeviceViewModel
import com.google.gson.Gson

import uni.dcloud.io.uniplugin_dvrunning.ui.activity.FlashActivity

@Viewable(layout = R.layout.activity_my_device)
class MyDeviceActivity : BaseXActivity<MyDeviceViewModel>(MyDeviceViewModel::class.java) {
    private var adapter: MyDeviceAdapter? = null
    /**
     * Category sent to device(); the button handlers set it to "1" or "2", and both item callbacks
     * act only when it is "2".
     */
    private var mType = "1"
    private val lists = mutableListOf<DeviceListModelItem>()
    private val inLineList = mutableListOf<DeviceInLineModel>()
    /**
     * Example: tapping btn1 then btn2 quickly gives ids 2 and 3; when the late reply for 2
     * arrives, 2 != 3, so its type "1" rows never mix into the type "2" list.
     */
    private var requestId = 0

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "我的设备"
        initRecyclerView()
        initAdapter()
        getData()
    }

    private fun getData() {
        val id = ++requestId
        viewModel?.device(mType, {
            // loadingFinish runs before the staleness check, so the loading indicator also ends
            // for a dropped reply.
            loadingFinish()
            if (id != requestId) return@device
            LogUtils.log("设备Adapter", Gson().toJson(it))
            // A null reply skips everything inside, including showEmptyView, and leaves the
            // current visibility unchanged.
            it?.run {
                // The reply is read as a map; as? makes a missing key or a non-list value leave
                // that list untouched instead of throwing.
                val data = this["listModel"] as? List<DeviceListModelItem>
                // Appends rather than replaces; this relies on clearData having emptied the lists
                // before each category switch.
                data?.run { lists.addAll(this) }
                val line = this["isLineModel"] as? List<DeviceInLineModel>
                line?.run { inLineList.addAll(this) }
                showEmptyView()
                adapter?.run {
                    notifyDataSetChanged()
                }
            }
        }, {
            // The failure callback does not check requestId; it shows the empty view if both lists
            // are still empty after clearing.
            showEmptyView()
            loadingFinish()
        })
    }

    private fun showEmptyView() {
        // The empty view appears only when both lists are empty; rows in either one show the list.
        if (lists.isEmpty() && inLineList.isEmpty()) {
            findViewById<RecyclerView>(R.id.myDevice_RV).visibility = View.GONE
            findViewById<LinearLayout>(R.id.myDevice_llEmpty).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.myDevice_RV).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.myDevice_llEmpty).visibility = View.GONE

        }
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.myDevice_RV).layoutManager = manager
    }

    override fun addListener() {
        // Highlights btn1 and resets btn2, then clears the old rows before setting mType and
        // fetching, so the previous category disappears at once.
        findViewById<Button>(R.id.myDevice_btn1).setOnClickListener {
            findViewById<Button>(R.id.myDevice_btn1).setBackgroundResource(R.drawable.shape_4b4fff_left_10)
            findViewById<Button>(R.id.myDevice_btn2).setBackgroundResource(R.drawable.shape_white_right_10)
            findViewById<Button>(R.id.myDevice_btn1).setTextColor(resources.getColor(R.color.cFFFFF))
            findViewById<Button>(R.id.myDevice_btn2).setTextColor(resources.getColor(R.color.c020202))
            clearData()
            mType = "1"
            getData()
        }
        // Mirror of the btn1 handler for category "2".
        findViewById<Button>(R.id.myDevice_btn2).setOnClickListener {
            findViewById<Button>(R.id.myDevice_btn1).setBackgroundResource(R.drawable.shape_white_left_10)
            findViewById<Button>(R.id.myDevice_btn2).setBackgroundResource(R.drawable.shape_4b4fff_right_10)
            findViewById<Button>(R.id.myDevice_btn2).setTextColor(resources.getColor(R.color.cFFFFF))
            findViewById<Button>(R.id.myDevice_btn1).setTextColor(resources.getColor(R.color.c020202))
            clearData()
            mType = "2"
            getData()
        }
    }

    fun initAdapter() {
        // Must run before getData, as initView does, so that notifyDataSetChanged reaches an
        // adapter holding these lists.
        adapter = MyDeviceAdapter(this, lists, inLineList)
        LogUtils.log("设备数据", Gson().toJson(lists))
        adapter?.mItemListener = object : MyDeviceAdapter.onClickItemListener {
            override fun startFlash(modelType: String) {
                // modelType is ignored; only the current category decides whether FlashActivity
                // opens.
                if (mType.equals("2")) {
                    startActivity(Intent(this@MyDeviceActivity, FlashActivity::class.java))
                }
            }

            override fun OnItemListener(model: DeviceListModelItem) {
                if (mType != "2") {
                    return
                }
                // The status query needs the device sn; without it, the user gets a toast and no
                // request is sent.
                if(model.sn.isNullOrEmpty()) {
                    ToastUtil.showShort("设备缺乏参数")
                    return
                }
                viewModel?.deviceStatus(model.sn, {
                    it?.run {
                        //查询设备的状态
                        if(it == "1") {
                            LoadUrlActivity.startActivity(this@MyDeviceActivity, Constants.START_SPACE_URL + "?sn=" + model.sn)
                        }
                    }
                })
            }
        }
        findViewById<RecyclerView>(R.id.myDevice_RV).adapter = adapter
    }

    private fun clearData() {
        // Clears both lists and notifies together, so the adapter never shows rows from one
        // category next to an empty other list.
        lists.clear();inLineList.clear()
        adapter?.run{
            notifyDataSetChanged()
        }
    }
}
