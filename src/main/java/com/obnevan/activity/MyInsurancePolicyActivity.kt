/*
 * Shows the user's insurance policies in a list and opens each policy in a way that depends on how
 * it was added. initView sets the title and calls initData, which asks the view model for the list
 * and either builds a new adapter or shows the error as a toast. Tapping a self-uploaded policy
 * opens the upload screen; any other policy has its files fetched and shown as images in a popup
 * or in PdfActivity. An OK result for FOR_POLICY_CODE reloads the list.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.obnevan.R
import com.obnevan.adapter.MyPolicyAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.PolicyItem
import com.obnevan.model.PolicyItemResponse
import com.obnevan.model.PolicyPdfResponse
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.MyInsurancePolicyViewModel
import com.obnevan.widget.DisplayImagesPop
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_my_insurance_policy.*

@Viewable(layout = R.layout.activity_my_insurance_policy)
class MyInsurancePolicyActivity : BaseXActivity<MyInsurancePolicyViewModel>(MyInsurancePolicyViewModel::class.java) {
    companion object {
        /**
         * Request code used for both the upload and the policy-message launches, so a successful
         * return from either reloads the list.
         */
        val FOR_POLICY_CODE = 1

    }

    private var adapter: MyPolicyAdapter? = null
    private var policyList: List<PolicyItemResponse> = arrayListOf()
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0);
        title_tvTitle.text = "我的保单";
        title_tvTitle.visibility = View.VISIBLE
        initData()

    }

    private fun initData() {
        viewModel.getPolicyList({
            initRecy(it)
        }, {
            ToastUtil.showShort(it)
        })

    }

    // Runs on every successful load and replaces the layout manager and adapter each time, so the
    // list shows the latest response.
    private fun initRecy(it: PolicyItemResponse) {
        policy_recycler.layoutManager = LinearLayoutManager(this)
        adapter = MyPolicyAdapter(it)
        adapter!!.setMOnItemClickListener(object : MyPolicyAdapter.OnItemClickListener {
            override fun seePolicy(items: PolicyItem, position: Int) {
                // An addType of "1" marks a policy the user uploaded; the !! on insureId throws if
                // it is null.
                if (items.addType == "1") {
                    //自己上传的保单
                    UploadPolicyActivity.startActivity(this@MyInsurancePolicyActivity, items.insureId!!, FOR_POLICY_CODE)
                } else {
                    viewModel.getPolicyPdf(items.insureId!!, items.insureType!!, { policyResponse: PolicyPdfResponse ->
                        if (policyResponse.policyPdf != null && policyResponse.policyPdf.size > 0) {
                            // Only the first file decides the kind: if it doesn't end in ".pdf",
                            // every entry is shown as an image, starting at the tapped position.
                            if (!policyResponse.policyPdf.get(0).endsWith(".pdf")) {
                                if (policyResponse.policyPdf != null && policyResponse.policyPdf.isNotEmpty()) {
                                    val pop = DisplayImagesPop(this@MyInsurancePolicyActivity,
                                        policyResponse.policyPdf,
                                        object  : DisplayImagesPop.CallBack{
                                           },
                                        position
                                    );
                                    pop.pop.showAtLocation(findViewById<View>(R.id.tv_title), Gravity.BOTTOM, 0, 0)
                                }
                            } else {
                                // The policy is sent on the "policy_info" event-bus channel rather
                                // than in the intent, and it is posted before the PDF screen
                                // starts.
                                LiveEventBus.get("policy_info", PolicyItem::class.java).post(items)
                                startActivity(Intent(this@MyInsurancePolicyActivity, PdfActivity::class.java))
                            }
                        }
                    }, {
                        ToastUtil.showShort(it)
                    })

                }
            }

            override fun goDetails(items: PolicyItem, position: Int) {
            }

        })
        policy_recycler.adapter = adapter
    }

    override fun addListener() {
        policy_upload_btn.setOnClickListener {
            PolicyMessageActivity.startActivity(this@MyInsurancePolicyActivity, FOR_POLICY_CODE)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match, so a cancelled return leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FOR_POLICY_CODE) {
                initData()
            }
        }
    }


}
