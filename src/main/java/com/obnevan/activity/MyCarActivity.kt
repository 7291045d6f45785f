/*
 * Shows the user's cars as pages of a ViewPager, one MyCarFragment per car, with a detail panel, a
 * grid of device service tiles and a list of policies for the car in view. initView styles the
 * title bar, requests the car list through viewModel.myCarport() and builds both list adapters;
 * addListener registers the observers that refill mListData, rebuild the page dots and call
 * set0Data for the first car and for each selected page. set0Data stores the car in mMyCarModel,
 * which the tile click handler and several buttons read, and rebuilds serviceListData from the
 * car's state and device models. The bus messages "equipment_bind_success" and "REQUESTMYCAR", and
 * a RESULT_OK from the bind screens, all request the list again, which resets the pager to the
 * first car. Binding a recorder runs selectEquipmentDialog, then an equipment list request, then
 * initEquipmentPop, and finally the dialog's ensure callback, which opens a bind or scan screen.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.obnevan.R
import com.obnevan.adapter.BaoXianListAdapter
import com.obnevan.adapter.DeviceServiceAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Constants
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Viewable
import com.obnevan.fragment.MyCarFragment
import com.obnevan.model.EquipmenModelItem
import com.obnevan.model.MyCarModelItem
import com.obnevan.model.PolicyDTOS
import com.obnevan.utils.StatusBarUtil
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.HistoryListViewModelItem
import com.obnevan.viewmodel.MyCarViewModel
import com.obnevan.widget.BindEquipmentDialog
import com.obnevan.widget.RecyclerViewPop2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_my_car.*

//_车辆
@Viewable(layout = R.layout.activity_my_car)
class MyCarActivity : BaseXActivity<MyCarViewModel>(MyCarViewModel::class.java) {


    // Starts true and is overwritten by the getUserInfo callback in addListener. When false, the
    // "实时位置" tile shows a toast instead of opening a page.
    private var gpsIsOpen = true
    // Car last passed to set0Data. The tile click handler, the join and edit buttons and the bind
    // screens (for plateNo) read it. It is null until the first non-empty list arrives, so any
    // earlier click sees only null-safe values.
    private var mMyCarModel: MyCarModelItem? = null
    // Backing data for PagerAdapter and for the page dots. The list observer clears and refills it
    // on every emission, and onPageSelected indexes it by pager position.
    var mListData = mutableListOf<MyCarModelItem>()
    private var myCarAdapter: DeviceServiceAdapter? = null

    // Holds the last non-empty value emitted by renewStatusLiveData.
    private var mGoodsId = ""

    var parentView: View? = null
    // Each entry is a one-key map from a tile label to a drawable resource id. The click handler
    // in initAdapter switches on that label. set0Data mutates this list and then calls
    // notifyDataSetChanged on the adapter it was passed to.
    var serviceListData = mutableListOf<Map<String, Int>>()
    // Policies of the car in view. The list observer, onPageSelected and onPageScrollStateChanged
    // each change it before notifying baoXianAdapter.
    var baoXianListData = mutableListOf<PolicyDTOS>()
    var baoXianAdapter: BaoXianListAdapter? = null

    // Runs the first car-list request before initAdapter builds the adapters. set0Data only
    // touches the adapters through safe calls, so it does not depend on them already existing.
    override fun initView() {
        parentView = findViewById(R.id.myCar_layout)

        title_tvTitle.visibility = View.VISIBLE
        title_tvRight.visibility = View.VISIBLE

        title_tvTitle.text = "" + resources.getString(R.string.my_love_car)
        title_tvRight!!.text = "" + resources.getString(R.string.add_love_car)
        // Gives the status bar the same colour as the title bar background set on the next line.
        StatusBarUtil.setColor(this, resources.getColor(R.color.c5388FC), 0)
        title_parent.setBackgroundColor(resources.getColor(R.color.c5388FC))
        title_ivBack.setImageResource(R.mipmap.icon_arrow_left_white)
        title_tvTitle.setTextColor(resources.getColor(R.color.cFFFFF))
        title_tvRight.setTextColor(resources.getColor(R.color.cFFFFF))

        // Every branch of the myCarList and myCarError observers ends with loadingFinish, so this
        // indicator is cleared whether the request succeeds, returns empty or fails.
        showLoading()
        viewModel?.myCarport()
        initAdapter()

        // The bus payload is ignored. Any post on this key reloads the whole car list, which
        // rebuilds the pager and returns it to page 0.
        LiveEventBus.get("equipment_bind_success", String::class.java).observe(this) {
            viewModel?.myCarport()
        }
    }


    // The service tiles use a four-column grid and the policies use a vertical list. Both adapters
    // get their click callbacks here before they are attached.
    private fun initAdapter() {
        myCar_RV1.layoutManager = GridLayoutManager(this, 4)
        myCar_RV2.layoutManager = LinearLayoutManager(this)

        myCarAdapter = DeviceServiceAdapter(this, serviceListData)
        myCarAdapter!!.setClickListener(object : DeviceServiceAdapter.OnClickListener {
            override fun ItemClickListener(maps: Map<String, Int>) {
                // A car with state "0" blocks every tile with a toast. set0Data still builds the
                // full twelve-tile grid for that state, so the tiles are shown but none of them
                // opens anything.
                if (mMyCarModel?.state == "0") {
                    ToastUtil.showShort("您未激活行车记录仪，请在示例平台公众号激活")
                    return
                }

                // Each map holds exactly one entry, so this loop runs once and dispatches on that
                // entry's label. Labels with no branch below do nothing. Where a serial is null,
                // string concatenation inserts the text null into the URL.
                for ((key, value) in maps) {
                    when (key) {
                        "实时位置" -> {
                            // The chosen page depends on state and recorder model. State "2" opens
                            // the mobile location page with sn. Otherwise a recorder of model
                            // "A01" opens the same page with drSn, and any other recorder opens
                            // the portal location page with drSn. For example, state "1" with
                            // drDeviceModel "A01" opens the mobile page using drSn.
                            if (gpsIsOpen) {
                                if (mMyCarModel?.state == "2") {
                                    LoadUrlActivity.startActivity(
                                        this@MyCarActivity,
                                        "https://mobile.example/app-h5/index.html#/pagesA/getLocation/index?terminalNo=" + mMyCarModel?.sn
                                    )
                                } else {
                                    if (mMyCarModel?.drDeviceModel == "A01") {
                                        LoadUrlActivity.startActivity(
                                            this@MyCarActivity,
                                            "https://mobile.example/app-h5/index.html#/pagesA/getLocation/index?terminalNo=" + mMyCarModel?.drSn
                                        )
                                    } else {
                                        LoadUrlActivity.startActivity(
                                            this@MyCarActivity,
                                            "https://portal.example/#/realSite?sn=" + mMyCarModel?.drSn
                                        )
                                    }
                                }
                            } else {
                                // When the user's GPS flag is off, a toast is shown and the
                                // handler returns, so no location page opens.
                                val string = resources.getString(R.string.gps_close_tips_info)
                                ToastUtil.showShort(string)
                                return
                            }
                        }
                        "实时视频" -> {
                            // The video, photo, album, unbind, parking, trip and voice tiles all
                            // open portal pages keyed by the recorder serial drSn, whatever the
                            // state.
                            LoadUrlActivity.startActivity(this@MyCarActivity,
                                "https://portal.example/#/realVideo?sn=" + mMyCarModel?.drSn)
                        }
                        "实时拍照" -> {
                            LoadUrlActivity.startActivity(
                                this@MyCarActivity,
                                "https://portal.example/#/realPhoto?sn=" + mMyCarModel?.drSn
                            )
                        }
                        "网络相册" -> {
                            LoadUrlActivity.startActivity(this@MyCarActivity,
                                "https://portal.example/#/photoType?sn=" + mMyCarModel?.drSn)
                        }
                        "T卡视频" -> {
                            // For state "2", and for any recorder model other than "M10", this
                            // opens LiveVideoActivity with sn under "sn" and drSn under "imei". An
                            // "M10" recorder opens M10VideoActivity with no extras.
                            if (mMyCarModel?.state == "2") {
                                val intent = Intent(this@MyCarActivity, LiveVideoActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("sn", mMyCarModel?.sn)
                                bundle.putString("imei", mMyCarModel?.drSn)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            } else {
                                if (mMyCarModel?.drDeviceModel == "M10") {
                                    val intent = Intent(this@MyCarActivity, M10VideoActivity::class.java)
                                    startActivity(intent)
                                } else {
                                    val intent = Intent(this@MyCarActivity, LiveVideoActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("sn", mMyCarModel?.sn)
                                    bundle.putString("imei", mMyCarModel?.drSn)
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                }


                            }
                        }
                        "设备解绑" -> LoadUrlActivity.startActivity(this@MyCarActivity,
                            "https://portal.example/#/unbind?sn=" + mMyCarModel?.drSn)
                        "停车报告" -> LoadUrlActivity.startActivity(this@MyCarActivity,
                            "https://portal.example/#/parkReport?sn=" + mMyCarModel?.drSn)
                        "车载检测数据" -> {
                            // This tile needs the OBD serial sn. A null or empty sn shows a toast,
                            // and any other value opens a page under Constants.SOFT_URL_OLD with
                            // sn as terminalNo.
                            if (mMyCarModel?.sn.isNullOrEmpty()) {
                                shortToast("未绑定OBD设备")
                            } else {
                                LoadUrlActivity.startActivity(this@MyCarActivity,
                                    Constants.SOFT_URL_OLD + "/pagesA/equipment/index?terminalNo=" + mMyCarModel?.sn
                                )
                            }
                        }
                        "行车轨迹" -> {
                            // State "2" loads the track page with sn. An "M10" recorder loads the
                            // second track page with drSn, and any other recorder loads the first
                            // track page with drSn.
                            if (mMyCarModel?.state == "2") {
                                LoadUrlActivity.startActivity(this@MyCarActivity, "https://mobile.example/hybrid/html/road.html?sn=" + mMyCarModel?.sn)
                            } else {
                                if (mMyCarModel?.drDeviceModel == "M10") {
                                    LoadUrlActivity.startActivity(this@MyCarActivity, "https://mobile.example/hybrid/html/roadTwo.html?sn=" + mMyCarModel?.drSn)
                                } else {
                                    LoadUrlActivity.startActivity(this@MyCarActivity, "https://mobile.example/hybrid/html/road.html?sn=" + mMyCarModel?.drSn)
                                }
                            }
                        }
                        "行程报告" -> LoadUrlActivity.startActivity(this@MyCarActivity,
                            "https://portal.example/#/tripReport?sn=" + mMyCarModel?.drSn)
                        "远程直播" -> {
                            // Opens RemoteLiveActivity with the same "sn" and "imei" extras as the
                            // T-card video screen, with no check on state or model.
                            val intent = Intent(this@MyCarActivity, RemoteLiveActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("sn", mMyCarModel?.sn)
                            bundle.putString("imei", mMyCarModel?.drSn)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                        "千里传音" -> LoadUrlActivity.startActivity(this@MyCarActivity,
                            "https://portal.example/#/transmission?sn=" + mMyCarModel?.drSn)
                    }
                }
            }
        })
        myCar_RV1!!.adapter = myCarAdapter

        baoXianAdapter = BaoXianListAdapter(this, baoXianListData)
        baoXianAdapter!!.setClickListener(object : BaoXianListAdapter.OnClickListener {
            override fun ItemClickListener(maps: HistoryListViewModelItem) {
                // Hands the tapped item straight to LookBaoDanActivity, which starts from this
                // activity.
                LookBaoDanActivity.startActivity(this@MyCarActivity, maps)
            }
        })
        myCar_RV2!!.adapter = baoXianAdapter
    }


    override fun addListener() {
        // The error payload is not read. The page switches to the empty view and hides the bottom
        // bar, the same as an empty list does.
        viewModel.myCarError.observe(this) { s ->
            loadingFinish()
            myCar_NS.visibility = View.GONE
            myCar_llEmpty.visibility = View.VISIBLE
            myCar_llBottom.visibility = View.GONE
        }
        // Each emission rebuilds everything: the car list, the pager adapter, the dots, the first
        // car's details and its policies.
        viewModel.myCarList.observe(this) { list ->
            mListData.clear()
            // Old dots are removed before new ones are added, so reloads do not stack indicators.
            itemMyCar_llStatus.removeAllViews()

            if (list != null && list.isNotEmpty()) {
                myCar_NS.visibility = View.VISIBLE
                myCar_llEmpty.visibility = View.GONE
                myCar_llBottom.visibility = View.VISIBLE

                myCar_tvService.visibility = View.VISIBLE
                myCar_viewService.visibility = View.VISIBLE
                mListData.addAll(list)
                // A new adapter is built on each load and the pager is reset to page 0. Page
                // contents come from mListData, read when the pages are created.
                val pager1Adapter = PagerAdapter(supportFragmentManager)
                myCar_banner1.adapter = pager1Adapter
                myCar_banner1.currentItem = 0
                // Keeps every car page alive off screen. For example, three cars give a limit of
                // 3.
                myCar_banner1.offscreenPageLimit = if (mListData.isEmpty()) 0 else mListData.size
                pager1Adapter.notifyDataSetChanged()

                // 页面指示点
                val views = arrayOfNulls<TextView>(mListData.size)
                // One dot per car. The margins are in pixels, three on each side, and every dot
                // starts unselected before the first one is marked selected.
                for (i in 0 until mListData.size) {
                    views[i] = TextView(this)
                    views[i]!!.setBackgroundResource(R.drawable.shape_my_car_unselect)
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(3, 0, 3, 0)
                    views[i]!!.layoutParams = layoutParams
                    itemMyCar_llStatus.addView(views[i])
                }
                views[0]?.setBackgroundResource(R.drawable.shape_my_car_select)
                // mModel follows the pager and is read by the history button and the trade-in
                // icon. set0Data separately sets mMyCarModel, so after this line both refer to the
                // first car.
                mModel = mListData[0]
                set0Data(mListData[0])

                //保险单数据显示
                val policyListDTOS = mListData[0].policyListDTOS
                // Policies replace those of the previous load.
                baoXianListData.clear()
                if (policyListDTOS != null && policyListDTOS.size > 0) {
                    baoXianListData.addAll(policyListDTOS)
                }
                baoXianAdapter?.notifyDataSetChanged()

                // This setter registers a single listener, so each reload replaces the listener
                // from the previous load instead of adding another one.
                myCar_banner1.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                    // Marks the page's car as current and moves the selected dot. For example,
                    // with three cars and position 2, mModel becomes mListData[2] and dot 2 % 3 =
                    // 2 is the one highlighted.
                    override fun onPageSelected(position: Int) {
                        this@MyCarActivity.mModel = mListData[position]
                        for (i in 0 until mListData.size) {
                            views[i]?.setBackgroundResource(R.drawable.shape_my_car_unselect)
                        }
                        views[position % mListData.size]?.setBackgroundResource(R.drawable.shape_my_car_select)

                        val vin = this@MyCarActivity.mModel!!.vin
                        val engineNo = this@MyCarActivity.mModel!!.engineNo
                        val gmtRegisFirst = this@MyCarActivity.mModel!!.gmtRegisFirst
                        val isOdbActivate = this@MyCarActivity.mModel!!.isOdbActivate
                        val sn = this@MyCarActivity.mModel!!.sn
                        val isDrActivate = this@MyCarActivity.mModel!!.isDrActivate
                        val drSn = this@MyCarActivity.mModel!!.drSn
                        val state = this@MyCarActivity.mModel!!.state

                        this@MyCarActivity.myCar_tvCheJia.text = if (vin.isNullOrEmpty()) {
                            "--"
                        } else {
                            vin
                        }
                        this@MyCarActivity.myCar_tvFaDongJia.text = if (engineNo.isNullOrEmpty()) {
                            "--"
                        } else {
                            engineNo
                        }
                        this@MyCarActivity.myCar_tvRegistDate.text = if (gmtRegisFirst.isNullOrEmpty()) {
                            "--"
                        } else {
                            gmtRegisFirst
                        }

                        // A null or empty flag, or "0", shows "--". Flag "1" with a non-empty sn
                        // shows sn. Any other non-zero flag, or an empty sn, leaves the label with
                        // the text it already had.
                        if (!isOdbActivate.isNullOrEmpty() && isOdbActivate != "0") {
                            if (isOdbActivate == "1" && !sn.isNullOrEmpty()) {
                                this@MyCarActivity.myCar_obd_num.text = sn
                            }
                        } else {
                            this@MyCarActivity.myCar_obd_num.text = "--"
                        }

                        // Only states "1" and "3" show the recorder serial with the activate
                        // button hidden, and that needs isDrActivate "1" plus a non-empty drSn.
                        // For example, state "3" with isDrActivate "1" but an empty drSn fails
                        // both conditions and lands in the last branch: blank text, button shown.
                        if ((state == "3" || state == "1") && isDrActivate == "1" && !drSn.isNullOrEmpty()) {
                            this@MyCarActivity.myCar_recorder_num.text = drSn
                            this@MyCarActivity.myCar_recorder_active.visibility = View.GONE
                            this@MyCarActivity.myCar_recorder_active_tips.visibility = View.GONE

                        } else if ((state == "3" || state == "1") && isDrActivate != "1") {
                            if (!drSn.isNullOrEmpty()) {
                                this@MyCarActivity.myCar_recorder_num.text = drSn
                                this@MyCarActivity.myCar_recorder_active.visibility = View.VISIBLE
                                this@MyCarActivity.myCar_recorder_active_tips.visibility = View.VISIBLE
                            } else {
                                this@MyCarActivity.myCar_recorder_num.text = ""
                                this@MyCarActivity.myCar_recorder_active.visibility = View.VISIBLE
                                this@MyCarActivity.myCar_recorder_active_tips.visibility = View.VISIBLE
                            }

                        } else {
                            this@MyCarActivity.myCar_recorder_num.text = ""
                            this@MyCarActivity.myCar_recorder_active.visibility = View.VISIBLE
                            this@MyCarActivity.myCar_recorder_active_tips.visibility = View.VISIBLE
                        }

                        // Also rebuilds the tile grid and resets mMyCarModel for this page, so
                        // tile clicks act on the car in view.
                        this@MyCarActivity.set0Data(this@MyCarActivity.mListData[position])

                        //保险单数据显示
                        val policyListDTOS = this@MyCarActivity.mListData[position].policyListDTOS
                        // Adds to whatever the list already holds, without clearing it first. The
                        // clearing and refilling happen in onPageScrollStateChanged.
                        if (policyListDTOS != null && policyListDTOS.size > 0) {
                            this@MyCarActivity.baoXianListData.addAll(policyListDTOS)
                            this@MyCarActivity.baoXianAdapter?.notifyDataSetChanged()
                        }


                    }

                    // This fires on every scroll state change and empties the shared policy list.
                    // Once scrolling settles, it refills the list with the current car's policies.
                    override fun onPageScrollStateChanged(state: Int) {
                        this@MyCarActivity.baoXianListData.clear()
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            // getOrNull yields null when the pager's current item is past the end
                            // of mListData, and in that case the list is left empty.
                            val current = this@MyCarActivity.mListData.getOrNull(this@MyCarActivity.myCar_banner1.currentItem)?.policyListDTOS
                            if (current != null) this@MyCarActivity.baoXianListData.addAll(current)
                        }
                        this@MyCarActivity.baoXianAdapter?.notifyDataSetChanged()
                    }
                })
                loadingFinish()

            } else {
                // The empty case also hides the service header that the non-empty branch shows.
                myCar_NS.visibility = View.GONE
                myCar_llEmpty.visibility = View.VISIBLE
                myCar_llBottom.visibility = View.GONE
                myCar_tvService.visibility = View.GONE
                myCar_viewService.visibility = View.GONE
                loadingFinish()
            }
        }

        // Any non-empty error text still opens the device popup, passing a null list.
        viewModel.myCarEquipmentError.observe(this) { s ->
            if (!s.isNullOrEmpty()) {
                initEquipmentPop(null)
            }
        }

        // Only a non-empty result opens the popup. An empty list produces no popup and no message.
        viewModel.myCarequipmentList.observe(this) { model ->
            if (!model.isNullOrEmpty()) {
                initEquipmentPop(model)
            }

        }

        // gpsStatus equal to 1 turns the flag on, and any other value turns it off. The error
        // callback is empty, so a failed request leaves the flag at its last value, which is true
        // at startup.
        viewModel.getUserInfo({ response ->
            gpsIsOpen = response.gpsStatus == 1
        }, {})

        // Falls back to an empty id when no car has been loaded.
        myCar_tvBottom.setOnClickListener {
            HistoryBaoDanActivity.startActivity(this, mModel?.id ?: "")
        }

        // Only the payload "success" reloads the list. Any other payload is ignored.
        LiveEventBus.get("REQUESTMYCAR", String::class.java).observe(this) { s ->
            if (s == "success") {
                viewModel?.myCarport()
            }
        }

        // Opens the add-car form in mode AuthType4, with request code 107, a null car id and "0".
        title_tvRight!!.setOnClickListener { v ->
            AuthenticationPersonActivity.startActivity(this, AuthenticationPersonActivity.AuthType4, 107, null, "0")
        }

        // This mirrors the labels set in set0Data. isBuy must be "1"; status "0" (join) and "3"
        // (rejected) open the form with mode AuthType3, while "1" and "2" do nothing.
        myCar_tvCanYu.setOnClickListener { v ->
            mMyCarModel?.let {
                // return@let leaves the block, which here has the same effect as returning from
                // the click.
                if (it.status.isNullOrEmpty() || it.isBuy.isNullOrEmpty()) return@let
                if (it.isBuy != "1") {
                    return@setOnClickListener
                }
                when (it.status) {
                    "0" -> {//立即参与
                        AuthenticationPersonActivity.startActivity(this, AuthenticationPersonActivity.AuthType3, 107, it.id)

                    }
                    "1" -> {//待审核
                        return@setOnClickListener

                    }
                    "2" -> {//已参与
                        return@setOnClickListener

                    }
                    "3" -> {//被驳回
                        AuthenticationPersonActivity.startActivity(this, AuthenticationPersonActivity.AuthType3, 107, it.id)
                    }
                }
            }
        }
        // Opens the form in mode AuthType1 for the current car's id, which is null before any car
        // has loaded.
        myCar_tvEdit.setOnClickListener { v -> AuthenticationPersonActivity.startActivity(this, AuthenticationPersonActivity.AuthType1, 107, mMyCarModel?.id, "0") }
        // When a car is added successfully, this screen closes instead of reloading.
        LiveEventBus.get("AddCarSuccess", String::class.java).observe(this) { s ->
            finish()
        }
        myCar_tvAddCar!!.setOnClickListener { v -> AuthenticationPersonActivity.startActivity(this, AuthenticationPersonActivity.AuthType4, 107, null, "0") }

        // set0Data hides the trade-in icon and requests this status for each car it shows, so the
        // icon appears only after a non-empty status arrives.
        viewModel.renewStatusLiveData.observe(this) { s ->
            if (!s.isNullOrEmpty()) {
                mGoodsId = s
                myCar_ivHuanXin.visibility = View.VISIBLE
            }
        }

        // Uses the pager's current car id, which is the text null if no car has loaded.
        myCar_ivHuanXin.setOnClickListener { v ->
            val url = "https://mobile.example/#/pagesG/tradeIn/index?carId=" + mModel?.id
            LoadUrlActivity.startActivity(this, url)
        }

        myCar_recorder_active.setOnClickListener {
            selectEquipmentDialog()
        }

    }


    // Makes data the current car and redraws everything that depends on it: the tile grid chosen
    // by state and device models, the detail texts, the recorder section, the service header, and
    // the join row. It is called for the first car of each load and for every selected page.
    // Besides filling the views, it starts a renewStatus request for the car.
    fun set0Data(data: MyCarModelItem) {
        mMyCarModel = data
        val vehicleId = data.id
        val vin = data.vin
        val engineNo = data.engineNo
        val gmtRegisFirst = data.gmtRegisFirst
        val isOdbActivate = data.isOdbActivate
        val sn = data.sn
        val isDrActivate = data.isDrActivate
        val drSn = data.drSn
        val state = data.state
        val drDeviceModel = data.drDeviceModel
        val odbDeviceModel = data.odbDeviceModel
        val deviceType = data.deviceType
        val isBuy = data.isBuy
        val status = data.status

        // Hidden at the start for every car, and shown again only by the renewStatusLiveData
        // observer.
        myCar_ivHuanXin.visibility = View.GONE

        val ting_che_bao_gao = R.mipmap.icon_service_ting_che_bao_gao
        val xiang_ce = R.mipmap.icon_service_xiangce
        val mp4 = R.mipmap.icon_service_mp4
        val camera = R.mipmap.icon_service_camera
        val live = R.mipmap.icon_service_live
        val location = R.mipmap.icon_service_location
        val icon_service_shi_shi = R.mipmap.icon_service_shi_shi

        // 按设备状态和型号生成服务列表
        serviceListData.clear()
        myCarAdapter?.notifyDataSetChanged()
        when (state) {
            "0" -> {//未激活
                serviceListData.clear()
                val listData = mutableListOf<Map<String, Int>>()
                listData.add(mapOf("远程直播" to live))
                listData.add(mapOf("实时位置" to icon_service_shi_shi))
                listData.add(mapOf("实时拍照" to camera))
                listData.add(mapOf("实时视频" to mp4))
                listData.add(mapOf("网络相册" to xiang_ce))
                listData.add(mapOf("行程报告" to R.mipmap.icon_service_xing_cheng_bao_gao))
                listData.add(mapOf("停车报告" to ting_che_bao_gao))
                listData.add(mapOf("千里传音" to R.mipmap.icon_service_chuan_yin))
                listData.add(mapOf("设备解绑" to R.mipmap.icon_service_jie_bang))
                listData.add(mapOf("T卡视频" to R.mipmap.icon_service_t))
                listData.add(mapOf("行车轨迹" to location))
                listData.add(mapOf("车载检测数据" to R.mipmap.icon_service_jian_ce))
                serviceListData.addAll(listData)
                myCarAdapter?.notifyDataSetChanged()
            }
            "2" -> {
                if (!odbDeviceModel.isNullOrEmpty()) {
                    if (odbDeviceModel == "C02") {
                        serviceListData.clear()
                        val listData = mutableListOf<Map<String, Int>>()
                        listData.add(mapOf("实时位置" to icon_service_shi_shi))
                        listData.add(mapOf("行车轨迹" to location))
                        listData.add(mapOf("车载检测数据" to R.mipmap.icon_service_jian_ce))
                        serviceListData.addAll(listData)
                        myCarAdapter?.notifyDataSetChanged()
                    } else if (odbDeviceModel == "C01") {
                        serviceListData.clear()
                        val listData = mutableListOf<Map<String, Int>>()
                        listData.add(mapOf("实时位置" to icon_service_shi_shi))
                        listData.add(mapOf("行车轨迹" to location))
                        serviceListData.addAll(listData)
                        myCarAdapter?.notifyDataSetChanged()
                    }
                }
            }
            "1", "3" -> {
                if (!drDeviceModel.isNullOrEmpty()) {
                    if (drDeviceModel == "A01") {
                        serviceListData.clear()
                        val listData = mutableListOf<Map<String, Int>>()
                        listData.add(mapOf("实时位置" to icon_service_shi_shi))
                        listData.add(mapOf("行车轨迹" to location))
                        serviceListData.addAll(listData)
                        myCarAdapter?.notifyDataSetChanged()
                    } else if (drDeviceModel == "M10") {
                        serviceListData.clear()
                        val listData = mutableListOf<Map<String, Int>>()
                        listData.add(mapOf("远程直播" to live))
                        listData.add(mapOf("实时位置" to icon_service_shi_shi))
                        listData.add(mapOf("实时拍照" to camera))
                        listData.add(mapOf("实时视频" to mp4))
                        listData.add(mapOf("网络相册" to xiang_ce))
                        listData.add(mapOf("停车报告" to ting_che_bao_gao))
                        listData.add(mapOf("设备解绑" to R.mipmap.icon_service_jie_bang))
                        listData.add(mapOf("行车轨迹" to location))
                        listData.add(mapOf("T卡视频" to R.mipmap.icon_service_t))
                        serviceListData.addAll(listData)
                        myCarAdapter?.notifyDataSetChanged()
                    } else if (drDeviceModel == "A66" || drDeviceModel == "A77" || drDeviceModel == "A78") {
                        serviceListData.clear()
                        val listData = mutableListOf<Map<String, Int>>()
                        listData.add(mapOf("远程直播" to live))
                        listData.add(mapOf("实时位置" to icon_service_shi_shi))
                        listData.add(mapOf("实时拍照" to camera))
                        listData.add(mapOf("实时视频" to mp4))
                        listData.add(mapOf("网络相册" to xiang_ce))
                        listData.add(mapOf("行程报告" to R.mipmap.icon_service_xing_cheng_bao_gao))
                        listData.add(mapOf("停车报告" to ting_che_bao_gao))
                        listData.add(mapOf("千里传音" to R.mipmap.icon_service_chuan_yin))
                        listData.add(mapOf("设备解绑" to R.mipmap.icon_service_jie_bang))
                        listData.add(mapOf("T卡视频" to R.mipmap.icon_service_t))
                        serviceListData.addAll(listData)
                        myCarAdapter?.notifyDataSetChanged()
                    }
                }
                // An OBD model of "C02" then clears whatever the recorder step added and leaves
                // only the detection tile. For example, state "1" with recorder "M10" and OBD
                // "C02" ends with one tile.
                if (!odbDeviceModel.isNullOrEmpty()) {
                    if (odbDeviceModel == "C02") {
                        serviceListData.clear()
                        val listData = mutableListOf<Map<String, Int>>()
                        listData.add(mapOf("车载检测数据" to R.mipmap.icon_service_jian_ce))
                        serviceListData.addAll(listData)
                        myCarAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        // Each detail falls back to "--" when the field is null or empty.
        myCar_tvCheJia.text = if (vin.isNullOrEmpty()) {
            "--"
        } else {
            vin
        }
        myCar_tvFaDongJia.text = if (engineNo.isNullOrEmpty()) {
            "--"
        } else {
            engineNo
        }
        myCar_tvRegistDate.text = if (gmtRegisFirst.isNullOrEmpty()) {
            "--"
        } else {
            gmtRegisFirst
        }

        // Follows the same OBD label rule as onPageSelected, including leaving the old text in
        // place for flags other than "0" and "1".
        if (!isOdbActivate.isNullOrEmpty() && isOdbActivate != "0") {
            if (isOdbActivate == "1" && !sn.isNullOrEmpty()) {
                myCar_obd_num.text = sn
            }
        } else {
            myCar_obd_num.text = "--"
        }

        // Follows the same three-way recorder rule as onPageSelected. States other than "1" and
        // "3" always end with blank text and a visible activate button.
        if ((state == "3" || state == "1") && isDrActivate == "1" && !drSn.isNullOrEmpty()) {
            myCar_recorder_num.text = drSn
            myCar_recorder_active.visibility = View.GONE
            myCar_recorder_active_tips.visibility = View.GONE

        } else if ((state == "3" || state == "1") && isDrActivate != "1") {

            if (!drSn.isNullOrEmpty()) {
                myCar_recorder_num.text = drSn
                myCar_recorder_active.visibility = View.VISIBLE
                myCar_recorder_active_tips.visibility = View.VISIBLE
            } else {
                myCar_recorder_num.text = ""
                myCar_recorder_active.visibility = View.VISIBLE
                myCar_recorder_active_tips.visibility = View.VISIBLE
            }

        } else {
            myCar_recorder_num.text = ""
            myCar_recorder_active.visibility = View.VISIBLE
            myCar_recorder_active_tips.visibility = View.VISIBLE
        }

        // The reply arrives through renewStatusLiveData, which shows the trade-in icon and stores
        // mGoodsId.
        viewModel?.renewStatus(vehicleId)


        // The service header is hidden only when both drDeviceModel and deviceType are null or
        // empty. This can undo the visibility the list observer just set.
        if(drDeviceModel.isNullOrEmpty() ){
            if(deviceType.isNullOrEmpty()) {
                myCar_tvService.visibility = View.GONE
                myCar_viewService.visibility = View.GONE
            }else{
                myCar_tvService.visibility = View.VISIBLE
                myCar_viewService.visibility = View.VISIBLE
            }

        }else{
            myCar_tvService.visibility = View.VISIBLE
            myCar_viewService.visibility = View.VISIBLE
        }


        // The join row appears only when status and isBuy are both present and isBuy is "1".
        // mMyCarModel was set to data at the top, so the non-null assertions below hold.
        if (status.isNullOrEmpty() || isBuy.isNullOrEmpty()) {
            myCar_llCanYu.visibility = View.GONE
            return
        }
        if (this.mMyCarModel!!.isBuy == "1") {
            myCar_llCanYu.visibility = View.VISIBLE
        } else {
            myCar_llCanYu.visibility = View.GONE
            return
        }

        // The arrow icon shows only for "0" and "3", the two statuses whose clicks open the form.
        // A status outside "0" to "3" leaves the row visible with its previous text.
        when (this.mMyCarModel!!.status) {
            "0" -> {//立即参与
                myCar_llCanYu.visibility = View.VISIBLE
                myCar_tvCanYu.text = "立即参与"
                myCar_ivCanYu.visibility = View.VISIBLE
            }
            "1" -> {//待审核
                myCar_llCanYu.visibility = View.VISIBLE
                myCar_tvCanYu.text = "待审核"
                myCar_ivCanYu.visibility = View.GONE

            }
            "2" -> {//已参与
                myCar_llCanYu.visibility = View.VISIBLE
                myCar_tvCanYu.text = "已参与"
                myCar_ivCanYu.visibility = View.GONE

            }
            "3" -> {//被驳回
                myCar_llCanYu.visibility = View.VISIBLE
                myCar_tvCanYu.text = "审核驳回"
                myCar_ivCanYu.visibility = View.VISIBLE
            }
        }
    }

    // Holds the most recently created bind dialog. initEquipmentPop anchors its popup to this
    // dialog's view and passes the chosen item back into it.
    var equipmentDialog: BindEquipmentDialog? = null

    // 选择设备列表
    private fun selectEquipmentDialog() {
        equipmentDialog = BindEquipmentDialog()
        equipmentDialog?.setMOnMenuClickListener(object : BindEquipmentDialog.OnMenuClickListener {
            override fun select() {
                // The list request uses the fixed arguments "2" and "10034". Its outcome arrives
                // through myCarequipmentList or myCarEquipmentError.
                viewModel.myCarEquipmentList("2", "10034")
            }

            override fun ensure(modelItem: EquipmenModelItem) {
                // Type "A66" goes to BoundDeviceActivity, marked as coming from this screen. Any
                // other type first requests the camera and storage permissions and then opens
                // QrCodeScanActivity; if they are denied, nothing happens. Both routes pass the
                // plate number and use EQUIPMENT_BIND_CODE, so onActivityResult can reload the
                // list.
                if (modelItem.type == "A66") {
                    val intent = Intent(this@MyCarActivity, BoundDeviceActivity::class.java)
                    intent.putExtra(BoundDeviceActivity.FROM_ACTIVITY, BoundDeviceActivity.FROM_CAR_ACTIVITY)
                    val platNo = mMyCarModel?.plateNo ?: ""
                    intent.putExtra("like_platNo", platNo)
                    startActivityForResult(intent, EQUIPMENT_BIND_CODE)
                } else {
                    AndPermission.with(this@MyCarActivity).runtime()
                        .permission(
                            "android.permission.CAMERA",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"
                        )
                        .onGranted {
                            val intent = Intent(this@MyCarActivity, QrCodeScanActivity::class.java)
                            val platNo = mMyCarModel?.plateNo ?: ""
                            intent.putExtra("like_platNo", platNo)
                            startActivityForResult(intent, EQUIPMENT_BIND_CODE)
                        }
                        .onDenied { }
                        .start()
                }
                // The dialog is dismissed after either launch branch has been started.
                equipmentDialog!!.dismiss()
            }
        })
        // The dialog is shown under the tag "NoticeOpenDialog" only if it is not already being
        // removed, visible or added.
        if (equipmentDialog != null && !equipmentDialog!!.isRemoving && !equipmentDialog!!.isVisible && !equipmentDialog!!.isAdded) {
            equipmentDialog!!.show(this.supportFragmentManager, "NoticeOpenDialog")
        }
    }

    // 选择设备Pop
    private fun initEquipmentPop(lists: List<EquipmenModelItem>?) {
        val popupWindow: PopupWindow = RecyclerViewPop2(this, lists, "", object : RecyclerViewPop2.ClickCallBack {
            override fun onClickItem(model: EquipmenModelItem) {
                if (equipmentDialog != null) {
                    equipmentDialog!!.setEquipment(model)
                }
            }

            override fun onCancelClick() {}
        }).pop

        // The popup is anchored to the bottom of the bind dialog's view. This requires
        // equipmentDialog to be set and its view to exist, which holds when the request started
        // from the dialog's select callback.
        popupWindow.showAtLocation(equipmentDialog!!.view, Gravity.BOTTOM, 0, 0)
    }

    // The list is reloaded only when the request code matches, the returned Intent is non-null and
    // the result is RESULT_OK. For example, RESULT_OK with a null Intent reloads nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EQUIPMENT_BIND_CODE) {
            if (data == null) return
            if (resultCode == Activity.RESULT_OK) {
                viewModel?.myCarport()
            }
        }
    }

    // Serves one MyCarFragment per car, with the car stored as a Serializable under "MYCARDATA".
    // Both the count and the page data are read from mListData when the pager asks for them, so
    // the list must not change without a new adapter or a notifyDataSetChanged call.
    private inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // 根据当前的索引创建出一个Fragment，作为显示使用
            val model = mListData[position]
            val myCarFragment = MyCarFragment()
            val bundle = Bundle()
            bundle.putSerializable("MYCARDATA", model)
            myCarFragment.arguments = bundle
            return myCarFragment
        }

        /**
         * Only delegates to the base class, and so does destroyItem below.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position)
        }

        override fun getCount(): Int {
            // ViewPager 使用的数量
            return mListData.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // ViewPager 的标题
            return ""
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }


    // Car for the pager's current page, set on each load and on each page selection. The history
    // button and the trade-in link read it, while the tiles and the other buttons use mMyCarModel.
    var mModel: MyCarModelItem? = null
    // Request code used by both launches in the bind dialog's ensure callback and checked in
    // onActivityResult.
    val EQUIPMENT_BIND_CODE = 101


}
