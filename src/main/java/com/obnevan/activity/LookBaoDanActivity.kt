/*
 * Shows one saved insurance policy record passed in through the intent. It fills seven text fields
 * from a serialized HistoryListViewModelItem, then builds a two-column grid of attachments. Each
 * grid entry is a one-entry map from a source string to a type code: "1" for an image and "2" for
 * a PDF. Tapping an entry either opens an image popup or launches PdfActivity. Callers should go
 * through the companion's startActivity so the model is stored under MODEL, because initView fills
 * nothing when that extra is missing.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.LookBaoDanAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.utils.StringUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.HistoryListViewModelItem
import com.obnevan.viewmodel.LookBaoDanViewModel
import com.obnevan.widget.DisplayImagesPop

@Viewable(layout = R.layout.activity_look_bao_dan)
class LookBaoDanActivity : BaseXActivity<LookBaoDanViewModel>(LookBaoDanViewModel :: class.java) {
    companion object{
        const val MODEL = "model"
        /**
         * Stores the model as a Serializable extra under MODEL, which initView reads back and
         * casts to HistoryListViewModelItem.
         */
        fun startActivity(activity: Activity, model: HistoryListViewModelItem) {
            val intent = Intent(activity, LookBaoDanActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(MODEL, model)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * Each map holds exactly one entry: an attachment source mapped to "1" or "2". Both branches
     * clear the list before refilling it, so a repeated initView does not stack up duplicate
     * entries.
     */
    var listData: MutableList<Map<String,String>> = mutableListOf()
    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "${resources.getString(R.string.look_policy)}"
        findViewById<RecyclerView>(R.id.lookBaoDan_RV).layoutManager = GridLayoutManager(this,2)

        if (intent.extras != null && intent.extras!!.containsKey(MODEL)){
            val model: HistoryListViewModelItem =
                getIntent().getExtras()?.getSerializable(MODEL) as HistoryListViewModelItem
            // Any insureType other than "1" or "2" leaves lookBaoDan_tv1 with its layout text.
            when (model.insureType) {
                "1" -> {
                    findViewById<TextView>(R.id.lookBaoDan_tv1).text = "${resources.getString(R.string.traffic_compulsory_insurance)}"
                }
                "2" -> {
                    findViewById<TextView>(R.id.lookBaoDan_tv1).text = "${resources.getString(R.string.commercial_insurance)}"
                }
            }
            findViewById<TextView>(R.id.lookBaoDan_tv2).text = if (model.plateNo.isNullOrEmpty()) "--" else model.plateNo
            findViewById<TextView>(R.id.lookBaoDan_tv3).text = if (model.name.isNullOrEmpty()) "--" else model.name
            // The ID number is shown only after passing through StringUtils.idEncrypt, never as
            // the raw value.
            findViewById<TextView>(R.id.lookBaoDan_tv4).text = if (model.idCard.isNullOrEmpty()) "--" else StringUtils.idEncrypt(model.idCard)
            findViewById<TextView>(R.id.lookBaoDan_tv5).text = if (model.insureCom.isNullOrEmpty()) "--" else model.insureCom
            // Only gmtExpire decides between "--" and the "effect -- expire" range.
            findViewById<TextView>(R.id.lookBaoDan_tv6).text = if (model.gmtExpire.isNullOrEmpty()) "--" else "${model.gmtEffect} -- ${model.gmtExpire}"
            findViewById<TextView>(R.id.lookBaoDan_tv7).text = if (model.insureNo.isNullOrEmpty()) "--" else model.insureNo
            val policyImg = model.policyImg
            val policyPdf = model.policyPdf
            // The attachment heading and grid are hidden only when there is neither an image nor
            // any PDF.
            if (policyImg.isNullOrEmpty() && policyPdf.isNullOrEmpty()){
                listData.clear()
                findViewById<TextView>(R.id.lookBaoDan_tvBaoDan).visibility = View.GONE
                findViewById<RecyclerView>(R.id.lookBaoDan_RV).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.lookBaoDan_tvBaoDan).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.lookBaoDan_RV).visibility = View.VISIBLE
                listData.clear()
                // policyImg is a single string and becomes the first cell, and each policyPdf
                // element follows as its own cell. For example, one image plus two PDFs gives
                // three cells in the order image, pdf, pdf.
                if (!policyImg.isNullOrEmpty()) {
                    listData.add(mapOf(policyImg to "1"))
                }
                if (!policyPdf.isNullOrEmpty() && policyPdf.size > 0){
                    for (p in policyPdf){
                        listData.add(mapOf(p to "2"))
                    }
                }

                val adapter = LookBaoDanAdapter(this@LookBaoDanActivity,listData)
                adapter.ClickListener = object : LookBaoDanAdapter.OnClickListener{
                    override fun OpenSource(model: Map<String, String>) {
                        // The map has one entry, so this loop runs once. The return leaves
                        // OpenSource after the toast for an empty PDF key, and a PDF key not
                        // ending in ".pdf" does nothing.
                        for (entry in model.entries){
                            when (entry.value) {
                                "1" -> { //图片
                                    // Passes a one-item list, so the popup starts at and only
                                    // holds that image.
                                    openImage(0,arrayListOf(entry.key))
                                }
                                "2" -> { //PDF
                                    if (entry.key.isNullOrEmpty()){
                                        ToastUtil.showShort("PDF地址异常")
                                        return
                                    }
                                    if (entry.key.endsWith(".pdf")){
                                        PdfActivity.startActivity(this@LookBaoDanActivity,entry.key)
                                    }
                                }
                            }
                        }
                    }
                }
                findViewById<RecyclerView>(R.id.lookBaoDan_RV).setAdapter(adapter)

            }
        }

    }

    /**
     * Does nothing for an empty list. Otherwise it opens the popup at position with an empty
     * callback, anchored to the bottom of the window via the grid view.
     */
    fun openImage(position: Int, lists: List<String>) {
        if (lists.size > 0) { // 传入的图片路径大于0
            val displayImagesPop = DisplayImagesPop(this, lists, object :
                DisplayImagesPop.CallBack {
            }, position)
            displayImagesPop.pop
                .showAtLocation(findViewById<RecyclerView>(R.id.lookBaoDan_RV), Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Grid clicks are wired when the adapter is created in initView, so nothing is registered
     * here.
     */
    override fun addListener() {

    }
}
