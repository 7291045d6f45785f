/*
 * Shows one product's detail page. initView asks the view model for the product, its comments and
 * a recommendation list. The LiveData observers registered in addListener then fill the price,
 * title, media banner, HTML description, comment list and favourite icon as each result arrives.
 * The HTML description goes through this class's Html.ImageGetter, which returns a placeholder at
 * once while LoadImage downloads the real picture in the background and refreshes the text. A
 * LiveEventBus event carrying this goodsId opens a share popup. The banner's video player is
 * paused, resumed and released with the fragment, and the host activity is reached through
 * onFragmentListener.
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
import com.obnevan.activity.GoodsDetailsActivity
import com.obnevan.adapter.DetailsAssessListAdapter
import com.obnevan.adapter.GoodsRecommendListAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.CommentListModel
import com.obnevan.model.GoodsDetailsModel
import com.obnevan.model.GoodsRecommendItem
import com.obnevan.model.Num
import com.obnevan.model.PicListBean
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.Util
import com.obnevan.utils.WXShareEntity
import com.obnevan.viewmodel.NewGoodsDetailsViewModel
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

@Viewable(layout = R.layout.new_fragment_goods_details)
class NewGoodsDetailsFragment : BaseFragment<NewGoodsDetailsViewModel>(NewGoodsDetailsViewModel::class.java), Html.ImageGetter{

    /**
     * Feeds the horizontal recommendation row. It is created in initRecommendAdapter, and each
     * goodsRecommendLiveData emission is appended to it.
     */
    private var adapter: GoodsRecommendListAdapter? = null
    private var gridManager: FlexboxLayoutManager? = null
    /**
     * Holds the latest product emitted by goodsDetailLiveData. initMiniInfo reads its first
     * picture, so it stays null until the details have arrived.
     */
    private var mGoodsDetailModel: GoodsDetailsModel? = null
    /**
     * Set in onAttach only when the host implements onFragmentListener and cleared in onDetach.
     * Every call goes through ?., so it is skipped while no listener is set.
     */
    internal var fragmentListener: onFragmentListener? = null
    /**
     * Decides whether a tap on the collection button sends an add request or a remove request. It
     * is flipped as soon as a request is sent, before any reply arrives.
     */
    internal var isCollection = false                                       //是否收藏

    /**
     * Maps the server field is_favorite onto the flag and icon: 0 means not favourite and 1 means
     * favourite. A null model or any other value leaves both unchanged.
     */
    private fun isCollection(model: GoodsDetailsModel?) {
        if (model != null && model.is_favorite == 0) {
            isCollection = false
            setCollect("false")
        } else if (model != null && model.is_favorite == 1) {
            isCollection = true
            setCollect("true")
        }
    }

    /**
     * Assigned in initView only when the GOODSID argument is present. The share and collection
     * code reads it with !!, so both need the argument.
     */
    internal var goodsId: String? = null

    /**
     * Fires the requests before the views are bound. The results only reach the screen through the
     * observers that addListener registers.
     */
    override fun initView() {
        regusterWeChat()
        val bundle = arguments
        if (bundle != null) {
            val id = bundle.getString(GOODSID)
            if (id != null) {
                viewModel?.getGoodsDetails(id)
                viewModel?.getCommentList(id)
                goodsId = id
            }
        }

        // Recommendations are requested even when no product id was passed.
        viewModel?.getRecommendList()
        initRecommendAdapter()
    }

    private fun initRecommendAdapter() {
        // The view and activity are forced with !!, so this must run after the fragment's view
        // exists.
        view?.findViewById<RecyclerView>(R.id.fragmentGoodsDetails_recommend_recycler)!!.layoutManager = LinearLayoutManager(activity!!, RecyclerView.HORIZONTAL, false)
        adapter = GoodsRecommendListAdapter()
        view?.findViewById<RecyclerView>(R.id.fragmentGoodsDetails_recommend_recycler)!!.adapter = adapter
        adapter!!.setMOnItemClickListener(object : GoodsRecommendListAdapter.OnItemClickListener {
            override fun goDetails(item: GoodsRecommendItem, position: Int) {
                GoodsDetailsActivity.startActivity(activity!!, item.id!!)
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is onFragmentListener) {
            fragmentListener = context
        }
    }

    /**
     * Takes the string flag the view model posts. Null, "" and "false" show the empty icon and
     * label, "true" shows the filled ones, and any other string changes nothing. It does not touch
     * isCollection.
     */
    private fun setCollect(collect: String?) {
        if (collect.isNullOrEmpty() || collect == "false") {
            val drawable: Drawable = resources.getDrawable(R.mipmap.icon_new_mall_collection_no)
            view?.findViewById<TextView>(R.id.fragmentGoodsDetails_collection)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)

            view?.findViewById<TextView>(R.id.fragmentGoodsDetails_collection)!!.text = "收  藏"
        } else if (collect == "true") {
            val drawable: Drawable = resources.getDrawable(R.mipmap.icon_collect_true)
            view?.findViewById<TextView>(R.id.fragmentGoodsDetails_collection)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)

            view?.findViewById<TextView>(R.id.fragmentGoodsDetails_collection)!!.text = "已收藏"
        }
    }


    /**
     * Created in regusterWeChat during initView and forced with !! in initMiniInfo, so sharing
     * depends on initView having run.
     */
    internal var api: IWXAPI? = null

    private fun regusterWeChat() {
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        api?.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Builds a mini-program share card. Glide decodes the product's first picture at 144x144; if
     * that load fails, the login_logo resource is used instead. Both paths pass the title text,
     * goodsId and api, then end the loading started by showLoading.
     */
    internal fun initMiniInfo() {
        showLoading()
        LogUtils.log("goodsId!", goodsId)
        // Falls back to an empty string when the product has no pictures. Only the first picture
        // is ever used.
        var pic_url: String? = ""
        if (mGoodsDetailModel?.pic_list != null && mGoodsDetailModel?.pic_list!!.size > 0) {
            pic_url = mGoodsDetailModel?.pic_list!![0].pic_url
        }

        var thumbBmp: Bitmap? = null
        Glide.with(activity!!)
                .asBitmap()
                .load(pic_url)
                .listener(object : RequestListener<Bitmap> {
                    // Returning false lets Glide continue its normal failure handling after the
                    // fallback share has been sent.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        thumbBmp = BitmapFactory.decodeResource(activity!!.resources, R.drawable.login_logo);
                        WXShareEntity.createMiniInfo(Util.bmpToByteArray(thumbBmp, false), view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_title)!!.text.toString(), goodsId!!, api!!)
                        loadingFinish()
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        thumbBmp = resource
                        WXShareEntity.createMiniInfo(Util.bmpToByteArray(thumbBmp, false), view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_title)!!.text.toString(), goodsId!!, api!!)
                        loadingFinish()
                        return false
                    }
                })
                .submit(144, 144)
    }

    override fun addListener() {
        // The event payload is compared with goodsId, so only the fragment showing that product
        // opens the popup.
        LiveEventBus.get(GOODSID, String::class.java).observe(this, Observer<String> { t ->
            if (t == goodsId) {
                // Of the four popup actions only the friends action stays visible. Its click
                // builds the share and then runs the callback the popup supplied.
                val pop = SharePop(activity!!, object : SharePop.CallBack {
                    override fun weChatFriends(view: View, func: () -> Unit) {
                        view.setOnClickListener {
                            initMiniInfo()
                            func()
                        }
                    }

                    override fun weChatMoments(view: View, func: () -> Unit) {
                        view.visibility = View.GONE
                    }

                    override fun juBao(view: View, func: () -> Unit) {
                        view.visibility = View.GONE
                    }

                    override fun pingBi(view: View, func: () -> Unit) {
                        view.visibility = View.GONE
                    }
                }).pop
                pop.showAtLocation(view?.findViewById<View>(R.id.fragmentGoodsDetails_parent), Gravity.BOTTOM, 0, 0)
            }
        })
        // checkLogin gates both branches. The flag flips immediately, while the icon changes only
        // when the add or remove LiveData replies through setCollect.
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_collection)!!.setOnClickListener {
            checkLogin {
                if (!isCollection) {
                    viewModel?.goodsCollection(goodsId!!)
                    isCollection = true
                } else {
                    viewModel?.removeGoodsCollection(goodsId!!)
                    isCollection = false
                }
            }
        }
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvToAssess)!!.setOnClickListener {
            fragmentListener?.toAssessActivity(null)
        }
        // The spec chooser also requires login and leaves spec selection to the host.
        view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_tobuy_type_choose)!!.setOnClickListener {
            checkLogin {
                fragmentListener?.selectSpu()
            }
        }
        // Shows the spec text chosen elsewhere; a null or empty value clears the label.
        LiveEventBus.get("chooseContent", String::class.java).observe(this, Observer<String> {
            view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_tobuy_type_choose)?.let { view ->
                if (!it.isNullOrEmpty()) {
                    view.text = it
                } else {
                    view.text = ""
                }
            }
        })
        // The model is stored before initData runs so a later share can read its pictures.
        viewModel?.goodsDetailLiveData?.observe(this, Observer {  //商品详情
            mGoodsDetailModel = it
            initData(it)
        })
        viewModel?.commentListLiveData?.observe(this, Observer {  //获取评论列表
            setAssessData(it)
        })
        // Replies to both the add and the remove request go through setCollect. Those two
        // observers are the only places the icon follows the server.
        viewModel?.goodsCollectionLiveData?.observe(this, Observer {  //添加商品收藏
            setCollect(it)
        })
        viewModel?.removeGoodsCollectionLiveData?.observe(this, Observer {  //取消商品收藏
            setCollect(it)
        })
        viewModel?.goodsRecommendLiveData?.observe(this, Observer {  //商品推荐列表
            adapter?.add(it)
        })
        viewModel?.errorMessageLiveData?.observe(this, Observer {
            ToastUtil.showLong(it)
        })
    }

    /**
     * Shows the row_count header on every emission. A non-empty list gets a fresh
     * DetailsAssessListAdapter each time, while an empty or null list hides the recycler.
     */
    private fun setAssessData(it: CommentListModel?) {
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvAssessNum)!!.text = "商品评价（${it?.row_count}）"
        if (it?.list?.isNotEmpty() == true) {
            view?.findViewById<RecyclerView>(R.id.fragment_goods_details_assess_recycler)!!.layoutManager = LinearLayoutManager(activity!!)
            val adapter = DetailsAssessListAdapter(it.list!!)
            view?.findViewById<RecyclerView>(R.id.fragment_goods_details_assess_recycler)?.adapter = adapter
        } else {
            view?.findViewById<RecyclerView>(R.id.fragment_goods_details_assess_recycler)!!.visibility = View.GONE
        }
    }

    /**
     * Fills the header fields from the model, then the banner, the description and the favourite
     * state, and finally hands the model to the host.
     */
    private fun initData(it: GoodsDetailsModel?) {
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_money)?.let { view ->
            view.text = "¥" + it?.price
        }
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvMoney)?.let { view ->
            view.text = "¥" + it?.original_price
        }
        // OR-ing the flag adds the strike-through and keeps the paint's other flags.
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvMoney)!!.paint.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_sell)?.let { view ->
            view.text = "已售" + it?.sales + "件"
        }

        view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_title)!!.text = it?.name
        val imgList: List<PicListBean>? = it?.pic_list
        // The banner is built only when pictures exist, so a product with a video but no pictures
        // gets no banner.
        if (imgList != null && imgList!!.size > 0) {
            setTopBanner(imgList, it!!)
        }
        // Passing this as the ImageGetter makes each img tag in the detail HTML call getDrawable
        // while the text is parsed.
        val spanned = Html.fromHtml(it?.detail, this, null)
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvImg)!!.text = spanned

        isCollection(it)

        // Forced with !!, so the host receives the model only after every view has been filled.
        fragmentListener?.setGoodsDetailModel(it!!)
    }

    /**
     * Puts the optional video first as type 2, then one type 1 item per picture. For example, one
     * video and three pictures give positions 0 to 3 with the video at 0, which onPageSelected
     * relies on.
     */
    private fun setTopBanner(imgList: List<PicListBean>?, it: GoodsDetailsModel) {
        if (imgList.isNullOrEmpty()) {
            return
        }
        val list = ArrayList<DataBean>()
        if (!it.video_url.isNullOrEmpty()) {
            list.add(DataBean(it.video_url, "", 2, ""))
        }
        imgList.forEach {
            list.add(DataBean(it.pic_url, "", 1))
        }

        view?.findViewById<Banner<DataBean, MultipleTypesAdapter>>(R.id.fragmentGoodsDetails_banner)!!.addBannerLifecycleObserver(this)
                .setAdapter(MultipleTypesAdapter(context!!, list).apply {
                    // The player used here is the one captured in onPageSelected. Stopping the
                    // banner keeps auto-scroll from paging away during playback.
                    setOnVideoClickListener {
                        player?.startPlayLogic()
                        view?.findViewById<Banner<*, *>>(R.id.fragmentGoodsDetails_banner)!!.stop()
                    }
                }
        )
                .setIndicator(CircleIndicator(context!!))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    // The player is captured lazily, on the first selection where the adapter's
                    // current holder is a VideoHolder. After that, moving to any position other
                    // than 0, the video slot, resets it.
                    override fun onPageSelected(position: Int) {
                        Log.e("--", "position:${position}")
                        if (player == null) {
                            if (view?.findViewById<Banner<*, *>>(R.id.fragmentGoodsDetails_banner)!!.adapter.viewHolder is VideoHolder) {
                                player = (view?.findViewById<Banner<*, *>>(R.id.fragmentGoodsDetails_banner)!!.adapter.viewHolder as VideoHolder).player
                            }
                        } else {
                            if (position != 0) {
                                player?.onVideoReset()
                            }
                        }
                    }
                })
    }

    /**
     * Stays null until onPageSelected captures it, and the lifecycle methods use ?., so they do
     * nothing without a video.
     */
    internal var player: StandardGSYVideoPlayer? = null

    /**
     * Returns a placeholder at level 0, sized to the screen width by 400 px, so the text can be
     * laid out at once. The same drawable object goes to a LoadImage task, which adds the real
     * picture at level 1 later. Each image starts its own task.
     */
    override fun getDrawable(source: String?): Drawable? {
        val drawable = LevelListDrawable()
        drawable.addLevel(0, 0, resources.getDrawable(R.mipmap.empty_img))
        drawable.setBounds(0, 0, AppUtils.getScreenWidth(context), 400)

        LoadImage(view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvImg)!!, context!!).execute(source, drawable)
        return drawable
    }

    /**
     * Its params are the image URL followed by the placeholder LevelListDrawable, in that order.
     */
    class LoadImage(var tvs: TextView, var context: Context) : AsyncTask<Any, Void, Bitmap>() {
        private var mDrawable: LevelListDrawable? = null//存放占位图片

        /**
         * Runs on a worker thread and stores the placeholder for onPostExecute, which runs on the
         * main thread. A non-String URL returns null, so the placeholder remains.
         */
        override fun doInBackground(vararg params: Any): Bitmap? {
            //参数依次为图片url和占位图片
            val source = params[0] as? String ?: return null
            mDrawable = params[1] as LevelListDrawable
            var bitmap: Bitmap? = null
            // If any of the caught exceptions occurs, the bitmap stays null and onPostExecute
            // keeps the placeholder.
            try {
                //通过URL的openStream()以流的形式读取图片并解码为位图
                bitmap = URL(source).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return bitmap
        }

        /**
         * Scales the picture to the screen width. For example, an 800x400 bitmap gives a scale of
         * 2.0, so on a 1080 px wide screen the bounds become 1080x540.
         */
        override fun onPostExecute(bitmap: Bitmap?) {
            if (null != bitmap) {
                //把加载到的位图放入占位图的第二层，再重新设置tvs的文本使其刷新
                val drawable = BitmapDrawable(bitmap)
                mDrawable!!.addLevel(1, 1, drawable)
                //按屏幕宽度等比缩放
                val scale = bitmap.width.toFloat() / bitmap.height.toFloat()
                val imageWidth = AppUtils.getScreenWidth(context)
                val imageHeight = (imageWidth / scale).toInt()
                mDrawable!!.setBounds(0, 0, imageWidth, imageHeight)
                // Level 1 selects the bitmap just added for the range 1 to 1, replacing the level
                // 0 placeholder.
                mDrawable!!.setLevel(1)
                // Reassigning the same text makes the TextView lay out its spans again with the
                // new bounds.
                val text = tvs.text
                tvs.text = text
            }
        }
    }

    /**
     * Clears the player's callbacks before detaching. The listener is dropped after super so no
     * later call reaches the old host.
     */
    override fun onDetach() {
        player?.setVideoAllCallBack(null)
        super.onDetach()
        fragmentListener = null
    }


    private inner class LoadMoreListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val lastPosition = gridManager!!.findLastCompletelyVisibleItemPosition()
        }
    }



    /**
     * Implemented by the host activity. This fragment always passes null to toAssessActivity.
     */
    interface onFragmentListener {
        fun toAssessActivity(model: Num?)
        fun selectSpu()
        fun setGoodsDetailModel(models: GoodsDetailsModel)
    }


    companion object {
        /**
         * Serves both as the argument key for the product id and as the LiveEventBus channel name
         * for share events.
         */
        const val GOODSID = "goods_id"
    }

    /**
     * Pausing and resuming mirror the fragment's visibility onto the captured player.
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
     * Releases every video held by GSYVideoManager, not only this fragment's player.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }
}
