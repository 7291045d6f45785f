/*
 * Lists files held on a device reached over its Wi-Fi, for a chosen time range and a type code
 * ("2" on the video tab, "1" on the image tab), and shows them in date groups. initView sets the
 * range to the current day in epoch seconds, builds the device base URL and runs the first fetch.
 * addListener wires the tabs, date pickers and event-bus messages so each one ends in a refresh
 * that calls getData again. getData reads the shared fields mType, startParse, endParse and mIp,
 * sends a blocking GET on the IO dispatcher, then returns to the main thread to parse the JSON and
 * install a new adapter built from sortByTime's groups.
 */
package com.obnevan.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.M10VideoAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.M10Model
import com.obnevan.model.M10UrlSort
import com.obnevan.model.Url
import com.obnevan.utils.DateUtil
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.M10VideoViewModel
import com.obnevan.viewmodel.deviceAddress
import com.obnevan.widget.DisplayImagesPop
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

@Viewable(layout = R.layout.activity_m10_video)
class M10VideoActivity : BaseXActivity<M10VideoViewModel>(M10VideoViewModel::class.java) {

    /**
     * Range bounds in epoch seconds, sent as startTime and endTime; initView and the select_date
     * observer rewrite them, and the next getData reads them.
     */
    private var startParse = 0L
    private var endParse = 0L
    /**
     * Rebuilt on every getData from mIp, mType and the two bounds.
     */
    var mPath = ""
    var mIp = ""
    /**
     * Starts as "2" so the first fetch from initView matches the tab styled as selected; only the
     * tab listeners change it.
     */
    var mType = "2"

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle_new).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle_new).text = "T卡视频"

        // Both patterns keep today's date but write the clock part as literal text, so the pair
        // spans one whole day; reparsing them with the full-date format gives local-time
        // milliseconds, which are divided by 1000 to get seconds.
        var formatStart = SimpleDateFormat("yyyy-MM-dd 00:00:00")
        var formatEnd = SimpleDateFormat("yyyy-MM-dd 23:59:59")
        var date = Date()
        var start = formatStart.format(date)
        var end = formatEnd.format(date)
        startParse = format.parse(start).time / 1000L
        endParse = format.parse(end).time / 1000L
        findViewById<TextView>(R.id.m10Video_tvStartTime).setText(start)
        findViewById<TextView>(R.id.m10Video_tvEndTime).setText(end)
        // With an empty address the request path has no scheme, so building the request throws
        // IllegalArgumentException and the flow ends in the no-response branch.
        mIp = viewModel.getIp(this)
        if (!mIp.isNullOrEmpty()) {
            mIp = "http://${deviceAddress(mIp, 8080)}"
        }
        // Each fetch replaces the whole list, so pull-to-refresh is the only gesture left on.
        findViewById<SmartRefreshLayout>(R.id.m10Video_refresh).setEnableLoadMore(false)
        // The layout manager is set before getData can attach the first adapter.
        initRecyclerView()
        getData()
    }

    /**
     * Shows the loading state, then every exit path calls loadingFinish, except a stale reply
     * dropped by the type check below.
     */
    fun getData() {
        showLoading()
        // Snapshot of the type this request was built for, compared with mType once the reply
        // arrives.
        val type = mType
        mPath = mIp + "/device/resource?type=${mType}&startTime=${startParse}&endTime=${endParse}"
        LogUtils.log("请求地址", mPath)
        // lifecycleScope cancels the coroutine when the activity is destroyed.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                var response: Response? = null
                try {
                    val client = OkHttpClient()
                    val request = Request.Builder()
                            .url(mPath)
                            .build() // defaults to GET
                    // execute blocks until the reply arrives, which is why the whole block runs on
                    // Dispatchers.IO.
                    response = client.newCall(request).execute()
                } catch (e: ConnectException) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        loadingFinish()
                        ToastUtil.showShort("请链接相应的设备wifi")
                    }

                } catch (e: SocketTimeoutException) {
                    withContext(Dispatchers.Main) {
                        ToastUtil.showShort("网络超时")
                        loadingFinish()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                // Also null after any caught exception, so those paths end here too: a second
                // toast appears and the screen closes.
                response?.let {
                    // Any status other than 200 goes to the else branch, which closes the screen.
                    if (it.code == 200) {
                        // The body is read on the IO thread before switching to Main; string()
                        // consumes and closes it.
                        val result = it.body?.string()
                        if (!result.isNullOrEmpty()) {
                            LogUtils.log("请求的内容", result)
                            withContext(Dispatchers.Main) {
                                // If the user changed tab while this request was running, the
                                // reply is dropped and the list is left as it is.
                                if (type != mType) return@withContext
                                val m10Model = Gson().fromJson<M10Model>(result, object : TypeToken<M10Model>() {}.type)
                                if (m10Model != null && m10Model.status == 1) {
                                    if (m10Model.data != null && m10Model.data.urlList != null && m10Model.data.urlList.size > 0) {
                                        // The result is a list of date groups ordered newest
                                        // first; see sortByTime.
                                        var list: List<M10UrlSort?>? = sortByTime(m10Model.data.urlList.toMutableList())
                                        if (list != null && list.size > 0) {
                                            val adapter = M10VideoAdapter(mType, mIp, list.filterNotNull())
                                            adapter.setMItemClickListener(object : M10VideoAdapter.OnClickListener {
                                                override fun clickItemListener(model: Url) {
                                                    // mType is read at click time, so the detail screen
                                                    // matches the tab shown when the item is tapped.
                                                    if (mType == "2") {
                                                        TfDetailActivity.startActivity(this@M10VideoActivity, startType = "2", urls = model, baseUrl = mIp)
                                                    } else if (mType == "1") {
                                                        TfImgDetailActivity.startActivity(this@M10VideoActivity, model, mIp)
                                                    }
                                                }
                                            })
                                            findViewById<RecyclerView>(R.id.m10Video_RV).adapter = adapter
                                            loadingFinish()
                                        }
                                    } else {
                                        // Status 1 with no URLs installs an empty adapter, which
                                        // clears rows left from an earlier fetch.
                                        val adapter = M10VideoAdapter(mType, mIp, mutableListOf())
                                        findViewById<RecyclerView>(R.id.m10Video_RV).adapter = adapter
                                        loadingFinish()
                                    }
                                }
                                // Runs for any parsed status; when status is not 1, the previous
                                // adapter stays in place.
                                loadingFinish()
                                findViewById<SmartRefreshLayout>(R.id.m10Video_refresh).finishRefresh()
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                loadingFinish()
                                findViewById<SmartRefreshLayout>(R.id.m10Video_refresh).finishRefresh()
                            }
                        }
                    } else {
                        it.close()
                        withContext(Dispatchers.Main) {
                            loadingFinish()
                            ToastUtil.showLong("请连接上设备的WIFI")
                            finish()
                        }
                    }
                } ?: kotlin.run {
                    withContext(Dispatchers.Main) {
                        loadingFinish()
                        ToastUtil.showLong("请连接上设备的WIFI")
                        finish()
                    }
                }
            }
        }

    }

    /**
     * Every control here ends in getData, either directly or through autoRefresh.
     */
    override fun addListener() {
        findViewById<SmartRefreshLayout>(R.id.m10Video_refresh).setOnRefreshListener { getData() }
        findViewById<TextView>(R.id.m10Video_tvVideo).setOnClickListener {
            mType = "2"
            // autoRefresh triggers the refresh listener set above, which fetches again with the
            // new mType.
            findViewById<SmartRefreshLayout>(R.id.m10Video_refresh).autoRefresh()
            findViewById<TextView>(R.id.m10Video_tvVideo).setBackgroundResource(
                    R.drawable.shape_mine_bg_5)
            findViewById<TextView>(R.id.m10Video_tvImg).background = null
            findViewById<TextView>(R.id.m10Video_tvVideo).setTextColor(resources.getColor(R.color.c2A2A2A))
            findViewById<TextView>(R.id.m10Video_tvImg).setTextColor(resources.getColor(R.color.cAAAAAA))
        }
        findViewById<TextView>(R.id.m10Video_tvImg).setOnClickListener {
            mType = "1"
            findViewById<SmartRefreshLayout>(R.id.m10Video_refresh).autoRefresh()
            findViewById<TextView>(R.id.m10Video_tvImg).setBackgroundResource(
                    R.drawable.shape_mine_bg_5)
            findViewById<TextView>(R.id.m10Video_tvVideo).background = null
            findViewById<TextView>(R.id.m10Video_tvImg).setTextColor(resources.getColor(R.color.c2A2A2A))
            findViewById<TextView>(R.id.m10Video_tvVideo).setTextColor(resources.getColor(R.color.cAAAAAA))
        }
        findViewById<TextView>(R.id.m10Video_tvStartTime).setOnClickListener {
            // Both time fields open the same picker; new bounds arrive through the select_date
            // event below.
            startActivity(Intent(this, SelectDateActivity::class.java))
        }
        findViewById<TextView>(R.id.m10Video_tvEndTime).setOnClickListener {
            startActivityForResult(Intent(this, SelectDateActivity::class.java), 101)
        }
        // The payload is cast to a map whose SelectDateActivity.START_DATE and END_DATE strings use
        // the full date pattern.
        LiveEventBus.get("select_date", Any::class.java).observe(this, Observer<Any> {
            it?.let {
                var map = it as Map<String, String>
                var start: String? = map[SelectDateActivity.START_DATE]
                var end: String? = map[SelectDateActivity.END_DATE]
                findViewById<TextView>(R.id.m10Video_tvStartTime).text = start
                findViewById<TextView>(R.id.m10Video_tvEndTime).text = end
                // Rewrites both bounds before the refresh, so the next request uses the picked
                // range.
                startParse = format.parse(start).time / 1000L
                endParse = format.parse(end).time / 1000L
                findViewById<SmartRefreshLayout>(R.id.m10Video_refresh).autoRefresh()
            }
        })
        // Reloads the list after another screen posts a successful delete.
        LiveEventBus.get("DeleteSucc", String::class.java).observe(this, Observer<String> {
            findViewById<SmartRefreshLayout>(R.id.m10Video_refresh).autoRefresh()
        })

    }


    /**
     * Opens a full-image popup anchored to the bottom of the list, starting at position; an empty
     * list shows nothing.
     */
    fun openImage(position: Int, lists: MutableList<String>) {
        if (lists.size > 0) {
            var displayImagesPop = DisplayImagesPop(this, lists, object : DisplayImagesPop.CallBack {
                override fun clickItem(position: Int) {
                }

                override fun choiceMode() {
                }
            }, position)
            displayImagesPop.pop.showAtLocation(findViewById<RecyclerView>(R.id.m10Video_RV), Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Shared by initView and the select_date observer, both of which run on the main thread.
     */
    private val format: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    /**
     * 按时间来分组
     */
    fun sortByTime(tfVideos: MutableList<Url>?): MutableList<M10UrlSort?>? {
        // Sorts the list newest first in place, which also reorders the caller's list, then cuts
        // it into runs whose times fall in the same DateUtil.getTimeQuantum period. Example: times
        // t3 > t2 > t1, with t3 and t2 in one period and t1 in an earlier one, give [group(t3,
        // t2), group(t1)]. Because of the sort, all items of one period are adjacent. Null or
        // empty input returns null.
        if (tfVideos != null && tfVideos.isNotEmpty()) {
            Collections.sort(tfVideos, object : Comparator<Url> { //创建一个比较器
                override fun compare(obj1: Url, obj2: Url): Int {
                    return if (obj1.time > obj2.time) -1 else if (obj1.time < obj2.time) 1 else 0 // 按时间倒序
                }
            })
            var list = mutableListOf<M10UrlSort?>()
            var sort: M10UrlSort? = null
            var startTime = 0L
            var endTime = 0L
            tfVideos?.let {
                for (i in 0..it.size - 1) {
                    val tfVideo = it[i]
                    // Only the first item opens a group here; it joins that group in the range
                    // check below when its own time falls inside the bounds computed from it.
                    if (sort == null) {
                        sort = M10UrlSort()
                        // Index 0 and index 1 are used as the inclusive start and exclusive end,
                        // in milliseconds, for the period containing the item.
                        startTime = DateUtil.getTimeQuantum(tfVideo.time * 1000L, 0)!![0]
                        endTime = DateUtil.getTimeQuantum(tfVideo.time * 1000L, 0)!![1]
                        // Groups for the current day get the fixed title; all others get
                        // DateUtil's year-time string.
                        if (DateUtil.isToday(DateUtil.milliToYearTime(tfVideo.time * 1000L))) {
                            sort!!.title = "今日"
                        } else {
                            sort!!.title = DateUtil.getYearTimeStr(tfVideo.time * 1000L)
                        }

                    }
                    // Url.time holds seconds, scaled to milliseconds to match the bounds computed
                    // from the same value. The start bound is inclusive and the end bound exclusive,
                    // so a time outside the period closes the current group and opens a new one.
                    if (tfVideo.time * 1000L >= startTime && tfVideo.time * 1000L < endTime) {
                        sort!!.data.add(tfVideo)
                    } else {
                        // The finished group is stored before a new one is opened for the current
                        // item.
                        list.add(sort)
                        sort = M10UrlSort()
                        startTime = DateUtil.getTimeQuantum(tfVideo.time * 1000L, 0)!![0]
                        endTime = DateUtil.getTimeQuantum(tfVideo.time * 1000L, 0)!![1]
                        if (DateUtil.isToday(DateUtil.milliToYearTime(tfVideo.time * 1000L))) {
                            sort!!.title = "今日"
                        } else {
                            sort!!.title = DateUtil.getYearTimeStr(tfVideo.time * 1000L)
                        }

                        sort!!.data.add(tfVideo)
                    }

                }
            }



            // The last open group is only stored here, after the loop ends.
            list.add(sort)
            return list
        } else {
            return null
        }

    }

    /**
     * 初始化RecyclerView布局
     */
    private fun initRecyclerView() {
        // Vertical list, the LinearLayoutManager default.
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.m10Video_RV).layoutManager = manager
    }
}
