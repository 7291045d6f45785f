/*
 * Shows the user's saved shipping addresses and lets them add, edit, delete, set a default or,
 * when opened to pick one, return the chosen address to the caller. initView reads the launch
 * extras to decide select mode, asks the view model for the list and builds the adapter with that
 * mode; the list observer in addListener then feeds rows to the adapter and toggles the empty
 * view. Every change (default set, delete, return from the add/edit page) reloads the list and
 * rebuilds the adapter, so the adapter always reflects the current mode and fresh data.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.MallAddressAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.AddressItem
import com.obnevan.viewmodel.MallAddressViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

@Viewable(layout = R.layout.activity_mall_address)
class MallAddressActivity :
    BaseXActivity<MallAddressViewModel>(MallAddressViewModel::class.java) {
    /**
     * Recreated by every initAdapter call, so callers must go through this field rather than hold
     * an older instance.
     */
    private var adapter: MallAddressAdapter? = null
    /**
     * Decides whether the adapter offers picking an address; it must be set before initAdapter
     * runs because the adapter receives it only at construction.
     */
    private var isSelectModule: Boolean = false
    private var selectedItem: AddressItem? = null

    companion object {
        /**
         * Both launchers attach a bundle even when selected is null, and Intent.putExtras then
         * leaves non-null extras, so the page always opens in select mode through these paths.
         */
        fun startActivity(requestCode: Int, activity: Activity, selected: AddressItem?) {
            val intent = Intent(activity, MallAddressActivity::class.java)
            val bundle = Bundle()
            selected?.run {
                bundle.putSerializable(SELECTED_ADDRESS, selected)
            }
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startActivity(requestCode: Int, activity: Fragment, selected: AddressItem?) {
            val intent = Intent(activity.context, MallAddressActivity::class.java)
            val bundle = Bundle()
            selected?.run {
                bundle.putSerializable(SELECTED_ADDRESS, selected)
            }
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, requestCode)
        }

        const val SELECTED_ADDRESS = "selected_address"
        const val SELECTED_ADDRESS_RESULT = "selected_address_result"
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "我的收货地址"
        // Any extras mean the page was opened to pick an address
        if (intent.extras != null) {
            if (intent.extras!!.containsKey(SELECTED_ADDRESS)) {
                selectedItem = intent.extras!!.getSerializable(SELECTED_ADDRESS) as AddressItem
            }
            isSelectModule = true
        }
        // The list request goes out before the adapter exists; the result arrives through
        // addressListLiveData and reaches whichever adapter is current at that time.
        viewModel.getAddressList()
        initAdapter()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.mall_address_recycler).layoutManager =
            LinearLayoutManager(this)
        // The adapter is built after isSelectModule has been read from the intent.
        adapter = MallAddressAdapter(this, isSelectModule)
        findViewById<RecyclerView>(R.id.mall_address_recycler).adapter = adapter
        adapter?.setMItemListener(
            object : MallAddressAdapter.onClickItemListener {
                override fun onEditItem(model: AddressItem) {
                    val intent = Intent(this@MallAddressActivity, AddAddressActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("model", model)
                    intent.putExtras(bundle)
                    // Shares request code 101 with the add buttons, so onActivityResult handles
                    // edit and add returns the same way.
                    startActivityForResult(intent, 101)
                }

                override fun onDeleteItem(model: AddressItem) {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this@MallAddressActivity)
                    builder.setMessage("确定要删除？").setNegativeButton("取消", null)
                    // Deletion runs only on the positive button; the list reloads later when
                    // delDataLiveData fires.
                    builder.setPositiveButton("确定",
                        DialogInterface.OnClickListener { dialog, which ->
                            viewModel?.deleteAddr(model.id)
                        }).show()
                }

                override fun onDefaultItem(model: AddressItem) {
                    viewModel.setDefault(model.id)
                }

                override fun onSelectItem(model: AddressItem) {
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putSerializable(SELECTED_ADDRESS_RESULT, model)
                    // Hands the picked address back under SELECTED_ADDRESS_RESULT with RESULT_OK
                    // and closes the page.
                    setResult(Activity.RESULT_OK, intent.putExtras(bundle))
                    finish()
                }

            }
        )
    }


    override fun addListener() {
        viewModel.addressListLiveData.observe(this) {
            // The empty view appears only for a non-null, empty rows list; null rows fall into the
            // else branch and show the list with an empty adapter.
            if (it!!.rows != null && it.rows!!.size == 0) {
                findViewById<LinearLayout>(R.id.address_empty_layout).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.mall_address_recycler).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.mall_address_add_new_tv).visibility =
                    View.GONE
            } else {
                findViewById<LinearLayout>(R.id.address_empty_layout).visibility = View.GONE
                findViewById<RecyclerView>(R.id.mall_address_recycler).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.mall_address_add_new_tv).visibility =
                    View.VISIBLE
            }
            adapter?.setAdapterData(it.rows)
        }

        // After a default change, the list is refetched and the adapter rebuilt so the new default
        // is shown.
        viewModel.defaultDataLiveData.observe(this) {
            viewModel.getAddressList()
            initAdapter()
        }

        viewModel.delDataLiveData.observe(this) {
            viewModel.getAddressList()
            initAdapter()
        }

        // Both add buttons open the add page with code 101, one in the list view and one in the
        // empty view.
        findViewById<AppCompatTextView>(R.id.mall_address_add_new_tv).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    AddAddressActivity::class.java
                ), 101
            )
        }

        findViewById<AppCompatTextView>(R.id.mall_address_add).setOnClickListener {
            startActivityForResult(
                Intent(this, AddAddressActivity::class.java),
                101
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 -> {       //新增或修改地址回来
                // Both results reload the list; only a successful save also posts "1" on the
                // "edit_address" event channel for other listeners.
                if (resultCode == RESULT_OK) {
                    viewModel.getAddressList()
                    initAdapter()
                    LiveEventBus
                        .get("edit_address", String::class.java)
                        .post("1")
                } else {
                    viewModel.getAddressList()
                    initAdapter()
                }
            }
        }
    }


}
