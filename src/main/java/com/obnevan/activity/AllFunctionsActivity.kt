/*
 * Shows a four-column grid of extra product entries and sends a tapped entry to the screen it
 * names. initView asks the view model for the "hidden" product list, and the observer set in
 * addListener passes each result to setProductData, which rebuilds the grid. A tap hands the
 * entry's name and URL to setFunction, which checks the name first and then the URL's scheme or
 * shape, wrapping some destinations in checkLogin.
 */
package com.obnevan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.MainProductAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.UmengConfig
import com.obnevan.base.Viewable
import com.obnevan.model.MainProductList
import com.obnevan.model.MainProductListItem
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.WXShareEntity
import com.obnevan.viewmodel.MainFirstFragmentViewModel
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@Viewable(layout = R.layout.activity_all_functions)
class AllFunctionsActivity : BaseXActivity<MainFirstFragmentViewModel>(MainFirstFragmentViewModel::class.java) {
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "更多功能"
        val gridLayoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.allFunction_RV).layoutManager = gridLayoutManager
        // The entries do not come back from this call; they reach the grid later through the
        // observer in addListener.
        getData()
    }

    private fun getData() {
        viewModel?.getProList("hidden")
    }

    /**
     * An empty list returns early and keeps the previous grid. Otherwise a new adapter replaces
     * the old one. Entries whose name contains this screen's own title text are dropped. Only
     * entries whose viewable field contains "android" are kept, so an entry with viewable "ios" is
     * skipped.
     */
    fun setProductData(lists: List<MainProductListItem>) {
        if (lists.isEmpty() || lists.size <= 0) return
        val shownItems = ArrayList<MainProductListItem>()
        lists.forEach {
            val isMoreEntry = it.proName.contains("更多功能")
            val forAndroid = it.viewable.contains("android")
            if (!isMoreEntry && forAndroid) shownItems.add(it)
        }
        val adapter = MainProductAdapter( this, shownItems)
        adapter.setMOnItemClickListener(object : MainProductAdapter.OnItemClickListener {
            override fun clickData(model: MainProductListItem) {
                val proName: String = model.proName
                // A null URL becomes "", which later branches read as "no page to open".
                val proUrl: String = if (model.proUrl.isNullOrEmpty()) "" else model.proUrl!!
                // 是否仅限登录
                if (model.isLogin == "1") {
                    checkLogin{ setFunction(proName, proUrl) }
                } else{setFunction(proName, proUrl)  }
            }
        })
        findViewById<RecyclerView>(R.id.allFunction_RV).adapter = adapter
    }

    fun setFunction(proName: String, proUrl: String) {
        if (proName.contains("年检代办")) {
            // With an empty URL, EmptyActivity opens instead of a web page.
            if (proUrl.isEmpty()) {
                startActivity(Intent(this, EmptyActivity::class.java))
            } else {
                checkLogin{
                    val datasmap = HashMap<String,Any>()
                    // The analytics event is sent with an empty map, and only after checkLogin
                    // lets the block run.
                    UmengConfig.umengEvent("shouye-njdb",datasmap)
                    LoadUrlActivity.startActivity(this,false,proUrl)
                }

            }
        } else if (proUrl.startsWith("cxjSmall://")) {    //拉起小程序
            val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            val req = WXLaunchMiniProgram.Req()
            //拉起小程序的username
            req.userName = WXShareEntity.wechatMiniProgramUserName
            //拉起小程序页面的路径，取 "//" 之后的部分
            req.path = proUrl.substring((proUrl.indexOf("//") + 2))
            //打开正式版本
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            //发送拉起小程序请求
            wxApi.sendReq(req)
        } else if (proName.contains("违章查询")) {
            if (proUrl.isEmpty()) {
                startActivity(Intent(this, EmptyActivity::class.java))
            } else {
                checkLogin{
                    if (proUrl.startsWith("http")) {
                        LoadUrlActivity.startActivity(this@AllFunctionsActivity, proUrl)
                    } else {
                        // A relative URL keeps everything from its second slash onward, added to
                        // Constants.SOFT_URL. For "app/h5/rule" the slashes are at 3 and 6, which
                        // gives SOFT_URL + "/h5/rule".
                        val firstIndexOf = proUrl.indexOf("/")
                        val secondIndex = proUrl.indexOf("/", firstIndexOf + 1)
                        LoadUrlActivity.startActivity(this, Constants.SOFT_URL + proUrl.substring(secondIndex))
                    }
                }
            }
        }else if (proName.contains("油价查询")){       //油价查询
            startActivity(Intent(this, OilPriceQueryActivity::class.java))
        } else if(proName.contains("附近停车")){      //附近停车
            startActivity(Intent(this, ParkSearchActivity::class.java))
        }else if (proName.contains("信用卡办理")|| proName.contains("加油信用卡")){     //信用卡办理/ 加油信用卡
            checkLogin{
                val hashMap = HashMap<String,Any>()
                UmengConfig.umengEvent("gengduogongneng-pa",hashMap)
                startActivity(Intent(this, CreditCardActivity::class.java))
            }
        } else if(proName.contains("优选门店")){
            // Opens MainActivity with target_page "STORE" and finishes this screen, so this screen
            // does not stay beneath it.
            val intent = Intent(this@AllFunctionsActivity, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putString("target_page", "STORE")
            startActivity(intent.putExtras(bundle))
            finish()
        }else if(proName.contains("购买设备")){      //购买设备
            startActivity(Intent(this, PurchasEquipmentActivity::class.java))
        }else if (!proUrl.contains("http:") && !proUrl.contains("https:")) {
            if (proName.contains("音视频会员")) startActivity(Intent(this, VideoActivity::class.java))      //视频会员
            else {
                if (proUrl.isEmpty()) return
                // 活动中心需要先登录
                if (proName.contains("活动中心")) {
                    checkLogin{
                        if (proUrl.startsWith("http")) {
                            LoadUrlActivity.startActivity(this@AllFunctionsActivity, proUrl)
                        } else {
                            val firstIndexOf = proUrl.indexOf("/")
                            val secondIndex = proUrl.indexOf("/", firstIndexOf + 1)
                            LoadUrlActivity.startActivity(this@AllFunctionsActivity, Constants.SOFT_URL + proUrl.substring(secondIndex))
                        }
                    }

                    return
                }
                if (proUrl.startsWith("http")) LoadUrlActivity.startActivity(this, proUrl)
                else {
                    val firstIndexOf = proUrl.indexOf("/")
                    val secondIndex = proUrl.indexOf("/", firstIndexOf + 1)
                    LoadUrlActivity.startActivity(this, Constants.SOFT_URL + proUrl.substring(secondIndex))
                }
            }
        } else {
            // URLs containing "http:" or "https:" open exactly as given.
            LoadUrlActivity.startActivity(this, proUrl)
        }
    }

    override fun addListener() {
        viewModel?.hiddenProListLiveData?.observe(this, Observer<MainProductList> {
            // A null emission is ignored, so the current grid stays in place.
            it?.let { it1 ->
                setProductData(it1)
            }
        })
    }
}
