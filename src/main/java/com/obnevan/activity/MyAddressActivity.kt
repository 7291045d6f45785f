/*
 * Lists the user's delivery addresses and either manages them (add, edit, delete, set default) or,
 * when opened with extras, lets the user pick one and return it to the caller. initView reads the
 * extras, sets up the RecyclerView and calls getData. getData asks MyAddressViewModel for the list
 * and builds a new MyAddressAdapter from it each time. After edits, deletions and default changes
 * the list is fetched again through getData rather than edited locally. Adding and editing both
 * open AddAddressActivity with request code 101, and a successful result from it also posts to the
 * "edit_address" event bus channel.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.MyAddressAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AddressItem
import com.obnevan.viewmodel.MyAddressViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

@Viewable(layout = R.layout.activity_my_address)
class MyAddressActivity : BaseXActivity<MyAddressViewModel>(MyAddressViewModel::class.java) {

    companion object {
        const val SELECTED_ADDRESS = "selected_address"
        const val SELECTED_ADDRESS_RESULT = "selected_address_result"

        /**
         * requestCode:处理多请求时的回调
         * activity：发起的当前页面对象
         * selected：地址Model，可以为空
         */
        fun startActivity(requestCode: Int, activity: Activity, selected: AddressItem?) {
            val intent = Intent(activity, MyAddressActivity::class.java)
            val bundle = Bundle()
            // A null selected is left out, but the bundle is still attached to the intent.
            if (null != selected) {
                bundle.putSerializable(SELECTED_ADDRESS, selected)
            }
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * requestCode:处理多请求时的回调
         * activity：发起的当前页面对象
         * selected：地址Model，可以为空
         */
        fun startActivity(requestCode: Int, activity: Fragment, selected: AddressItem?) {
            val intent = Intent(activity.context, MyAddressActivity::class.java)
            val bundle = Bundle()
            if (null != selected) {
                bundle.putSerializable(SELECTED_ADDRESS, selected)
            }
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    // 由外到内 传入的 数据Model
    private var selectedItem: AddressItem? = null

    /**
     * 判断是作为 何种模式开启的标志符
     * 默认为false 代表管理地址正常模式
     * 从发起页 传入参数 则为true 代表选择地址模式
     * 可以根据 此标志符判断 怎样处理列表数据
     */
    private var isSelectModule = false

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "我的收货地址"
        // isSelectModule becomes true whenever the intent has an extras bundle at all, whether or
        // not SELECTED_ADDRESS is inside it.
        intent.extras?.let{
            if(it.containsKey(SELECTED_ADDRESS)){
                selectedItem = it.getSerializable(SELECTED_ADDRESS) as AddressItem
            }
            isSelectModule = true
        }

        initRecyclerView()
        getData()
    }

    /**
     * 获取列表数据
     */
    fun getData() {
        // A null list from the view model leaves the current adapter in place; a non-null one
        // replaces it through initAdapter.
        viewModel?.addressList {
            it?.run {
                initAdapter(it)
            }
        }
    }

    /**
     * 初始化RV
     */
    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.myAddress_RV).layoutManager = manager
    }

    override fun addListener() {
        // 添加按钮事件
        findViewById<Button>(R.id.addAddress_btnAdd).setOnClickListener {
            startActivityForResult(
                Intent(this, AddAddressActivity::class.java), 101
            )
        }
    }

    /**
     * 初始化 adapter
     */
    fun initAdapter(list: List<AddressItem>) {
        // isSelectModule is handed to the adapter; the activity itself reacts only through the
        // callbacks below, and a new adapter is built on every reload.
        val adapter = MyAddressAdapter(this, list, isSelectModule)
        adapter.setMItemListener(object : MyAddressAdapter.onClickItemListener {
            override fun onEditItem(model: AddressItem) {
                val intent = Intent(this@MyAddressActivity, AddAddressActivity::class.java)
                val bundle = Bundle()
                // AddAddressActivity receives the address to edit under the key "model"; the add
                // button opens it with no extras.
                bundle.putSerializable("model", model)
                intent.putExtras(bundle)
                startActivityForResult(intent, 101)
            }

            override fun onDeleteItem(model: AddressItem) {
                // 弹窗
                val dialog = AlertDialog.Builder(this@MyAddressActivity)
                    .setMessage("确定要删除？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _
                        ->
                        viewModel.deleteAddr(model.id) {
                            it?.run {
                                getData()
                            }
                        }
                    }
                dialog.show()
            }

            override fun onDefaultItem(model: AddressItem) {
                // Unlike delete, the list is reloaded whatever value setDefault passes to its
                // callback.
                viewModel?.setDefault(model.id) {
                    getData()
                }
            }

            override fun onSelectItem(model: AddressItem) {
                this@MyAddressActivity.apply {
                    val intent = Intent()
                    val bundle = Bundle()
                    // Returns the chosen address to the caller under SELECTED_ADDRESS_RESULT with
                    // RESULT_OK and closes this screen.
                    bundle.putSerializable(SELECTED_ADDRESS_RESULT, model)
                    setResult(RESULT_OK, intent.putExtras(bundle))
                    finish()
                }
            }

        })
        findViewById<RecyclerView>(R.id.myAddress_RV).adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 编辑结果
        when (requestCode) {
            // 地址编辑回调
            101 -> {
                if (resultCode == RESULT_OK) {
                    getData()
                    LiveEventBus.get("edit_address", String::class.java).post("1")
                }
            }
        }
    }
}
