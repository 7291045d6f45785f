/*
 * Shows a fuel-payment screen for one station. It reads the station, purchase amount and member id
 * from the launching intent, then fills the header, the rebate hint and the price list. Through
 * the view model it also fetches a union pay code and the user's account info. initView sets
 * mModel, mMemberId, mCardNo and (asynchronously) mQrCode, which the click handlers read later.
 * Tapping pay hands off to an external app or to UnionPayCodeActivity, then opens a confirmation
 * dialog whose right button refreshes the refuel list, posts a pay_success event and closes the
 * screen.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnevan.R
import com.obnevan.adapter.OilDetailAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.GasolineStationModelItem
import com.obnevan.model.LoginInfo
import com.obnevan.model.OilDetailModel
import com.obnevan.model.OilPrice
import com.obnevan.utils.parseRate
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.GasolinePayViewModel
import com.obnevan.widget.DoubleChooseDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_gasoline_pay.*

import java.math.BigDecimal

/**
 * @ClassName GasolinePayActivity
 * @Description   加油付款页面
 */
@Viewable(layout = R.layout.activity_gasoline_pay)
class GasolinePayActivity : BaseXActivity<GasolinePayViewModel>(GasolinePayViewModel::class.java) {

    /**
     * Station passed in the intent; the navigation button reads its coordinates and name, and does
     * nothing while this is null.
     */
    private var mModel: GasolineStationModelItem? = null
    /**
     * Filled by the createPayQrcode callback, so it stays empty until that request returns; the
     * union option only opens the code screen once this is non-empty.
     */
    private var mQrCode = ""
    /**
     * Member id from the intent, used both to request the pay code and to refresh the refuel list
     * after payment.
     */
    private var mMemberId = ""
    /**
     * Account number kept only when it has more than four characters; forwarded to
     * CardBindingActivity from both pay-method links.
     */
    private var mCardNo = ""
    /**
     * Held so the dialog callbacks can dismiss it; reassigned on every pay tap by
     * showBindResultPop.
     */
    private var dialog: DoubleChooseDialog? = null


    companion object{

        /**
         * Extra keys shared by startActivity and initView; changing one side without the other
         * leaves the screen without that value.
         */
        const val OILINFO = "oil_info"
        const val BUYAMOUNT = "buy_amount"
        const val MEMBERID = "member_id"

        /**
         * The amount travels as a String so initView can rebuild an exact BigDecimal from it; the
         * station is optional and, when absent, initView hides the station header.
         */
        fun startActivity(activity : Activity , model: GasolineStationModelItem? , buyAmount : BigDecimal, memberId: String) {
            val intent = Intent(activity , GasolinePayActivity::class.java)
            val bundle = Bundle()
            model?.let {
                bundle.putSerializable(OILINFO ,model )
            }
            bundle.putString(BUYAMOUNT,buyAmount.toString())
            bundle.putString(MEMBERID,memberId)
            activity.startActivity(intent.putExtras(bundle))
        }
    }

