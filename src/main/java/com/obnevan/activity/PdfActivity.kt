/*
 * Shows an insurance policy PDF on screen, getting its address in one of two ways. When a policy
 * item has been posted on the "policy_info" event, the view model looks up that policy's files and
 * the first one is downloaded if it ends in ".pdf". When a url was passed through startActivity,
 * that url is downloaded. Both paths lead to downLoadFile, which fetches the bytes and hands them
 * to the PDF view.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.PolicyItem
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.MyInsurancePolicyViewModel
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.jeremyliao.liveeventbus.LiveEventBus

@Viewable(layout = R.layout.activity_pdf)
class PdfActivity : BaseXActivity<MyInsurancePolicyViewModel>(MyInsurancePolicyViewModel::class.java), OnPageChangeListener {
    companion object {
        const val PDFURL = "url"
        /**
         * The url is stored under PDFURL, which initView reads back from the extras.
         */
        fun startActivity(activity: Activity, url: String) {
            val intent = Intent(activity, PdfActivity::class.java)
            val bundle = Bundle()
            bundle.putString(PDFURL, url)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }


    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "查看保单"
        // Look up the policy's PDF list and show the first file if it is a PDF
        LiveEventBus.get("policy_info", PolicyItem::class.java)
            .observeSticky(this) {
                viewModel.getPolicyPdf(it.insureId!!, it.insureType!!, {
                    if (it.policyPdf.size == 0) {
                        ToastUtil.showShort("暂未上传保单材料！")
                        finish()
                    } else {
                        // Only the first entry is checked; if it is not a ".pdf", nothing loads
                        // and the screen stays open.
                        if (it.policyPdf[0].endsWith(".pdf")) {
                            downLoadFile(it.policyPdf[0])
                        }
                    }
                }, {
                    ToastUtil.showShort(it)
                })
            }
        // This runs separately from the event path, so each source can start its own download.
        if (intent.extras != null) {
            intent.extras?.getString(PDFURL)?.let { downLoadFile(it) }
        }
    }

    fun downLoadFile(url: String) {
        // Both the success and failure callbacks call loadingFinish, so the loading state is
        // cleared either way.
        showLoading()
        viewModel.getPdf(url, {
            loadingFinish()
            findViewById<PDFView>(R.id.pdf_view).fromBytes(it.bytes())
                .defaultPage(0)
                .enableSwipe(true)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .load()
        }, {
            loadingFinish()
        })
    }

    override fun addListener() {

    }

    /**
     * The PDF view calls this on each page change, as registered in downLoadFile.
     */
    override fun onPageChanged(page: Int, pageCount: Int) {

    }

}
