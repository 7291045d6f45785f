/*
 * Shows delivery details for the order id passed in the extras. initView sends the expressDetail
 * request and shows loading. The observer in addListener then fills the carrier, number, name,
 * phone and address views and the entry list. When there are more than three entries, only the
 * first three are shown until the more view is clicked. listData holds the shortened list and
 * listDataMore the full one. Loading is hidden after any result or error.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnevan.R
import com.obnevan.adapter.WuLiuInfoAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ExpressList
import com.obnevan.viewmodel.WuLiuInfoViewModel
import kotlinx.android.synthetic.main.activity_wu_liu_info.*

@Viewable(layout = R.layout.activity_wu_liu_info)
class WuLiuInfoActivity : BaseXActivity<WuLiuInfoViewModel>(viewModelClass = WuLiuInfoViewModel::class.java) {

    // The first three entries shown before expanding; cleared before each request.
    var listData: MutableList<ExpressList> = ArrayList()
    // The full entry list shown when the more view is clicked.
    var listDataMore: MutableList<ExpressList> = ArrayList()

    override fun initView() {
        title_tvTitle.apply {
            visibility = View.VISIBLE
        }
        title_tvTitle.text = "物流详情"
        WuLiuInfo_RV.layoutManager = LinearLayoutManager(this)

        // The request is sent only when the order id extra exists and is a non-empty string;
        // otherwise nothing loads.
        val dataIsReady = intent.extras?.containsKey(ORDERID) !!
        if(dataIsReady && intent.extras?.getString(ORDERID) != null &&
                intent.extras?.getString(ORDERID) !!.isNotEmpty())
        {
            showLoading()
            listData.clear()
            viewModel?.expressDetail(intent.extras?.getString(ORDERID)!!)
        }


    }

    private fun initAdapter(list: List<ExpressList>,flug:Boolean) {

        // A new adapter is built on every call. flug is true for complete lists and false for the
        // three-entry preview.
        var adapter = WuLiuInfoAdapter(this,list,flug)
        WuLiuInfo_RV.adapter = adapter

    }


    override fun addListener() {

        viewModel?.expressListLiveData!!.observe(this){
            if (it!=null){
                if (it.list!=null){
                    val list = it.list
                    val express = it.express
                    val express_no = it.express_no
                    val name = it.name
                    val mobile = it.mobile
                    val address = it.address
                    WuLiuInfo_tvKuaiDiName.text=express
                    WuLiuInfo_tvKuaiDiNo.text=express_no
                    WuLiuInfo_tvName.text=name
                    WuLiuInfo_tvPhone.text=mobile
                    WuLiuInfo_tvAddress.text=address

                    // With 5 entries, listData gets entries 0 to 2, the more view appears and
                    // listDataMore keeps all 5. An empty list matches neither branch and changes
                    // nothing.
                    when {
                        list.size in 1..3 -> { //1到3条时全部显示
                            initAdapter(list,true)
                            listDataMore.addAll(list)
                        }
                        list.size > 3 -> { //大于3 进行截取 显示前3条
                            WuLiuInfo_tvMore.visibility= View.VISIBLE
                            listData.addAll(list.subList(0, 3))
                            initAdapter(listData,false)
                            listDataMore.addAll(list)
                        }
                    }
                }
                else {
                    // A missing list clears both stores and shows an empty adapter.
                    listData.clear()
                    listDataMore.clear()
                    initAdapter(emptyList(),true)
                }
            }
            // Runs for every emission, including null, so the loading shown in initView always
            // ends.
            loadingFinish()
        }
        viewModel?.expressListErrorLiveData!!.observe(this){
            loadingFinish()
        }

        // Swaps in the full list and hides the more view, so it can expand only once per screen.
        WuLiuInfo_tvMore.setOnClickListener {
            initAdapter(listDataMore,true)
            WuLiuInfo_tvMore.visibility= View.GONE
        }

    }

    companion object {

        const val ORDERID = "order_id"

        /**
         * Both overloads put orderId under ORDERID. This one starts from an Activity; the Fragment
         * one uses the fragment's context and starts from the fragment.
         */
        fun startActivity(mContext: Activity,orderId : String) {
            val intent = Intent(mContext, WuLiuInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString(ORDERID,orderId)
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }

        fun startActivity(mContext: Fragment,orderId : String) {
            val intent = Intent(mContext.context, WuLiuInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString(ORDERID,orderId)
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }
    }
}
