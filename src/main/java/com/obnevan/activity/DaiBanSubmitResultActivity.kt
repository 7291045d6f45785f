/*
 * Shows the result of a submission for a policy item and decides where the user goes next. One of
 * the two companion startActivity overloads always puts a status string in the extras and may add
 * a serialized PolicyListItem. initView reads those extras and fills the texts and icon for
 * success or failure. It also wires the edit button. On success that button asks the view model
 * for the policy, and the observer set up in addListener then chooses between EditPersonActivity
 * and AuthenticationPersonActivity. The model field is the state shared between the two: initView
 * fills it and the observer posts it on the event bus before navigating.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.PolicyListItem
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.DaiBanSubmitResultViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

@Viewable(layout = R.layout.activity_dai_ban_submit_result)
class DaiBanSubmitResultActivity :
    BaseXActivity<DaiBanSubmitResultViewModel>(DaiBanSubmitResultViewModel::class.java) {
    /**
     * Stays null when the screen is opened through the two-argument overload, and the observers in
     * addListener post it as it is.
     */
    private var model: PolicyListItem? = null

    companion object {
        const val SUBMITRESULT: String = "submit_result"
        const val POLICY_ITEM: String = "policyItem"
        /**
         * The item travels as a Serializable extra under POLICY_ITEM, and initView casts it back
         * to PolicyListItem.
         */
        fun startActivity(activity: Activity, status: String, item: PolicyListItem) {
            val intent: Intent = Intent(activity, DaiBanSubmitResultActivity::class.java)
            val bundle: Bundle = Bundle()
            bundle.putString(SUBMITRESULT, status)
            bundle.putSerializable(POLICY_ITEM, item)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        const val PLATENO:String = "plate_no"
        /**
         * Omits POLICY_ITEM, so model stays null and only the status decides the screen's content.
         */
        fun startActivity(activity: Activity, status: String) {
            val intent: Intent = Intent(activity, DaiBanSubmitResultActivity::class.java)
            val bundle: Bundle = Bundle()
            bundle.putString(SUBMITRESULT, status)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        /**
         * Passed as the third argument to AuthenticationPersonActivity.startActivity from the
         * failure-branch edit button.
         */
        const val FOR_RESULT_CODE: Int = 0
    }

    private var plateNo: String? = null
    private var proxyPolicyId: String? = null
    override fun initView() {
        val title_tvTitle: TextView = findViewById<TextView>(R.id.title_tvTitle)
        title_tvTitle.setText("提交结果")
        title_tvTitle.setVisibility(View.VISIBLE)
        // The containsKey check guards the cast below, so an intent without the item leaves model
        // untouched.
        if ((intent != null) && (intent.extras?.containsKey(POLICY_ITEM) == true)) {
           model = getIntent()?.extras?.getSerializable(POLICY_ITEM) as PolicyListItem
        }
        if ((intent != null) && (intent.extras?.containsKey(SUBMITRESULT) == true)) {
            val daiBanSubmitResult_tv1: TextView =
                findViewById<TextView>(R.id.daiBanSubmitResult_tv1)
            val daiBanSubmitResult_tv2: TextView =
                findViewById<TextView>(R.id.daiBanSubmitResult_tv2)
            val daiBanSubmitResult_tvEdit: AppCompatTextView =
                findViewById<AppCompatTextView>(R.id.daiBanSubmitResult_tvEdit)
            val userResult: String? = getIntent()?.extras?.getString(SUBMITRESULT)
            // Only the exact string "success" selects this branch; any other status, including
            // null, shows the failure texts.
            if (userResult == "success") {
                daiBanSubmitResult_tv1.setText("信息提交成功")
                daiBanSubmitResult_tv2.setText("请联系代理商完成后续操作")
                daiBanSubmitResult_tvEdit.setText("编辑信息")
                Glide.with(this).load(R.mipmap.icon_authentication1)
                    .into(findViewById<ImageView>(R.id.daiBanSubmitResult_ivStatus))
                // The click only starts a fetch; navigation happens later, when
                // compilePolicyLiveData emits to the observer registered in addListener.
                daiBanSubmitResult_tvEdit.setOnClickListener(View.OnClickListener {
                    viewModel.getCompilePolicy(model?.proxyPolicyId!!)
                })
            } else {
                daiBanSubmitResult_tv1.setText("信息提交失败")
                daiBanSubmitResult_tv2.setText("请重新填写")
                daiBanSubmitResult_tvEdit.setText("完善信息")
                Glide.with(this).load(R.mipmap.icon_authentication2)
                    .into(findViewById<ImageView>(R.id.daiBanSubmitResult_ivStatus))
                daiBanSubmitResult_tvEdit.setOnClickListener(View.OnClickListener {
                    // Passes FOR_RESULT_CODE here, while a failed policy fetch in addListener
                    // opens the same screen with 1.
                    AuthenticationPersonActivity.startActivity(
                        this@DaiBanSubmitResultActivity,
                        AuthenticationPersonActivity.AuthType2,
                        FOR_RESULT_CODE
                    )
                })
            }
        }
    }

    override fun addListener() {
        // A non-null result with a non-null drivingFront picks the edit screen; a null result or a
        // missing drivingFront falls through to authentication with code 1.
        viewModel.compilePolicyLiveData.observe(this, Observer { compilePolicyModel ->
            if ((compilePolicyModel != null) && (compilePolicyModel.drivingFront != null)) {
                // The held item is posted on the "editPolicyItem" channel before
                // EditPersonActivity is started with the fetched data.
                LiveEventBus.get("editPolicyItem", PolicyListItem::class.java).post(model)
                //进入二次录入页面
                EditPersonActivity.startActivity(this, compilePolicyModel)
            } else {
                // Posts on the POLICY_ITEM key ("policyItem"), a different channel from the one
                // used in the edit branch above.
                LiveEventBus.get(POLICY_ITEM, PolicyListItem::class.java).post(model)
                AuthenticationPersonActivity.startActivity(this, AuthenticationPersonActivity.AuthType2, 1)
            }
        })
        viewModel.errorMsgLiveData.observe(this, Observer { errorMsg ->
            ToastUtil.showShort(errorMsg)
        })
        val daiBanSubmitResult_tvBack: AppCompatTextView =
            findViewById<AppCompatTextView>(R.id.daiBanSubmitResult_tvBack)
        // Posts "1" on "DaiBanFinish" and then opens MainActivity with target_page set to "home";
        // this activity itself is not finished here.
        daiBanSubmitResult_tvBack.setOnClickListener(View.OnClickListener {
            //事件总线通知销毁代办页面
            LiveEventBus.get("DaiBanFinish", String::class.java).post("1")
            val intent = Intent(this,MainActivity::class.java)
            val bundle = Bundle()
            bundle.putString("target_page","home")
            startActivity(intent.putExtras(bundle))
        })
    }


}
