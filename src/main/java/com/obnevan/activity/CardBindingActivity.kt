/*
 * Guides the user to copy a bank card number and bind it in the WeChat or Alipay app, then confirm
 * the binding. Intent extras choose the first tab, and every tab change keeps cardFlag and state
 * in step: "flag" with 2 for WeChat, anything else with 1 for Alipay. The bind button copies
 * bankNo, tries to open the chosen app and then shows a confirmation dialog, which the back key
 * also opens. Confirming passes state to the view model's updatePayWay. On success the screen sets
 * RESULT_OK, finishes and posts state on the "card_binding" event.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.OilMemberInfoBean
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.CardBindingViewModel
import com.obnevan.widget.DoubleChooseDialog
import com.jeremyliao.liveeventbus.LiveEventBus

@Viewable(layout = R.layout.activity_card_binding)
class CardBindingActivity : BaseXActivity<CardBindingViewModel>(CardBindingViewModel::class.java) {

    /**
     * Set only when the BANKNO extra is present, and stays null otherwise.
     */
    private var bankNo: String? = null
    /**
     * "flag" means the WeChat tab and "aflag" the Alipay tab. Any other intent value shows the
     * Alipay tab, but the bind button then opens no app.
     */
    private var cardFlag: String? = null
    /**
     * Kept in a field so the dialog's own callbacks can dismiss it.
     */
    var dialog: DoubleChooseDialog? = null

    /**
     * Pay-way code sent to updatePayWay and posted on the event bus. It is 2 for the WeChat tab
     * and 1 for the Alipay tab.
     */
    var state = 1

    override fun initView() {

        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "绑卡指引"
            visibility = View.VISIBLE
        }

        var flag = intent.extras?.getString(FLAG)
        cardFlag = flag
        var cardNo = intent.extras?.getString(BANKNO)
        if (cardNo != null) {
            bankNo = cardNo
        }
        // Only the exact value "flag" selects WeChat; a null or any other value falls through to
        // the Alipay tab.
        if (flag == "flag") {
            showTab(true, false)
            state = 2
        } else {
            showTab(false, true)
            state = 1
        }
    }


    override fun addListener() {

        // Each tab click sets cardFlag and state together, so the button action and the dialog
        // text follow the visible tab.
        findViewById<AppCompatTextView>(R.id.wchat_tv).setOnClickListener {
            showTab(true, false)
            cardFlag = "flag"
            state = 2
        }

        findViewById<AppCompatTextView>(R.id.ali_tv).setOnClickListener {
            showTab(false, true)
            cardFlag = "aflag"
            state = 1
        }

        findViewById<AppCompatTextView>(R.id.to_go_binding).setOnClickListener {
            // The number is copied before any app is launched, so it stays on the clipboard even
            // when the launch fails.
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("Label", bankNo))
            ToastUtil.showShort("复制成功")
            if (cardFlag == "aflag") {
                try {
                    // If no activity can handle this VIEW intent, startActivity throws, and the
                    // catch shows the "not installed" toast.
                    startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://d.alipay.com")
                        )
                    )
                } catch (e: Exception) {
                    ToastUtil.showShort("未检测到支付宝客户端，请安装后重试。")
                }

            } else if (cardFlag == "flag") {
                try {
                    // Targets the app's launcher component directly. When that component is
                    // absent, startActivity throws and the catch shows a toast.
                    var intent = Intent();
                    var cmp =
                        ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.action = Intent.ACTION_MAIN;
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.component = cmp;
                    startActivity(intent);
                } catch (e: Exception) {
                    ToastUtil.showShort("未检测到微信客户端，请安装后重试。")
                }
            }
            // The confirmation dialog opens whether or not the app launch succeeded.
            showBindResultPop()
        }
    }

    /**
     * These getters call findViewById on every access rather than caching the view.
     */
    private val wechat_point: AppCompatImageView
        get() = findViewById(R.id.wchat_point)
    private val ali_point: AppCompatImageView
        get() = findViewById(R.id.ali_point)
    private val wchat_tv: AppCompatTextView
        get() = findViewById(R.id.wchat_tv)
    private val ali_tv: AppCompatTextView
        get() = findViewById(R.id.ali_tv)
    private val to_go_binding: AppCompatTextView
        get() = findViewById(R.id.to_go_binding)

    /**
     * If both flags were true, the Alipay styling would overwrite the WeChat styling; every call
     * in this class passes exactly one true.
     */
    private fun showTab(weChat: Boolean, ali: Boolean) {
        if (weChat) {
            ali_point.visibility = View.GONE
            wechat_point.visibility = View.VISIBLE
            ali_tv.background = resources.getDrawable(R.drawable.shape_ali_18)
            wchat_tv.background = resources.getDrawable(R.drawable.shape_wechat_18)
            wchat_tv.setTextColor(resources.getColor(R.color.colorAccent))
            ali_tv.setTextColor(resources.getColor(R.color.cFFFFF))
            to_go_binding.text = "复制卡号，去绑定微信支付"
        }
        if (ali) {
            ali_point.visibility = View.VISIBLE
            wechat_point.visibility = View.GONE
            ali_tv.background = resources.getDrawable(R.drawable.shape_ali_choose_18)
            wchat_tv.background = resources.getDrawable(R.drawable.shape_wechat_choose_18)
            ali_tv.setTextColor(resources.getColor(R.color.colorAccent))
            wchat_tv.setTextColor(resources.getColor(R.color.cFFFFF))
            to_go_binding.text = "复制卡号，去绑定支付宝支付"
        }
    }

    /**
     * 物理按键 返回监听
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the first press, with repeatCount 0, opens the dialog and consumes the key, so back
        // never leaves the screen directly. Held-key repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.repeatCount == 0) {
                showBindResultPop()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reuses a dialog fragment already registered under the tag, so repeated taps do not create
     * duplicates.
     */
    private fun showBindResultPop() {
        dialog =
            if (supportFragmentManager.findFragmentByTag("DoubleChooseDialog") != null) {
                supportFragmentManager.findFragmentByTag("DoubleChooseDialog") as DoubleChooseDialog
            } else {
                DoubleChooseDialog(object : DoubleChooseDialog.Callback {
                    override fun clickLeft() {
                        dialog?.dismiss()
                    }

                    override fun clickRight() {
                        // Sends the state value current at click time, with the member's userId.
                        viewModel.updatePayWay(
                            OilMemberInfoBean.get()?.userId!!,
                            state,
                            { dataBean: Any? ->
                                dialog?.dismiss()
                                // The result is set before finish() so a caller that used
                                // startActivityForResult receives RESULT_OK. The event then
                                // carries the chosen state to any listeners.
                                setResult(Activity.RESULT_OK)
                                finish()
                                LiveEventBus.get("card_binding", Int::class.java).post(state)
                            },
                            {
                                // The failure callback shows the message it receives as a short
                                // toast.
                                ToastUtil.showShort(it!!)
                            }
                        )
                    }

                    override fun content(): String {
                        // Chooses the question from cardFlag at the moment the dialog asks for its
                        // text.
                        return if (cardFlag == "flag") {
                            "您是否在微信绑定上海银行储蓄卡？"
                        } else {
                            "您是否在支付宝绑定上海银行储蓄卡？"
                        }
                    }

                    override fun leftBtn(): String {
                        return "未完成"
                    }

                    override fun rightBtn(): String {
                        return "已完成"
                    }

                })
            }
        // Shows the dialog only when it is not already added, visible or being removed, so a
        // reused instance is not shown twice.
        if (dialog != null && !dialog!!.isRemoving() && !dialog!!.isVisible() && !dialog!!.isAdded()) {
            dialog!!.show(supportFragmentManager, "DoubleChooseDialog")
        }
    }

    companion object {
        const val FLAG = "flag"
        const val BANKNO = "bankNo"
        /**
         * Both overloads pack flag and bankNo into the extras that initView reads; only the second
         * returns a result to the caller under requestCode.
         */
        fun startActivity(activity: Activity, flag: String, bankNo: String) {
            val intent = Intent(activity, CardBindingActivity::class.java)
            val bundle = Bundle()
            bundle.putString(FLAG, flag)
            bundle.putString(BANKNO, bankNo)
            activity.startActivity(intent.putExtras(bundle))
        }

        fun startActivity(
            activity: Activity,
            flag: String,
            bankNo: String,
            requestCode: Int
        ) {
            val intent = Intent(activity, CardBindingActivity::class.java)
            val bundle = Bundle()
            bundle.putString(FLAG, flag)
            bundle.putString(BANKNO, bankNo)
            activity.startActivityForResult(intent.putExtras(bundle), requestCode)
        }

    }
}
