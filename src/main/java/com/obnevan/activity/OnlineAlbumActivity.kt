/*
 * Shows a three-column grid of device photos and videos fetched from the network, one page of
 * results per request. Filter values arrive as intent extras set by the companion startActivity,
 * and the device serial comes from shared preferences; buildParam combines these with the paging
 * fields into the request body that initData sends. The response rows fill the adapter, and
 * isViewEmpty switches between an empty placeholder and the refresh layout. Tapping an item opens
 * an image pop-up for type 1 and the video player for any other type.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnevan.R
import com.obnevan.adapter.OnlineAlbumAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.model.OnlineAlbumRequestBody
import com.obnevan.model.RealFileUploadModelItem
import com.obnevan.viewmodel.OnlineAlbumViewModel
import com.obnevan.widget.DisplayImagesPop
import com.obnevan.utils.ToastUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Viewable(layout = R.layout.activity_online_album)
class OnlineAlbumActivity : BaseXActivity<OnlineAlbumViewModel>(OnlineAlbumViewModel::class.java){

    /**
     * Created in initAdapter; initData reaches it through a safe call, so rows that arrive while
     * it is still null are dropped.
     */
    private var adapter: OnlineAlbumAdapter?=null
    /**
     * Sent as pageNo; starts at 1 and is overwritten with the response's pages value after a
     * non-empty result.
     */
    private var currentPage = 1
    private var pageSize = 10
    /**
     * These filters come from the extras; null means not supplied, and buildParam then sends an
     * empty string or 0 instead.
     */
    private var endTime:String?=null
    private var startTime:String?=null
    private var fileType:Int?=null
    private var camera:Int?=null
    private var sn:String?=null

    override fun initView() {
        findViewById<TextView>(R.id.title_tvTitle_new).run {
            visibility = View.VISIBLE
            text="网络相册"
        }
        findViewById<ImageView>(R.id.title_ivBack).run {
            setImageResource(R.drawable.icon_cxj_close)
        }
        // Read under the key "devicesn" and sent as sn in each request.
        sn = SharedPreferencesManager.getInstance().getValue("devicesn",String::class.java)
        val extras = intent.extras
        extras?.run {
            endTime = getString(ENDTIME)
            startTime = getString(STARTTIME)
            // Bundle.getInt returns 0 for a missing key, so these two are never null once extras
            // exist.
            fileType = getInt(FILETYPE)
            camera = getInt(CAMERA)
        }
        initData()
        initAdapter()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.online_album_recycler).layoutManager = GridLayoutManager(this,3)
        adapter = OnlineAlbumAdapter()
        findViewById<RecyclerView>(R.id.online_album_recycler).adapter = adapter
        adapter?.run {
            setMOnItemClickListener(object : OnlineAlbumAdapter.OnItemClickListener{
                override fun itemClick(item: RealFileUploadModelItem, position: Int) {
                    // Type 1 is shown as an image: the pop-up gets a one-element list holding the
                    // photo path, and an item with no path does nothing; every other type goes to
                    // the video player with the whole item.
                    if (item.fileType==1){
                        val arrayList = ArrayList<String>()
                        item.photoPath?.run {
                            arrayList.add(this)
                            DisplayImagesPop(this@OnlineAlbumActivity,arrayList,object : DisplayImagesPop.CallBack{

                            },position)
                                .pop.showAtLocation(this@OnlineAlbumActivity.findViewById<View>(R.id.title_tvTitle_new), Gravity.BOTTOM,0,0)
                        }

                    }else{
                        VideoPlayerActivity.startActivity(this@OnlineAlbumActivity,item)
                    }
                }

            })
        }
    }

    private fun initData() {
        viewModel.realFileList(buildParam(),
            {
                // A null response, null rows and empty rows all show the empty placeholder and
                // leave the adapter's contents as they were.
                if (it?.rows.isNullOrEmpty()){
                    isViewEmpty(true)
                }else{
                    isViewEmpty(false)
                    it?.rows?.run {
                        // Null entries are removed before the adapter replaces its contents.
                        adapter?.replaceAll(this.filterNotNull())
                    }
                    currentPage = it?.pages!!
                }
            },
            {
                // The failure message is shown as a short toast.
                ToastUtil.showShort(it!!)

            })
    }

    private fun buildParam()=
        OnlineAlbumRequestBody().apply {
            // Null or empty dates are sent as an empty string rather than null.
            endDate = if (endTime.isNullOrEmpty()) "" else endTime

            startDate = if (startTime.isNullOrEmpty()) "" else startTime

            this.fileType = this@OnlineAlbumActivity.fileType?:0

            this.camera = this@OnlineAlbumActivity.camera?:0

            this.pageNo = this@OnlineAlbumActivity.currentPage

            this.pageSize = this@OnlineAlbumActivity.pageSize

            // rs and ss are always sent empty.
            this.rs = ""

            this.sn = this@OnlineAlbumActivity.sn

            this.ss = ""
        }

    override fun addListener() {

    }

    companion object {
        const val ENDTIME = "endTime"
        const val STARTTIME = "startTime"
        const val FILETYPE = "fileType"
        const val CAMERA = "camera"

        /**
         * Packs the four filters under the same keys that initView reads back; both dates must be
         * non-null here.
         */
        fun startActivity(activity:Activity,
                           endTime:String,
                           startTime:String,
                           fileType:Int,
                           camera:Int
        ){
            val intent = Intent(activity,OnlineAlbumActivity::class.java)
            val bundle = Bundle()
            bundle.putString(ENDTIME,endTime)
            bundle.putString(STARTTIME,startTime)
            bundle.putInt(FILETYPE,fileType)
            bundle.putInt(CAMERA,camera)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
    /**
     * Exactly one of the placeholder and the refresh layout is visible after each call.
     */
    fun isViewEmpty(isEmpty:Boolean){
        if (isEmpty){
            findViewById<LinearLayout>(R.id.online_album_empty).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.online_album_srl).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.online_album_empty).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.online_album_srl).visibility = View.VISIBLE
        }
    }
}
