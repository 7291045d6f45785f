/*
 * Shows one wallet record whose id arrives as the string extra "id" from MyPurseActivity. initView
 * starts the loading indicator, requests the record through billDetail and fills either the
 * withdrawal section or the exchange section. The section is chosen by the record's recordType,
 * and both callbacks end the loading state.
 */
package com.obnevan.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.viewmodel.MyPurseViewModel
import java.math.BigDecimal

/**
 * 我的钱包-明细
 */
@Viewable(R.layout.activity_my_purse_detail)
class MyPurseDetailActivity : BaseXActivity<MyPurseViewModel>(MyPurseViewModel::class.java) {

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        showLoading()
        val id=intent.getStringExtra("id")
        id?.let {
            // The id is parsed to Int for the request. Inside run, names such as amount and status
            // refer to fields of the returned record.
            getViewModel().billDetail(it.toInt(),{
                it?.run {
                    // Type "1" fills the withdrawal section and "2" the exchange section. Any
                    // other value changes no section or title.
                    when(recordType){
                        "1"->{
                            //提现
                            findViewById<TextView>(R.id.title_tvTitle).text = ""+resources.getString(R.string.withdraw_detail)
                            // Only the withdrawal section is made visible here; the exchange
                            // section keeps its layout visibility.
                            findViewById<LinearLayout>(R.id.purseDetailWithdraw_ll).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.purseDetailWithdraw_tvPrice).text = "- ¥ "+amount.toString()
                            findViewById<TextView>(R.id.purseDetailWithdraw_tv1).text = account
                            findViewById<TextView>(R.id.purseDetailWithdraw_tv5).text = gmtCreate
                            val fee=serviceCharge
                            // The coupon row appears only when a coupon name is present.
                            if(couponName.isNullOrEmpty()){
                                //不显示 优惠名称
                                findViewById<LinearLayout>(R.id.purseDetailWithdraw_ll4).visibility=View.GONE
                            }else{
                                findViewById<LinearLayout>(R.id.purseDetailWithdraw_ll4).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.purseDetailWithdraw_tv4).text = couponName
                            }
                            // A null fee leaves the fee row as the layout defines it. A positive
                            // fee shows the row, while zero or negative hides it. BigDecimal
                            // comparison ignores scale, so 0.00 counts as zero.
                            fee?.let {
                                if(it>BigDecimal(0)){
                                    //显示手续费
                                    findViewById<TextView>(R.id.purseDetailWithdraw_tv7).text = it.toString()
                                    findViewById<LinearLayout>(R.id.purseDetailWithdraw_ll7).visibility=View.VISIBLE
                                }else {
                                    findViewById<LinearLayout>(R.id.purseDetailWithdraw_ll7).visibility=View.GONE
                                }
                            }
                            // Statuses 1 and 2 read as under review. Statuses 3 and 5 read as
                            // failed, with a highlighted label and the remark row. Status 4 reads
                            // as success, and any other value keeps the layout's text.
                            when(status){
                                "1","2"->{
                                    //(审批流程)审核中
                                    findViewById<TextView>(R.id.purseDetailWithdraw_tv6).text = "审核中"
                                }
                                "3","5"->{
                                    //提现失败
                                    findViewById<TextView>(R.id.purseDetailWithdraw_tv6).run {
                                        text = "提现失败"
                                        setTextColor(this@MyPurseDetailActivity.resources.getColor(R.color.color_yellow_fd))
                                    }
                                    findViewById<LinearLayout>(R.id.withdraw_fail_reason_layout).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.withdraw_fail_reason).text = remark
                                }
                                "4"->{
                                    //提现成功
                                    findViewById<TextView>(R.id.purseDetailWithdraw_tv6).text = "提现成功"
                                }
                            }
                        }
                        "2"->{
                            //兑换
                            findViewById<LinearLayout>(R.id.purseDetailCash_ll).visibility = View.VISIBLE
                            // The exchange view hides the withdrawal section explicitly.
                            findViewById<LinearLayout>(R.id.purseDetailWithdraw_ll).visibility = View.GONE
                            findViewById<TextView>(R.id.title_tvTitle).text = ""+resources.getString(R.string.tv_detail)
                            findViewById<TextView>(R.id.purseDetailCash_tvPrice).text = "+ ¥ "+amount.toString()
                            // Stars shown are amount times 100 truncated to Int: an amount of 1.5
                            // displays as 150星豆.
                            findViewById<TextView>(R.id.purseDetailCash_tv1).text = amount?.multiply(BigDecimal(100))?.toInt()?.toString()+"星豆"
                            findViewById<TextView>(R.id.purseDetailCash_tv2).text = gmtCreate

                        }
                    }
                }
                // Runs whether or not a record came back, so the indicator closes on an empty
                // reply too.
                loadingFinish()
            },{
                loadingFinish()
            })
        }
    }

    /**
     * The screen only displays data, so no listeners are attached.
     */
    override fun addListener() {
    }

    

}
