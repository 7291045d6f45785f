/*
 * Shows one stored image from a device server and lets the user delete it. The companion launcher
 * packs a Url model and a base address into the intent extras. initView reads them back, loads the
 * thumbnail from the base address plus urlPath, and shows the model's time as a formatted date.
 * addListener wires a close button and a confirmed delete that sends a GET to the device's delete
 * endpoint off the main thread. On a reported success it broadcasts an event and closes, so
 * initView must fill both fields before delete is tapped.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.TfImgDeleteModel
import com.obnevan.model.Url
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.DevicePlatformViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@Viewable(layout = R.layout.activity_tf_img_detail)
class TfImgDetailActivity : BaseXActivity<DevicePlatformViewModel>(DevicePlatformViewModel::class.java){

    var m10Model: Url? = null
    /**
     * Prefix for both the thumbnail address and the delete request.
     */
    var mBaseUrl: String? = ""

    override fun initView() {
        if (intent.extras != null && intent.extras!!.containsKey("base_url")){
            mBaseUrl = intent.extras?.getString("base_url")
        }
        if (intent.extras != null && intent.extras!!.containsKey("m10_Model")) {
            // The cast expects the Serializable that startActivity stored under the same key.
            m10Model = intent.extras?.getSerializable("m10_Model") as Url
            m10Model?.let { list ->
                val f = list.urlPath
                val time: Long = list.time

                //缩略图
                LogUtils.log("图片地址",mBaseUrl + f)
                Glide.with(this)
                        .load(mBaseUrl + f)
                        .error(R.mipmap.video_default_img)
                        .into(findViewById<ImageView>(R.id.tfImgDetail_thumbnail))

                // The time field holds seconds, so it is scaled to milliseconds: 1700000000
                // becomes 1700000000000.
                val ldt = Date(time * 1000)
                // No locale or time zone is given, so the device defaults apply.
                val timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                findViewById<TextView>(R.id.tfImgDetail_tvDate).text = timeFormatter.format(ldt)
            }
        }
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.tfImgDetail_ivClose).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tfImgDetail_tvDelete).setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setMessage("确定删除这个视频吗？")
            builder.setNegativeButton("我在想想", null)
            // The negative button passes a null listener, so it only dismisses the dialog.
            builder.setPositiveButton("删除") { _, _ ->
                val mPath = mBaseUrl + "/device/delete?filePath=" + m10Model?.urlPath
                LogUtils.log("M10删除地址", mPath)
                lifecycleScope.launch {
                    // execute() blocks, so the call runs on the IO dispatcher instead of the UI
                    // thread.
                    withContext(Dispatchers.IO) {
                        val client = OkHttpClient()
                        //get请求
                        val request = Request.Builder().url(mPath).build()
                        // 执行请求
                        val response = try {
                            // A network failure becomes null, which skips parsing and ends the
                            // delete without any message.
                            client.newCall(request).execute()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            null
                        }
                        // Only HTTP 200 is parsed. Other codes also end silently.
                        if (response != null && response.code == 200) {
                            // 获取响应体内容
                            response.body?.string().also {
                                LogUtils.log("M10删除", "$it")
                                if (!it.isNullOrEmpty()) {
                                    // Toasting, posting and finishing touch the UI, so they move
                                    // back to the main thread.
                                    withContext(Dispatchers.Main) {
                                        val data: TfImgDeleteModel? = Gson().fromJson(it, object : TypeToken<TfImgDeleteModel?>() {}.type)
                                        // The delete counts as done only when status is 1. Any
                                        // other body leaves the screen open.
                                        if (data?.status == 1){
                                            ToastUtil.showShort("删除成功")
                                            // Other screens can observe this key to refresh their
                                            // lists.
                                            LiveEventBus.get("DeleteSucc", String::class.java).post("1")
                                            finish()
                                        }
                                    }
                                }
                            }
                        }
                        // Runs for every non-null response, success or not, to release the
                        // connection.
                        response?.close()
                    }
                }
            }
            builder.show()
        }
    }

    companion object {
        /**
         * The Url is stored only when non-null and the base address only when non-empty. Otherwise
         * initView's containsKey checks leave the field defaults.
         */
        fun startActivity(activity: Activity, urls: Url? = null, baseUrl: String? = "") {
            val intent = Intent(activity, TfImgDetailActivity::class.java)
            val bundle = Bundle()
            urls?.let { bundle.putSerializable("m10_Model", it) }
            if (!baseUrl.isNullOrEmpty()){
                bundle.putString("base_url",baseUrl)
            }
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