    override fun initView() {
        // The key check decides the header visibility: with a station the header is shown and
        // filled, without one it is hidden.
        if(intent?.extras?.containsKey(OILINFO) == true){
            intent?.extras?.getSerializable(OILINFO)?.let {
                gasoline_pay_ConstraintTop.visibility = View.VISIBLE
                val model = it as GasolineStationModelItem
                // Requests the price list by station id; setListData runs only when the callback
                // receives a non-null model.
                viewModel?.queryOilDetail(model.stationId, { detailModel->
                    detailModel?.let { setListData(detailModel) }
                })
                mModel = model

                val stationName = model.stationName
                gasoline_pay_tv_station_name.text = stationName
                gasoline_pay_tv_detail_address.text = model.addr
                val distance = model.distance
                // Below 1000 the distance is shown in metres as is; otherwise it is divided by
                // 1000 and formatted with parseRate, for example 2500 gives the quotient of 2500 /
                // 1000 followed by "km".
                if (distance < 1000) {
                    gasoline_pay_tv_station_distance.text = "距离" + distance + "m"
                } else {
                    val d = distance / 1000
                    // A non-positive quotient is shown as "0.0" instead of being passed to
                    // parseRate.
                    gasoline_pay_tv_station_distance.text = "距离" + (if (d > 0) d.toString().parseRate() else "0.0") + "km"
                }
            }
        }else{
            gasoline_pay_ConstraintTop.visibility = View.GONE
        }

        // Picks the rebate text from the amount and login state: with no LoginInfo or an empty
        // token the full 2%-3.5% range is shown.
        intent?.extras?.getString(BUYAMOUNT)?.let {buyAmount->
            val bigBuyAmount = BigDecimal(buyAmount)
            LoginInfo.get()?.let {model->
                if(model.token.isNullOrEmpty()){
                    gasoline_pay_tv_benefit.text = "付款后立即返还实付金额的2%-3.5%"
                }else{
                    // Tiers for a logged-in user: below 5000 gives 2%, 5000 to 7999 gives 2.5%,
                    // above 7999 up to 11999 gives 3%, and above 12000 gives 3.5%; for example
                    // 9000 passes the 7999 check but not the 11999 one and shows 3%.
                    if (bigBuyAmount < BigDecimal(5000)){
                        gasoline_pay_tv_benefit.text = "付款后立即返还实付金额的2%"
                    }else{
                        if(bigBuyAmount > BigDecimal(7999)){
                            if(bigBuyAmount > BigDecimal(11999)){
                                // Only an amount above 11999 but not above 12000 falls to the
                                // range text here.
                                gasoline_pay_tv_benefit.text = if(bigBuyAmount > BigDecimal(12000)){
                                    "付款后立即返还实付金额的3.5%"
                                }else{
                                    "付款后立即返还实付金额的2%-3.5%"
                                }
                            }else{
                                gasoline_pay_tv_benefit.text = "付款后立即返还实付金额的3%"
                            }
                        }else{
                            gasoline_pay_tv_benefit.text = "付款后立即返还实付金额的2.5%"
                        }
                    }

                }
            }?:let{
                gasoline_pay_tv_benefit.text = "付款后立即返还实付金额的2%-3.5%"
            }

        }

        // The pay-code request starts as soon as a member id is present; UniPayQrCode itself
        // rejects an empty id with a toast.
        intent?.extras?.getString(MEMBERID)?.let {
            mMemberId = it
            UniPayQrCode()
        }

        // Account info is only requested when a login record exists, so guests keep the default
        // pay label and link visibility.
        if(LoginInfo.get() != null){
            viewModel?.queryOilUserInfo({
                if(it != null){
                    val elecAcctNo = it.elecAcctNo
                    // Only ids longer than four characters are kept; the label shows the last
                    // four, so "6222001234" is shown as "1234".
                    if(!elecAcctNo.isNullOrEmpty() && elecAcctNo.length > 4){
                        mCardNo = elecAcctNo
                        gasoline_pay_tvPay.text = "出示付款码    选择尾号${(elecAcctNo.substring(elecAcctNo.length-4 , elecAcctNo.length))}储蓄卡支付"
                    }
                    // payWay controls the two binding links: "0" shows both, "1" only the we_chat
                    // one, "2" only the ali one, "3" neither; any other value leaves the layout
                    // defaults.
                    when(it.payWay){
                        "0" ->{
                            gasoline_pay_tv_pay_method_ali.visibility = View.VISIBLE
                            gasoline_pay_tv_pay_method_we_chat.visibility = View.VISIBLE
                        }
                        "1" ->{
                            gasoline_pay_tv_pay_method_ali.visibility = View.INVISIBLE
                            gasoline_pay_tv_pay_method_we_chat.visibility = View.VISIBLE
                        }
                        "2" ->{
                            gasoline_pay_tv_pay_method_ali.visibility = View.VISIBLE
                            gasoline_pay_tv_pay_method_we_chat.visibility = View.INVISIBLE
                        }
                        "3" ->{
                            gasoline_pay_tv_pay_method_ali.visibility = View.INVISIBLE
                            gasoline_pay_tv_pay_method_we_chat.visibility = View.INVISIBLE
                        }
                    }

                }
            })
        }

        val tvTitle = findViewById<TextView>(R.id.title_tvTitle)
        tvTitle.text = "加油付款"
        tvTitle.visibility = View.VISIBLE
    }

