/*
 * Two callbacks bound to a MainMineFragment: CartLoginAction opens the shopping cart, and
 * CustomerMenuListener serves the customer-service menu by dialling a number or opening the online
 * service page.
 */
package com.obnevan.fragment

import android.content.Intent
import android.net.Uri

import com.obnevan.activity.OnlineServiceActivity
import com.obnevan.activity.ShoppingCarActivity
import com.obnevan.widget.CustomerDialog

/*
 * 「我的」页的点击动作：购物车（登录后进入）与联系客服菜单。
 */

// 客服热线，接口未返回 contact_tel 时使用（与设置页的客服电话一致）
private const val CUSTOMER_TEL = "400-123-4567"

// 在线客服网页（与商品详情页的在线客服一致）
private const val ONLINE_SERVICE_URL =
    "https://w16.53kf.com/webCompany.php?kf_sign=YOUR_KF_SIGN&arg=YOUR_KF_ARG&style=3&custom_channel=%e5%ae%89%e5%8d%93%e8%bd%a6%e4%b8%bb%e7%ab%af"

/**
 * 我的购物车：由 checkLogin 在已登录时调用。
 */
class CartLoginAction(private val fragment: MainMineFragment) : () -> Unit {
    override fun invoke() {
        // If the fragment is no longer attached to an activity, this does nothing.
        val activity = fragment.activity ?: return
        fragment.startActivity(Intent(activity, ShoppingCarActivity::class.java))
    }
}

/**
 * 联系客服菜单：拨打客服电话 / 在线客服。
 */
class CustomerMenuListener(private val fragment: MainMineFragment) : CustomerDialog.OnMenuClickListener {

    override fun callPhone() {
        val activity = fragment.activity ?: return
        // 优先用「我的」页数据里的客服电话（mineMessageNum 每次刷新资料时请求）
        val tel = fragment.viewModel.mineMessageNumLiveData.value?.contact_tel
        // ACTION_DIAL opens the dialler with the number filled in and does not place the call
        // itself.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + if (tel.isNullOrEmpty()) CUSTOMER_TEL else tel)
        activity.startActivity(intent)
    }

    override fun onlineService() {
        val activity = fragment.activity ?: return
        OnlineServiceActivity.startActivity(activity, ONLINE_SERVICE_URL)
    }
}
