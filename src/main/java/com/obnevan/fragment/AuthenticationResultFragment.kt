/*
 * Shows the result of authentication. initView reads the IF_SUCCESS argument and sets the status
 * text and a top drawable on the same TextView, then reports a Umeng event: "015" on success,
 * "016" on failure. With no arguments bundle the view is left as the layout defines it.
 */
package com.obnevan.fragment

import android.widget.TextView

import com.obnevan.R
import com.obnevan.base.BaseFragment
import com.obnevan.base.UmengConfig
import com.obnevan.base.Viewable
import com.obnevan.viewmodel.AuthenticationResultViewModel

// 认证完成
@Viewable(layout = R.layout.authentication_result_layout)
class AuthenticationResultFragment : BaseFragment<AuthenticationResultViewModel>(AuthenticationResultViewModel::class.java) {
    /**
     * The JvmName keeps the generated property setter from clashing with setCallback below, which
     * has the same JVM signature.
     */
    @set:JvmName("assignCallback")
    var callback: Callback? = null
    fun setCallback(listener: Callback?) { callback = listener }
    override fun initView() {
        val arguments = this.arguments
        if (null != arguments) {
            // A missing IF_SUCCESS key reads as false, so it takes the failure branch.
            if (arguments.getBoolean("IF_SUCCESS")) {
                view?.findViewById<TextView>(R.id.authenticationResult_tvStatus)!!.text = "恭喜，认证成功！"
                val drawable = resources.getDrawable(R.mipmap.icon_authentication1)
                view?.findViewById<TextView>(R.id.authenticationResult_tvStatus)!!
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
                UmengConfig.umengEvent("015", HashMap<String, Any>())
            } else {
                val drawable = resources.getDrawable(R.mipmap.icon_authentication2)
                view?.findViewById<TextView>(R.id.authenticationResult_tvStatus)!!
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
                view?.findViewById<TextView>(R.id.authenticationResult_tvStatus)!!.text = "认证失败！"
                UmengConfig.umengEvent("016", HashMap<String, Any>())
            }
        }
    }

    interface Callback {
        fun authResult(ifSuccess: Boolean)
    }

    override fun addListener() {

    }

}
