/*
 * Builds a goods details screen from the id passed in the arguments. initView asks the view model
 * for the details, comments and recommendations, and the LiveData observers in addListener fill
 * the prices, title, banner, HTML description and review list as each result arrives. Images in
 * the HTML description come through getDrawable, which returns a placeholder at once and starts a
 * LoadImage task that swaps in the downloaded bitmap later. A bus event carrying this screen's
 * goodsId opens a share menu that builds a mini-program share from the first picture and the
 * title. The banner's video player is captured on page change and then paused, resumed and
 * released with the fragment's lifecycle.
 */
package com.obnevan.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.AsyncTask
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obnevan.R
import com.obnevan.activity.GroupWorkDetailsActivity
import com.obnevan.adapter.DetailsAssessListAdapter
import com.obnevan.adapter.GoodsRecommendListAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.CommentListModel
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.model.GroupWorkDetailsModel
import com.obnevan.model.Info
import com.obnevan.model.Num
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.Util
import com.obnevan.utils.WXShareEntity
import com.obnevan.viewmodel.GroupWorkDetailsViewModel
import com.obnevan.widget.SharePop
import com.obnevan.widget.viewholder.DataBean
import com.obnevan.widget.viewholder.MultipleTypesAdapter
import com.obnevan.widget.viewholder.VideoHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

import java.io.FileNotFoundException
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils

/**
 * Implements Html.ImageGetter so that Html.fromHtml in initData calls getDrawable on this fragment
 * for each image in the description.
 */
@Viewable(layout = R.layout.groupwork_fragment_details)
class GroupWorkDetailsFragment : BaseFragment<GroupWorkDetailsViewModel>(GroupWorkDetailsViewModel::class.java), Html.ImageGetter {


    /**
     * Recommendation list adapter; it is created in initRecommendAdapter and gets rows from
     * goodsRecommendLiveData.
     */
    private var adapter: GoodsRecommendListAdapter? = null
    private var gridManager: FlexboxLayoutManager? = null
    private var isCollection: Boolean = false

    /**
     * Set in onAttach only when the host context implements onFragmentListener, and cleared in
     * onDetach; while it is null, every callback through it is skipped.
     */
    var fragmentListener: onFragmentListener? = null
    /**
     * Latest details result. initMiniInfo reads the first picture from it, so a share made before
     * the data arrives loads an empty source and falls back to the logo.
     */
    private var mGoodsDetailModel: GroupWorkDetailsModel? = null

    /**
     * Stays null until onPageSelected finds a VideoHolder; until then the lifecycle overrides
     * below do nothing to video.
     */
    internal var player: StandardGSYVideoPlayer? = null
    /**
     * Taken from the arguments in initView; share events are matched against it, and it goes into
     * the share payload.
     */
    var goodsId: String? = null
    var api: IWXAPI? = null

    /**
     * Host-side hooks: open the spec chooser, open the review list, and receive the loaded details
     * model.
     */
    interface onFragmentListener{
        fun selectSpu()
        fun toAssessActivity(model: Num?)
        fun setGoodsDetailModel(models: GroupWorkDetailsModel)
    }

    /**
     * WeChat is registered first so that api exists before any share. The details and comment
     * requests are made only when the argument is present, but recommendations are requested
     * either way.
     */
    override fun initView() {
        regusterWeChat()
        var bundle = arguments
        bundle?.getString(GOODSID)?.let {
            getViewModel().getGroupworkDetails(it)
            getViewModel().getCommentList(it)
            goodsId = it
        }
        getViewModel().getRecommendList()
        initRecommendAdapter()

    }