    /**
     * Lays the prices out horizontally and shows the first entry's official price; an empty or
     * null list sets no adapter and leaves the price text unchanged.
     */
    private fun setListData(model: OilDetailModel) {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        gasoline_pay_RV.layoutManager = layoutManager
        model.oilPriceList?.let {pricesList->
            if(pricesList.size > 0){
                gasoline_pay_tv_standard_price.text = pricesList[0].officialPrice.toString()
                val adapter = OilDetailAdapter(this, pricesList)
                // Tapping an item moves the adapter's current position and shows that item's
                // official price.
                adapter.setMItemListener(object : OilDetailAdapter.onClickItemListener{
                    override fun OnItemListener(model: OilPrice, position: Int) {
                        adapter.apply {
                            setCurPos(position)
                            gasoline_pay_tv_standard_price.text = model.officialPrice.toString()
                        }
                    }
                })
                gasoline_pay_RV.adapter = adapter
            }
        }
    }

    override fun addListener() {
        // Navigation needs both coordinates above zero; otherwise the tap does nothing.
        gasoline_pay_iv_navigation.setOnClickListener {
            mModel?.apply {
                val latitude = latitude
                val longitude = longitude
                val name = stationName
                when {
                    latitude > 0.0 && longitude > 0.0 -> {
                        // 调起导航
                        // 高德、腾讯、百度(openGaoDeMap:高德地图,openTencent:腾讯地图,openBaiduMap:百度地图) 优先级
                        when {
                            // The map packages are tried in a fixed order and only the first
                            // installed one is opened.
                            checkMapAppsIsExist(baseContext, "com.autonavi.minimap") -> openGaoDeMap(latitude.toString(), longitude.toString(), name)
                            checkMapAppsIsExist(baseContext, "com.tencent.map") -> openTencent(latitude.toString(), longitude.toString(), name)
                            checkMapAppsIsExist(baseContext, "com.baidu.BaiduMap") -> openBaiduMap(latitude.toString(), longitude.toString(), name)
                            else -> Toast.makeText(baseContext, "请下载安装高德，百度或腾讯地图软件后再试", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

        // Choosing ali or we_chat shows the matching guide image and its backdrop; choosing union
        // hides the backdrop.
        gasoline_pay_rb_pay_method_ali.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                gasoline_pay_iv_guide.setImageResource(R.drawable.pay_guide_ali)
                gasoline_pay_v_guide_bg.visibility = View.VISIBLE
            }
        }
        gasoline_pay_rb_pay_method_we_chat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                gasoline_pay_iv_guide.setImageResource(R.drawable.pay_guide_we_chat)
                gasoline_pay_v_guide_bg.visibility = View.VISIBLE
            }
        }

        gasoline_pay_rb_pay_method_union.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                gasoline_pay_v_guide_bg.visibility = View.INVISIBLE
            }
        }

        gasoline_pay_tvPay.setOnClickListener {
            // The checked radio button is turned into a code, with "0" used when none matches, so
            // an unchecked group behaves like the ali option.
            val s = when (gasoline_pay_rg_pay_method.checkedRadioButtonId) {
                R.id.gasoline_pay_rb_pay_method_ali -> "0"
                R.id.gasoline_pay_rb_pay_method_union -> "2"
                R.id.gasoline_pay_rb_pay_method_we_chat -> "1"
                else -> "0"
            }
            when (s) {
                "0" -> {
                    // A failed launch only shows a toast; the dialog below still opens.
                    try {
                        //跳转支付宝
                        val uri = Uri.parse("https://d.alipay.com")
                        val intent = Intent("android.intent.action.VIEW", uri)
                        startActivity(intent)
                    } catch (e: Exception) {
                        ToastUtil.showShort("未检测到支付宝客户端，请安装后重试。")
                    }
                }
                "1" -> {
                    try {
                        val intent = Intent()
                        // Starts the messaging app's launcher activity directly in a new task; a
                        // missing app surfaces as an exception and a toast.
                        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                        intent.action = Intent.ACTION_MAIN
                        intent.addCategory(Intent.CATEGORY_LAUNCHER)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.component = cmp
                        startActivity(intent)
                    } catch (e: Exception) {
                        ToastUtil.showShort("未检测到微信客户端，请安装后重试。")
                    }
                }
                "2" -> {
                    // If the pay code has not arrived yet, nothing is opened for the union option.
                    if (mQrCode.isNotEmpty()) {
                        //加油银联支付码
                        UnionPayCodeActivity.startActivity(this, mQrCode)
                    }
                }
            }
            // Runs after every branch, including failed launches, so the user can always confirm
            // or report a problem.
            showBindResultPop()
        }

        gasoline_pay_tv_pay_method_ali.setOnClickListener {
            CardBindingActivity.startActivity(this , "aflag", mCardNo)
        }
        gasoline_pay_tv_pay_method_we_chat.setOnClickListener {
            CardBindingActivity.startActivity(this , "flag", mCardNo)
        }
    }

