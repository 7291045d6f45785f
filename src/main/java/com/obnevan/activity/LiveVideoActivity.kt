/*
 * Fetches a directory listing from the device on the current Wi-Fi network and shows its video
 * files in a list grouped by day, newest first. initView checks that the last five characters of
 * the imei extra match the Wi-Fi name, then sets up the list and starts a refresh. The refresh
 * listener checks location permission and calls getData, which builds the listing URL from the
 * device IP and runs the request on a background thread. mHandler receives the response on the
 * main thread, parses it into tfVideos, and sortByTime groups those entries into TfInfoSort
 * sections for LiveVideoAdapter.
 */
package com.obnevan.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.LiveVideoAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.TfInfo
import com.obnevan.model.TfInfoSort
import com.obnevan.utils.AidriveWifiManager
import com.obnevan.utils.DateUtil
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.DevicePlatformViewModel
import com.obnevan.widget.TFWarningPop
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.IOException
import java.util.ArrayList
import okhttp3.OkHttpClient
import okhttp3.Request

@Viewable(layout = R.layout.activity_live_video)
class LiveVideoActivity : BaseXActivity<DevicePlatformViewModel>(DevicePlatformViewModel::class.java) {
    /**
     * Set in getData; showDialog uses it to open the Wi-Fi settings.
     */
    var mAWifiManager: AidriveWifiManager? = null
    /**
     * Device IP stored by getData; the handler uses it to build every file URL, so it is empty
     * until getData has run.
     */
    private var mIp = ""
    private var mPath = ""
    /**
     * Entries parsed from the latest listing; sortByTime sorts this list in place.
     */
    var tfVideos:MutableList<TfInfo> = arrayListOf()
    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.title_tvTitle_new)
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = "T卡视频"
        val ivBack = findViewById<ImageView>(R.id.title_ivBack)
        ivBack.setImageResource(R.drawable.icon_cxj_close)
        // If there are no extras or no imei key, nothing is set up and no refresh starts, but the
        // activity stays open.
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("imei")) {
                val imei = intent.extras!!.getString("imei")
                // At least five characters are needed for substring(length - 5); a shorter or
                // missing imei shows the toast and finishes.
                if (!imei.isNullOrEmpty() && imei.length >= 5) {
                    val ssid = getViewModel().getWifiName(this)
                    var wifiName = ""
                    // The SSID may come wrapped in double quotes; removing them keeps the quotes
                    // out of the tail, e.g. "\"CAM_123456\"" becomes CAM_123456.
                    wifiName = if (ssid.contains("\"")) {
                        ssid.replace("\"", "")
                    } else {
                        ssid
                    }
                    if (wifiName.length >= 5) {
                        val imeiTail = imei.substring(imei.length - 5)
                        // The last five characters of the Wi-Fi name (its quotes are gone), e.g.
                        // "CAM_123456" gives "23456", which must equal those of the imei.
                        val wifiTail = wifiName.substring(wifiName.length - 5)
                        val loggedWifiName = wifiName.replace("", "")

                        LogUtils.log("设备信息", " ,curImei--" + imeiTail + " ,curWifi-- " + wifiTail + " ,wifiName-- " + loggedWifiName)
                        // On a mismatch nothing happens: the list is not set up, no refresh
                        // starts, and the activity stays open.
                        if (imeiTail == wifiTail) {
                            // Load-more is turned off, so only a refresh starts a fetch.
                            findViewById<SmartRefreshLayout>(R.id.live_video_srl).setEnableLoadMore(false)
                            tfVideos.clear()
                            initRecyclerView()
                            // autoRefresh triggers the refresh listener set in addListener, which
                            // starts the permission check and the fetch.
                            findViewById<SmartRefreshLayout>(R.id.live_video_srl).autoRefresh()
                        }
                    } else {
                        ToastUtil.showShort("请连接上设备的WIFI网络")
                        finish()
                    }
                } else {
                    ToastUtil.showShort("请连接上设备的WIFI网络")
                    finish()
                }

            }
        }

    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.live_video_recycler).layoutManager = layoutManager
    }

    //判断是否开启所有权限权限
    fun checkPermission() {
        // getData runs only when both location permissions are granted; otherwise the request goes
        // out with code 100 and onRequestPermissionsResult handles the answer.
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val checkAdminPermission = ContextCompat.checkSelfPermission(this, permissions[0])
        val checkAdminPermission1 = ContextCompat.checkSelfPermission(this, permissions[1])
        //所有需要的权限都同意
        if (checkAdminPermission == PackageManager.PERMISSION_GRANTED && checkAdminPermission1 == PackageManager.PERMISSION_GRANTED) {
            getData()
        } else {
            //其中一个或多个没开启，申请
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 100)
        }

    }

    private fun getData() {
        mAWifiManager = AidriveWifiManager.getInstance(this)
        // If the current Wi-Fi is not the device, the warning dialog is shown and mIp and mPath
        // keep their old values.
        if (!mAWifiManager?.checkCurrentWifiIsDevice()!!) {
            showDialog()
            return
        }
        val ip = getViewModel().getIp(this)
        LogUtils.log("ip地址", ip)
        mIp = ip
        mPath = "http://$ip/cgi-bin/cgi-dir?normal"
        // The OkHttp call blocks, so it runs on a separate thread and not on the main thread.
        Thread(runnable).start()
    }

    /**
     * Fetches mPath with a new OkHttpClient. An IOException and an empty body are handled the same
     * way: the refresh is ended and no message is sent.
     */
    var runnable = Runnable {
        //请求设备上的视频目录列表
        val urlStr = mPath
        val client = OkHttpClient()
        val requestBody = Request.Builder().url(urlStr).build()
        val string = try {
            val execute = client.newCall(requestBody).execute()
            execute.body?.string()
        } catch (e: IOException) {
            null
        }
        // Only a non-empty body is passed on, under the key "value" that the handler reads.
        val message = Message()
        val data = Bundle()
        if (!string.isNullOrEmpty()) {
            data.putString("value", string)
            message.data = data
            mHandler.sendMessage(message)
        } else {
            findViewById<SmartRefreshLayout>(R.id.live_video_srl).finishRefresh()
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * and parsing and view updates run there.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val data = msg.data
            val string = data.getString("value")
            if (!string.isNullOrEmpty() && string.isNotEmpty()) {
                tfVideos.clear()
                val list: List<String> = string.split("\n")
                for ((index, txt) in list.withIndex()) {
                    // Each line containing both "file" and "ts" is one entry, and its file name is
                    // the text between the first '>' and the next '<'.
                    if (txt.contains("file") && txt.contains("ts")) {
                        val split = txt.split(Regex(">"))
                        val split1 = split[1].split(Regex("<"))
                        val fileName = split1[0]
                        val tfi = TfInfo()
                        tfi.size = "0"
                        tfi.url = "http://$mIp/Video/Normal/$fileName"
                        // fileTime is the part before the first underscore, and nowTime joins the
                        // first three dash pieces of the second part with colons. For example,
                        // P_12-30-45_x.ts gives the time "P 12:30:45".
                        val split2 = fileName.split(Regex("_"))
                        val fileTime = split2[0]
                        val filename2 = fileName.split(Regex("_"))
                        val day = filename2[1]
                        val split3 = day.split(Regex("-"))
                        val nowTime = split3[0] + ":" + split3[1] + ":" + split3[2]
                        tfi.time = "$fileTime $nowTime"
                        tfi.dayTime = nowTime
                        tfi.fileName = fileName
                        tfi.path = "/Video/Normal/"
                        // The track file keeps the name up to its first dot, so P_12-30-45_x.ts
                        // maps to /Video/Normal/P_12-30-45_x.kml.
                        tfi.gpsName = "http://$mIp/Video/Normal/${fileName.split(Regex("\\."))[0]}.kml"
                        tfi.value = 4
                        // The thumbnail path keeps the full file name, extension included, and
                        // adds .jpg.
                        tfi.thumbnailUrl = "http://$mIp/.thumb/$fileName.jpg"
                        tfVideos.add(tfi)
                    }
                    // The adapter is built only once, after the last line. tfVideos is cleared
                    // before parsing, so it holds only the entries of this listing.
                    if (index == list.size - 1) {
                        val beans: List<TfInfoSort>? = sortByTime(tfVideos)
                        // sortByTime returns null when no line matched, so the adapter is not
                        // replaced and the previous list stays on screen.
                        if (beans != null && beans.size > 0) {
                            val adapter = LiveVideoAdapter(beans)
                            adapter.setMItemClickListener(object : LiveVideoAdapter.OnClickListener {
                                override fun clickItemListener(model: TfInfo) {
                                    TfDetailActivity.startActivity(this@LiveVideoActivity, model, "1")
                                }
                            })
                            findViewById<RecyclerView>(R.id.live_video_recycler).adapter = adapter
                        }
                    }
                }
                // The refresh indicator is stopped after parsing, whether or not any line matched.
                findViewById<SmartRefreshLayout>(R.id.live_video_srl).finishRefresh()
            } else {
                ToastUtil.showShort("没有更多数据")
                findViewById<SmartRefreshLayout>(R.id.live_video_srl).finishRefresh()
            }

        }

    }

    override fun addListener() {
        findViewById<SmartRefreshLayout>(R.id.live_video_srl).setOnRefreshListener {
            // check current device sdk ,if sdk>= 23 ,check permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //检测是否开启权限
                checkPermission()
            } else {
                //否则直接获取数据
                getData()
            }
        }
    }

    private fun showDialog() {
        // A dialog already registered under "TFDialog" is reused, so repeated refreshes do not
        // stack dialogs.
        val pop: TFWarningPop = if (supportFragmentManager.findFragmentByTag("TFDialog") != null) {
            supportFragmentManager.findFragmentByTag("TFDialog") as TFWarningPop
        } else {
            TFWarningPop()
        }

        // The callback is set again on each call so that it points at this activity: close
        // finishes it, and the other action opens the Wi-Fi settings.
        pop.setMCallback(object : TFWarningPop.ClickCallBack {
            override fun closeActivity() {
                finish()
            }

            override fun goSetingWifi() {
                mAWifiManager?.openWirelessSettings(this@LiveVideoActivity)
            }
        })
        if (!pop.isRemoving && !pop.isVisible && !pop.isAdded)
            pop.show(supportFragmentManager, "TFDialog")

    }

    /**
     * 按时间戳从大到小排序
     */
    private fun sortByTime(tfVideos: MutableList<TfInfo>?): List<TfInfoSort>? {
        // An empty or null list gives null, not an empty list.
        if (tfVideos==null || tfVideos.size<=0){
            return null
        }
        // Reversed comparison on the parsed timestamps puts the newest video first.
        tfVideos.sortWith { o1, o2 ->
            val timestamp1 = DateUtil.usYearTimeToLong(o1.time)
            val timestamp2 = DateUtil.usYearTimeToLong(o2.time)
            when {
                timestamp1 > timestamp2 -> -1
                timestamp1 < timestamp2 -> 1
                else -> 0
            }
        }
        // bean is the open group; noon and noon1 are the start and end of the range getTimeQuantum
        // gives for the group's first video.
        var bean: TfInfoSort? = null
        var noon = 0L
        var noon1 = 0L
        val result = ArrayList<TfInfoSort>()
        for (video in tfVideos) {
            val time = DateUtil.usYearTimeToLong(video.time)
            // The first video opens a group here and then goes through the range check below,
            // which adds it to this group.
            if (bean == null) {
                bean = TfInfoSort()
                noon = DateUtil.getTimeQuantum(time, 0)!![0]
                noon1 = DateUtil.getTimeQuantum(time, 0)!![1]
                // A group is titled "今日" when its first video is from today; otherwise it gets
                // getYearTimeStr of that video's timestamp.
                if (DateUtil.isToday(video.time)) {
                    bean.title = "今日"
                } else {
                    bean.title = DateUtil.getYearTimeStr(DateUtil.usYearTimeToLong(video.time))
                }
            }
            // A video joins the open group while its timestamp is from the group's start up to,
            // not including, its end. The list is sorted, so each group is one unbroken run and a
            // new one starts at the first video outside the range.
            if (time in noon until noon1) {
                bean?.data?.add(video)
            } else {
                // The finished group is stored before a new one is opened for the current video.
                result.add(bean)
                bean = TfInfoSort()
                noon = DateUtil.getTimeQuantum(time, 0)!![0]
                noon1 = DateUtil.getTimeQuantum(time, 0)!![1]
                if (DateUtil.isToday(video.time)) {
                    bean.title = "今日"
                } else {
                    bean.title = DateUtil.getYearTimeStr(DateUtil.usYearTimeToLong(video.time))
                }
                bean.data.add(video)
            }
        }
        // The last open group is added after the loop; bean is non-null here because the list has
        // at least one video.
        result.add(bean!!)
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1001 with RESULT_OK clears the list and reloads it through a refresh.
        if (requestCode==1001 && resultCode== Activity.RESULT_OK){
            tfVideos.clear()
            findViewById<SmartRefreshLayout>(R.id.live_video_srl).autoRefresh()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 100) {
            // Both permissions must be granted; otherwise a toast asks the user to turn on
            // location and nothing is loaded.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getData()
            } else {
                //有任意一个为拒绝，提示开启位置服务
                ToastUtil.showShort("请开启位置服务，否则将无法查看")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
