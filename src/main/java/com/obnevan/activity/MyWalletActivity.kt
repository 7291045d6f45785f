/*
 * Shows the user's wallet as three tabbed pages (balance, CXDou and fee money), each held by its
 * own fragment inside a view pager. A tab strip on top lets the user switch pages. Whenever the
 * window gains focus, a stored preference is checked, and a PurseUsePop is shown if the user has
 * not yet agreed.
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.ViewPageAdapter
import com.obnevan.base.Viewable
import com.obnevan.fragment.BalanceFragment
import com.obnevan.fragment.CXDouFragment
import com.obnevan.fragment.FeeMoneyFragment
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.MyPurseViewModel
import com.obnevan.widget.PurseUsePop
import kotlinx.android.synthetic.main.activity_wallet_layout.*
import uni.dcloud.io.uniplugin_dvrunning.util.PreferencesHelper

@Viewable(layout = R.layout.activity_wallet_layout)
class MyWalletActivity : BaseXActivity<MyPurseViewModel>(MyPurseViewModel::class.java) {

    companion object {
        const val FOR_CODE = 1
        const val SEARCH_ORDER_STATUS = "search_order_status"
        /**
         * Opens the wallet from a fragment, passing the given status string in the extras under
         * SEARCH_ORDER_STATUS.
         */
        fun startActivity(activity: Fragment, status: String) {
            var intent =  Intent(activity.context,MyWalletActivity::class.java)
            var bundl = Bundle()
            bundl.putString(SEARCH_ORDER_STATUS,status)
            activity.startActivity(intent.putExtras(bundl))
        }
    }

    override fun addListener() {
    }

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        title_tvTitle.text =  resources.getString(R.string.my_wallet)
        title_tvTitle.visibility = View.VISIBLE
        title_ivBack.visibility = View.VISIBLE
        // The titles are listed in the same order as the fragments added below (balance, CXDou,
        // fee money), so each tab's label lines up with its page by position.
        var titleList = arrayOf(resources.getString(R.string.tv_balance), resources.getString(R.string.cxing_dou),
                resources.getString(R.string.fee_money))

        var adapter = ViewPageAdapter(supportFragmentManager)
        var mList = ArrayList<Fragment>()
        var balance = BalanceFragment()
        var cxing = CXDouFragment()
        var fee = FeeMoneyFragment()
        mList.add(balance)
        mList.add(cxing)
        mList.add(fee)
        adapter.setArrayList(mList,titleList)
        viewpage_wallet_tender.adapter = adapter
        // The tab strip is bound only after the pager has its adapter, so it can read the pages
        // and titles from it.
        tab_wallet_tender.setViewPager(viewpage_wallet_tender)
    }

    /**
     * This runs every time focus returns, for example after a dialog closes. The agreement check
     * is therefore repeated until ISAGREE is stored.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            initPop()
        }
    }

    private fun initPop() {
        val preferences =
            PreferencesHelper.getSharedPreferences(this)
        val isAgree = preferences.getString(PurseUsePop.ISAGREE, "")
        // A missing key reads as the default "", so both a first launch and an empty saved value
        // count as not agreed.
        if (isAgree.isNullOrEmpty()) {
            PurseUsePop(this, 1)
        }
    }

}
