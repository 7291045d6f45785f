/*
 * Shows a policy the user uploaded earlier, in the inherited policy form, and lets them upload it
 * again. initView retitles the screen and the submit button, keeps the id in the inherited
 * insureId field, and loads the stored policy into the form through showPolicy. A missing or empty
 * id closes the screen at once.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.Viewable
import com.obnevan.model.InsureInfoRequestBody

/**
 * 自己上传的保单：按 insureId 带出保单信息和照片，可改后重新上传。
 * 表单与提交沿用 PolicyMessageActivity，提交时带上 insureId。
 */
@Viewable(layout = R.layout.activity_policy_message)
class UploadPolicyActivity : PolicyMessageActivity() {

    companion object {
        const val INSURE_ID = "insure_id"

        fun startActivity(activity: Activity, insureId: String, requestCode: Int) {
            val intent = Intent(activity, UploadPolicyActivity::class.java)
            // Started for result, so the caller hears back under its own requestCode.
            activity.startActivityForResult(intent.putExtras(Bundle().apply { putString(INSURE_ID, insureId) }), requestCode)
        }
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.title_tvTitle).text = "保单信息"
        findViewById<TextView>(R.id.policy_message_tv_submit).text = "重新上传"
        insureId = intent.extras?.getString(INSURE_ID)
        // A local copy lets the null check smart-cast the id.
        val id = insureId
        if (id.isNullOrEmpty()) {
            finish()
            return
        }
        // 接口没回数据时两个回调都不来，所以这里不挂加载框
        viewModel.insureInfo(InsureInfoRequestBody().apply {
            // Asks for the self-added policy with this id.
            addType = ADD_TYPE_SELF
            this.id = id
        }, {
            // 字段声明为非空，但服务端可能不给，showPolicy 按可空处理
            showPolicy(it.plateArea, it.plateNo, it.insureType,
                it.gmtEffect, it.gmtExpire, it.policyImg)
        }, {
            // 失败已由 ViewModel 提示
        })
    }
}