    /**
     * Reuses a dialog already registered under the tag, or builds a new one, so repeated taps do
     * not stack dialogs.
     */
    private fun showBindResultPop() {
        dialog = (if (supportFragmentManager.findFragmentByTag("DoubleChooseDialog") != null
            ) supportFragmentManager.findFragmentByTag("DoubleChooseDialog")
        else DoubleChooseDialog(object : DoubleChooseDialog.Callback {
            override fun clickLeft() {
                // 拨打电话
                val intent = Intent(Intent.ACTION_DIAL)
                // Left button opens the dialer with a fixed number and then dismisses the dialog.
                intent.setData(Uri.parse("tel:4000000000"))
                startActivity(intent)
                dialog?.dismiss()
            }

            override fun clickRight() {
                // 刷新列表
                viewModel?.queryRefuelList(mMemberId)
                LiveEventBus.get("pay_success", String::class.java).post("1")
                finish()
            }

            override fun content(): String {
                return "您是否已完成支付"
            }

            override fun leftBtn(): String {
                return "遇到问题"
            }

            override fun rightBtn(): String {
                return "已完成"
            }
        })) as DoubleChooseDialog
        // Shows only a dialog that is not already attached, visible or being removed; calling show
        // on an added fragment would throw.
        if (!dialog!!.isRemoving && !dialog!!.isVisible && !dialog!!.isAdded) {
            dialog!!.show(supportFragmentManager, "DoubleChooseDialog")
        }
    }

    /**
     * Loading is cleared on both success and failure; a null result leaves mQrCode empty.
     */
    private fun UniPayQrCode() {
        if (mMemberId.isEmpty()) {
            ToastUtil.showShort("请求参数异常")
            return
        }
        showLoading()
        viewModel?.createPayQrcode(mMemberId, {
            it?.let {model->
                mQrCode = model.qrcode
            }
            loadingFinish()
        }, {
            loadingFinish()
        })
    }