    /**
     * Horizontal list. Tapping an item opens a new details activity for that item's id, stacked on
     * top of this one.
     */
    private fun initRecommendAdapter() {
        view?.findViewById<RecyclerView>(R.id.fragmentGoodsDetails_recommend_recycler)?.layoutManager = LinearLayoutManager(activity!!, RecyclerView.HORIZONTAL, false)
        this.adapter = GoodsRecommendListAdapter()
        view?.findViewById<RecyclerView>(R.id.fragmentGoodsDetails_recommend_recycler).apply {
            this?.adapter = this@GroupWorkDetailsFragment.adapter
        }
        adapter?.mOnItemClickListener=object : GoodsRecommendListAdapter.OnItemClickListener{
            override fun goDetails(item: GoodsRecommendItem, position: Int) {
                    GroupWorkDetailsActivity.startActivity(activity!!,item.id!!)
            }
        }


    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is onFragmentListener) fragmentListener = context
    }

    /**
     * Creates the IWXAPI that initMiniInfo passes to WXShareEntity; the same id string is used
     * both to create and to register it.
     */
    private fun regusterWeChat(){
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        api?.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Loads the first goods picture as a 144x144 bitmap through Glide. Both listener paths build
     * the share from the bitmap bytes, the shown title and goodsId, then end the loading state
     * that showLoading began. On failure the login_logo drawable replaces the picture, so a share
     * is still sent.
     */
    fun initMiniInfo(){
        showLoading()
        LogUtils.log("goodsId!", goodsId)
        // First picture of the goods, or empty when there is none
        var avail = mGoodsDetailModel?.info?.pic_list?.let { if (it.size > 0) it[0] else "" } ?: ""
        var thumbBmp: Bitmap? = null
        Glide.with(activity!!)
            .asBitmap()
            .load(avail)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Fallback thumbnail used when the picture is missing or fails to load.
                    thumbBmp = BitmapFactory.decodeResource(activity!!.resources, R.drawable.login_logo)
                    WXShareEntity.createMiniInfo(Util.bmpToByteArray(thumbBmp, false), view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_title)!!.text.toString(), goodsId!!, api!!)
                    loadingFinish()

                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    thumbBmp = resource

                    WXShareEntity.createMiniInfo(Util.bmpToByteArray(thumbBmp, false), view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_title)!!.text.toString(), goodsId!!, api!!)
                    loadingFinish()

                    // Returning false lets Glide go on with its normal handling after this
                    // listener.
                    return false
                }

            }).submit(144,144)
    }
    /**
     * Wires the bus events, click handlers and view model observers. It works from view lookups,
     * so the layout must already be inflated.
     */
    override fun addListener() {
        // Events whose id does not equal goodsId are ignored, so other details screens still alive
        // in the stack do not open their own menus.
        LiveEventBus.get("goods_id", String::class.java).observe(this, {
            if (it == goodsId){
                // Of the four menu entries, only the friends one stays visible. Its click builds
                // the share and then runs the callback that SharePop supplies.
                var menu = SharePop(activity!!, object : SharePop.CallBack {
                    override fun weChatFriends(view: View, func: () -> Unit) {
                        view.setOnClickListener {
                            initMiniInfo()
                            func.invoke()
                        }
                    }

                    override fun weChatMoments(view: View, func: () -> Unit) {
                        view.visibility= View.GONE


                    }

                    override fun juBao(view: View, func: () -> Unit) {
                        view.visibility= View.GONE
                    }

                    override fun pingBi(view: View, func: () -> Unit) {
                        view.visibility= View.GONE
                    }

                }).pop

                menu.showAtLocation(view?.findViewById<View>(R.id.fragmentGoodsDetails_parent),Gravity.BOTTOM,0,0)
            }
        })
        //跳转评价列表
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvToAssess)?.setOnClickListener {
            fragmentListener?.toAssessActivity(null)
        }
        //选择规格
        view?.findViewById<LinearLayout>(R.id.fragmentGoodsDetails_tobuy_layout)?.setOnClickListener {
            // selectSpu is wrapped in the base class's checkLogin.
            checkLogin {
                fragmentListener?.selectSpu()
            }
        }
        // A null or empty choice clears the chosen-spec label instead of showing stale text.
        LiveEventBus.get("chooseContent", String::class.java).observe(this, {
            view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_tobuy_type_choose)?.run {
                if (it.isNullOrEmpty()){
                    text = ""
                }else{
                    text = it
                }
            }
        })
        //商品详情数据
        getViewModel().goodsDetailLiveData.observe(this, Observer {
            // Stored before initData so that a later share can read the picture list.
            mGoodsDetailModel = it

            initData(it)
        })
        //评价数据
        getViewModel().commentListLiveData.observe(this, Observer {
            setAssessData(it)
        })
        getViewModel().goodsRecommendLiveData.observe(this, Observer {
            // Each emission is appended to the adapter through add.
            this.adapter?.add(it)
        })
        getViewModel().errorMessageLiveData.observe(this, Observer {
            ToastUtil.showLong(it)
        })
    }

    /**
     * Writes the review count label every time. A non-empty list gets a fresh vertical adapter,
     * and an empty or missing list hides the recycler.
     */
    private fun setAssessData(it: CommentListModel?) {
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvAssessNum)?.text = "商品评价（${it?.row_count}）"
        if (!it?.list.isNullOrEmpty()){
            view?.findViewById<RecyclerView>(R.id.fragment_goods_details_assess_recycler)?.layoutManager = LinearLayoutManager(activity!!)
            val adapter = DetailsAssessListAdapter(it?.list!!)
            view?.findViewById<RecyclerView>(R.id.fragment_goods_details_assess_recycler).apply {
                this?.adapter = adapter
            }
        }else{
            view?.findViewById<RecyclerView>(R.id.fragment_goods_details_assess_recycler)?.visibility=View.GONE
        }

    }

    /**
     * Fills the views from the details model, then hands the model to the host through
     * setGoodsDetailModel.
     */
    private fun initData(it: GroupWorkDetailsModel?) {
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_money)?.apply {
            text = "¥${it?.info?.price}"
        }
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvMoney)?.apply {
            this.text = "¥${it?.info?.original_price}"
        }
        // OR-ing the flag adds the strike-through and keeps the paint's other flags.
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvMoney)?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_sell)?.apply {
            text = "已拼${it?.info?.virtual_sales}件"
        }
        view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_title)?.text = it?.info?.name
        // The banner is built only when there is at least one picture, so a video alone never
        // shows.
        if (it?.info?.pic_list != null && it.info!!.pic_list!!.size > 0){
            setTopBanner(it.info!!.pic_list!! , it.info!!)
        }
        var strcontent = it?.info?.detail
        // The fragment is passed as ImageGetter, so getDrawable runs for each img tag while the
        // HTML is parsed.
        var spanned =
            Html.fromHtml(strcontent,this,null)
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvImg)?.text = spanned
        fragmentListener?.setGoodsDetailModel(it!!)

    }

    /**
     * Orders the banner pages as the video first (type 2), when video_url is set, then each
     * picture (type 1). With a video and 3 pictures there are 4 pages, and the video is at
     * position 0.
     */
    private fun setTopBanner(imgList: List<String>?, it: Info) {
        if (imgList != null && imgList.size > 0){

            var bannerList = ArrayList<DataBean>()

            if (!it.video_url .isNullOrEmpty()){
                bannerList.add(DataBean(it.video_url!!, "", 2, ""))
            }

            imgList.forEach {
                bannerList.add(DataBean(it, "", 1))
            }

            val adapter = MultipleTypesAdapter(context!!,bannerList).apply {
                // Tapping the video starts playback and stops the banner's auto-scroll so the page
                // stays put.
                setOnVideoClickListener {
                    player?.startPlayLogic()
                    view?.findViewById<Banner<*, *>>(R.id.fragmentGoodsDetails_banner)?.stop()
                }
            }


            view?.findViewById<Banner<DataBean, MultipleTypesAdapter>>(R.id.fragmentGoodsDetails_banner)
                ?.addBannerLifecycleObserver(this)
                ?.setAdapter(adapter)
                ?.setIndicator(CircleIndicator(context!!))
                ?.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                ?.addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    // While player is null, the current holder's player is taken if that holder is
                    // a VideoHolder. After that, selecting any page other than 0 resets the video,
                    // because the video can only be at position 0.
                    override fun onPageSelected(position: Int) {
                    Log.e("--","position:$position")
                        if (player == null){
                            var holder = view?.findViewById<Banner<*, *>>(R.id.fragmentGoodsDetails_banner)?.adapter?.viewHolder
                            if (holder is VideoHolder)
                                player = holder.player
                        }else{
                            if (position != 0){
                                player?.onVideoReset()

                            }
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
        }

    }

    /**
     * Returns a LevelListDrawable at level 0 showing empty_img, sized to the screen width by 400
     * px. LoadImage later adds level 1 with the real bitmap and switches to it.
     */
    override fun getDrawable(source: String?): Drawable {
        val mDrawable = LevelListDrawable()
        val empty = resources.getDrawable(R.mipmap.empty_img)
        mDrawable.addLevel(0, 0, empty)
        mDrawable.setBounds(0, 0, AppUtils.getScreenWidth(context), 400)
        LoadImage(view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvImg)!!,context!!).execute(source,mDrawable)
        return mDrawable

    }

    /**
     * Downloads one description image off the main thread. params[0] is the source URL and
     * params[1] is the LevelListDrawable to update.
     */
    class LoadImage(var tvs: TextView, var context: Context) :
        AsyncTask<Any?, Void?, Bitmap?>() {
        private var mDrawable: LevelListDrawable? = null
        protected override fun doInBackground(vararg params: Any?): Bitmap? {
            // A missing or non-string source returns null, so onPostExecute does nothing and the
            // placeholder stays.
            val url = params[0] as? String ?: return null
            mDrawable = params[1] as LevelListDrawable
            try {
                // use closes the stream after decoding. A stream that does not decode yields null,
                // and the placeholder is kept.
                return URL(url).openStream().use { `in` -> BitmapFactory.decodeStream(`in`) }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        protected override fun onPostExecute(bitmap: Bitmap?) {
            if (bitmap != null) {
                var drawable: Drawable = BitmapDrawable(bitmap)
                mDrawable!!.addLevel(1, 1, drawable)
                // Keeps the aspect ratio at full screen width. For an 800x400 image on a 1080 px
                // screen, scale is 2 and the height becomes 540.
                val scale = bitmap.width.toFloat() / bitmap.height.toFloat()
                    val width = AppUtils.getScreenWidth(context)
                mDrawable!!.setBounds(0, 0, width, (width / scale).toInt())
                // Switching to level 1 shows the bitmap added above in place of the placeholder.
                mDrawable!!.level = 1
                // Re-set the text so the TextView lays out the loaded image
                val t: CharSequence = tvs.getText()
                tvs.text = t
            }
        }

    }


    /**
     * 分页监听
     */
    private inner class LoadMoreListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            gridManager!!.findLastCompletelyVisibleItemPosition()
        }
    }


    /**
     * The video callbacks are cleared before super so that the player does not call back into a
     * detached fragment.
     */
    override fun onDetach() {
        player?.setVideoAllCallBack(null)
        super.onDetach()
        fragmentListener = null
    }

    /**
     * Pauses and resumes the captured video with the fragment; this does nothing if no video page
     * was found.
     */
    override fun onPause() {
        super.onPause()
        player?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        player?.onVideoResume()
    }

    /**
     * releaseAllVideos releases every player managed by GSYVideoManager, not only this fragment's
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }
    companion object {
        /**
         * Argument key that initView reads the goods id from.
         */
        const val GOODSID = "goods_id"
    }




}
