/*
 * Lists the user's withdrawal accounts and lets them add an account, unbind one, set one as
 * default or pick one to withdraw to. initView reads the caller tag from WithdrawActivity.KEY,
 * builds the RecyclerView and adapter, asks the view model for the account list and then
 * subscribes to its LiveData. Each new account list refills the adapter with an
 * EmptyCashAccountModel appended as an add row. Adding goes through AddNewCashAccountActivity for
 * a result and reloads the list on return. Picking an account, when the screen was opened with
 * VALUE_STRING_CONSTRAINTS, returns that account to the caller and finishes.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.CashAccountAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.CashAccountModel
import com.obnevan.model.EmptyCashAccountModel
import com.obnevan.model.ItemType
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.CashAccountViewModel

/**
 *描述       收款账户维护
 */
@Viewable(layout = R.layout.activity_withdraw_account_manager)
class WithDrawAccountManagerActivity :
    BaseXActivity<CashAccountViewModel>(CashAccountViewModel::class.java) {

    /**
     * Created in initRv; it is null until then, so every use goes through ?.
     */
    private var mAdapter: CashAccountAdapter? = null
    /**
     * Set from the WithdrawActivity.KEY extra. Only the value
     * WithdrawActivity.VALUE_STRING_CONSTRAINTS lets a tap on an account offer a withdrawal to it.
     */
    var fromLastPage: String? = ""

    companion object {
        /**
         * Used as the request code for AddNewCashAccountActivity; onActivityResult also expects
         * the same value back as the result code.
         */
        const val REQUEST_CODE_ADD = 1893
    }

    override fun initView() {
        // A missing extra yields null here and replaces the empty-string initial value.
        fromLastPage = intent.getStringExtra(WithdrawActivity.KEY)
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        initTitleBar()
        initRv()
        // The request starts before toObserve registers observers; LiveData hands its latest value
        // to a new observer, so a result posted in between is still shown.
        viewModel.cashAccountList("1")
        toObserve()
    }

    override fun addListener() {
        findViewById<AppCompatTextView>(R.id.add_new_account).setOnClickListener {
            //添加收款账户
            toAddNewAccount()
        }

        // mAdapter is created in initView, so this listener is attached only if addListener runs
        // after initView.
        mAdapter?.setListener(object : CashAccountAdapter.OnItemClickCallBack {
            override fun onRelease(item: ItemType) {
                // The unchecked cast throws if the adapter reports an item that is not a
                // CashAccountModel.
                item as CashAccountModel
                //提示解绑账户
                showDeleteAccountDialog(item)
            }

            override fun onSetDefault(item: ItemType) {
                //设置默认
                item as CashAccountModel
                viewModel.setDefault(item.id.toString())
            }

            override fun onClick(item: ItemType) {
                // The EmptyCashAccountModel is the add row appended in toObserve, so tapping it
                // does the same as the add button. An account tap is acted on only when the caller
                // tag matches; otherwise it is ignored.
                if (item is EmptyCashAccountModel) {
                    toAddNewAccount()
                } else if (item is CashAccountModel && fromLastPage == WithdrawActivity.VALUE_STRING_CONSTRAINTS) {
                    toWithdrawThisAccountDialog(item)
                }
            }
        })
    }


    private fun initTitleBar() {
        val title = findViewById<TextView>(R.id.title_tvTitle)
        title.text = "收款账户管理"
        title.visibility = View.VISIBLE
    }

    private fun initRv() {
        val rv = findViewById<RecyclerView>(R.id.rv_account)
        rv.layoutManager = LinearLayoutManager(rv.context)
        mAdapter = CashAccountAdapter(rv.context)
        rv.adapter = mAdapter
    }

    /**
     * The unbind request is sent only from the positive button; cancelling does nothing.
     */
    private fun showDeleteAccountDialog(model: CashAccountModel) {
        AlertDialog.Builder(this)
            .setMessage("确定要解绑此账户？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                //解绑账户
                viewModel.deleteAccount(model.id.toString())
            }
            .show()
    }

    private fun toWithdrawThisAccountDialog(model: CashAccountModel) {
        AlertDialog.Builder(this)
            .setMessage("确定提现到该账号？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                //提现到当前账号
                val intent = Intent().apply {
                    // The account travels as an Intent extra, so CashAccountModel has to be
                    // Serializable or Parcelable for this call to compile.
                    putExtra(WithdrawActivity.VALUE_BUNDLE_CONSTRAINTS, model)
                }
                // The chosen account is returned under VALUE_BUNDLE_CONSTRAINTS with result code
                // REQUEST_CODE_FOR_ACCOUNT, and the caller has to match both.
                setResult(WithdrawActivity.REQUEST_CODE_FOR_ACCOUNT, intent)
                // Finishing right after setResult delivers the chosen account to the waiting
                // caller.
                finish()
            }
            .show()
    }

    private fun toAddNewAccount() {
        //添加账户
        val intent = Intent(this@WithDrawAccountManagerActivity, AddNewCashAccountActivity::class.java)
        // The list is reloaded only if the add screen returns REQUEST_CODE_ADD as its result code.
        startActivityForResult(intent, REQUEST_CODE_ADD)
    }

    private fun toObserve() {

        viewModel.apply {
            errorMsgLiveData.observe(this@WithDrawAccountManagerActivity) {
                shortToast(it)
            }
            // Shows the loading indicator while the view model reports loading and hides it when
            // that ends.
            isLoadingLiveData.observe(this@WithDrawAccountManagerActivity) {
                if (it) {
                    showLoading()
                } else {
                    loadingFinish()
                }
            }
            accountsLiveData.observe(this@WithDrawAccountManagerActivity) {
                // An empty list shows the empty layout and hides the RecyclerView; the adapter is
                // not changed in this branch.
                if (it.isEmpty()) {
                    findViewById<LinearLayout>(R.id.account_empty_layout).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_account).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.account_empty_layout).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_account).visibility = View.VISIBLE
                    //添加一个添加按钮
                    val model = EmptyCashAccountModel()
                    // toMutableList makes a copy, so the LiveData's list is not changed. For
                    // example, two accounts give the adapter three items, the last being the add
                    // row.
                    val tempData = it.toMutableList().apply {
                        add(model)
                    }
                    mAdapter?.addAllData(tempData)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must equal 1893; any other pair, including a cancelled add, leaves the list
        // as it is.
        if (requestCode == REQUEST_CODE_ADD && resultCode == REQUEST_CODE_ADD) {
            viewModel.cashAccountList("1")
        }
    }

}