    //打开高德地图导航功能
    private fun openGaoDeMap(dlat: String, dlon: String, dname: String) {
        // Re-checks installation because this method can be reached independently of the caller's
        // check.
        if (checkMapAppsIsExist(this, "com.autonavi.minimap")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage("com.autonavi.minimap")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            /**
             *  起终点方式
             * 起点 sourceApplication 必填 第三方应用的名称
             * sname 选填 起点名称
             * slat 起点纬度，二者需同时传入或全部省略，否则会返回参数错误; 省略时默认为“我的位置”
             * slon 起点经度
             * 终点 dlat 必填 终点纬度
             * dlon 必填 终点经度
             * 终点 dname 必填 终点名称
             * 导航模式 dev 选填 坐标系: 0表示GPS坐标， 1表示高德坐标，高德坐标系，默认为1
             * 导航模式 运输车辆（4:卡车，5:校车, 6:危化品）注：公交和驾乘可搜货车，步行和无模式不能搜货车 新增字段truckType，注意取值只能为1-6 选填公交、驾乘，步行和无模式不能算货车
             * t 导航策略 0：速度最快 ;1：费用最少;2：路程最短;4：不走高速 ; 10：躲避拥堵 ;0：推荐 ; 1：省费用 ; 2：最短距离 ;20：跳过经停点;31：铁路优先(cartype为1时支持) ; 即可选择单一策略（只进行一次算路），也可以选择组合策略（同时算多条路线），同时发起多条路线的算路（t为组合导航策略 t传入“0_1”或“1_0”） ，可选择为其设置分别条路线名称，中间用下划线隔开，如t传入“4_1”，可设置为其设置一个多路线名称为“不走高速_省费用”，最多支持同时规划5路线的多路线规划
             * 以下二选一，允许同时存在 m标签（不传时，默认为选中起终点方式中的起点终点作为起始点）对应三种策略
             * 0： 常规路线 1：不走高速 2：躲避收费 3：不走高速且避免收费 4：躲避拥堵 5：不走高速且躲避拥堵 6：躲避收费和躲避拥堵 7：不走高速且躲避收费和拥堵 8：高速优先 9：高速优先且躲避收费 10：躲避拥堵且躲避收费 11：高速优先且躲避收费与拥堵
             * trip 交通方式 0：步行 1：公交 2：步行+公交+货车
             */
            intent.setData(Uri.parse("androidamap://route?sourceApplication=" + getString(R.string.app_name) + "&sname=我的位置&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(dname) + "&dev=0&m=0&t=1"))
            // The route uri asks for a route from the user's position to the station, using the
            // GPS coordinate type.
            startActivity(intent)
        } else {
            Toast.makeText(this, "高德地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    //打开百度地图导航功能
    private fun openBaiduMap(dlat: String, dlon: String, dname: String) {
        // Both a missing package and a failed start end in a toast rather than a crash.
        if (checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            try {
                val intent = Intent(Intent.ACTION_VIEW) // 启动路线图
                /**
                 * origin—起点的名称
                 * destination：终点的名称
                 * latlng|坐标类型：起点的纬度，经度 格式为lat,lng,例如：39.90403,116.407525 坐标类型为bd09ll：百度经纬度坐标，为gcj02：国测局（gcj02）坐标，为wgs84：gps获取的坐标
                 * mode：交通方式。有效值：driving（驾车），transit（公共交通），walking（步行），riding（骑行）
                 * sy 返回结果中的线路排序方式，0：推荐路线，1：时间最短！距离最短！费用最低
                 * index—地点在结果中的位置，当有多个地点时，表示目标地在结果中的位置，例如0表示地点1，1表示地点2。默认为0
                 * tartget—展现地点的方式，0：直接展示地点详情，1：不直接展示地点详情。默认为1
                 * coord_type 坐标类型。可选参数：bd09ll（百度经纬度坐标），bd09mc（百度墨卡托坐标），gcj02（国测局（gcj02）坐标），wgs84（gps获取的坐标）若传入该参数则终点必须传入城市名称
                 * src 地点一的来源。
                 */
                intent.data = Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:$dname|latlng:$dlat,$dlon&mode=transit&sy=3&index=0&target=1")
                startActivity(intent) // 启动调用
            } catch (e: Exception) {
                Toast.makeText(this, "请下载安装高德，百度或腾讯地图软件后再试", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "百度地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    //打开腾讯地图导航功能
    private fun openTencent(dlat: String, dlon: String, dname: String) {
        // Builds a bus route from the current position to the station's coordinates.
        if (checkMapAppsIsExist(this, "com.tencent.map")) {
            val intent = Intent(Intent.ACTION_VIEW)
            //驾车:type=drive 步行:type=walk 公交:type=bus 不选择:type=nav
            intent.data = Uri.parse("qqmap://map/routeplan?type=bus&from=我的位置&fromcoord=0,0&to=$dname&tocoord=$dlat,$dlon&policy=1&referer=myapp")
            startActivity(intent)
        } else {
            Toast.makeText(this, "腾讯地图未安装", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * getPackageInfo throws when the package is not installed; the catch turns that into null and
     * the result into false.
     */
    fun checkMapAppsIsExist(context: Context, packagename: String): Boolean {
        var packageInfo: PackageInfo?
        try {
            packageInfo = context.packageManager.getPackageInfo(packagename, 0)
        } catch (e: Exception) {
            packageInfo = null
            e.printStackTrace()
        }
        return packageInfo != null
    }

}
