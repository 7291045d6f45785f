/*
 * Shows one product's detail page: it reads a goods id from the arguments, asks the view model for
 * the goods info, two appraisal queries and the appraisal keywords, and LiveData observers then
 * fill in prices, banner, HTML description, top comment, comment list and keyword labels. As the
 * Html.ImageGetter for the description, it hands out placeholder drawables that LoadImage tasks
 * later switch to downloaded bitmaps. A host implementing onFragmentListener receives the collect
 * state, the model, spec-selection clicks and requests to open appraisals. The banner's video
 * player is picked up on page changes and is paused, resumed and released with the fragment
 * lifecycle.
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
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.adapter.GoodsDetailAssessAdapter
import com.obnevan.adapter.GoodsDetailAssessLabelAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.CommentsSortItem
import com.obnevan.model.GoodsDetailAssessModel
import com.obnevan.model.GoodsDetailModel
import com.obnevan.model.Num
import com.obnevan.viewmodel.GoodsDetailsViewModel
import com.obnevan.widget.viewholder.DataBean
import com.obnevan.widget.viewholder.MultipleTypesAdapter
import com.obnevan.widget.viewholder.VideoHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

import java.io.FileNotFoundException
import java.io.IOException
import java.math.BigDecimal
import java.net.MalformedURLException
import java.net.URL

import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils

@Viewable(layout = R.layout.fragment_goods_details)
class GoodsDetailsFragment : BaseFragment<GoodsDetailsViewModel>(GoodsDetailsViewModel::class.java), Html.ImageGetter {

    /**
     * Set only when the attaching context implements onFragmentListener and cleared in onDetach;
     * every call goes through ?., so without such a host the calls do nothing.
     */
    private var fragmentListener: onFragmentListener? = null
    private var goodsModel: GoodsDetailModel? = null
    private var gridManager: FlexboxLayoutManager? = null
    private var labelAdapter: GoodsDetailAssessLabelAdapter? = null
    /**
     * Stays null until onPageSelected finds a VideoHolder in the banner; the lifecycle overrides
     * act on it only once it is set.
     */
    internal var player: StandardGSYVideoPlayer? = null
    /**
     * The same list instance is given to labelAdapter, so setAssessNum and LoadMoreListener change
     * it in place and then notify the adapter rather than replacing it.
     */
    private val labelListData = mutableListOf<Num>()

    override fun initView() {
        initRecyclerView()
        initLabelAdapter()

        // Without the GOODSID argument no requests are made, so the page keeps its layout
        // defaults.
        val goodsId = arguments?.getString(GOODSID)

        if (goodsId != null) {
            getData(goodsId)
        }
        view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_tobuy_type_choose)!!.text = ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is onFragmentListener)
            fragmentListener = context
    }

    override fun addListener() {
        view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_tobuy_type_choose)!!.setOnClickListener {
            checkLogin {
                fragmentListener?.selectSpu()
            }
        }
        // Sticky observation also delivers the last value posted before this observer existed;
        // null or empty clears the chosen spec text.
        LiveEventBus.get("chooseContent", String::class.java).observeSticky(this, { t ->
            if(t.isNullOrEmpty()) {
                view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_tobuy_type_choose)?.text = ""
            } else {
                view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_tobuy_type_choose)?.text = t
            }
        })

        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvToAssess)!!.setOnClickListener {
            if (fragmentListener != null)
                fragmentListener?.toAssessActivity(null)
        }

        viewModel.goodsDetailModelLiveData.observe(this, { model ->
            goodsModel = model
            setDeatilsData(model)
        })

        // The !! throws if this LiveData ever emits null; the same holds for the second appraisal
        // observer below.
        viewModel.goodsDetailAssessModel1LiveData.observe(this, { model ->
            setAssessData1(model!!)
        })
        viewModel.goodsDetailAssessModel2LiveData.observe(this, { model ->
            setAssessData2(model!!)
        })

        viewModel.commentsSortItemLiveData.observe(this, { model ->
            setAssessNum(model)
        })
    }

    private fun getData(goodsId: String) {
        viewModel?.getGoodsInfo(goodsId, "")

        // The trailing block hides only the top-comment container, the same view setAssessData1
        // hides when it gets no items.
        viewModel?.getGoodsAppraise(
            "1",
            goodsId,
            1,
            1,
            "0",
            "0",
            "0",
            mutableListOf()
        ) {
            view?.findViewById<LinearLayout>(R.id.fragmentGoodsDetails_llAssessContent)?.visibility =
                View.GONE
        }

        // This block hides the whole appraisal section, matching the empty branch of
        // setAssessData2.
        viewModel?.getGoodsAppraise(
            "0",
            goodsId,
            1,
            2,
            "0",
            "0",
            "0",
            mutableListOf()
        ) {
            view?.findViewById<LinearLayout>(R.id.fragmentGoodsDetails_llAssess)!!.visibility = View.GONE
        }

        viewModel?.getAppraiseKeywords(goodsId) {
        }
    }

    /**
     * Returns early on a null model; otherwise each emission rewrites every field and notifies the
     * host again.
     */
    private fun setDeatilsData(model: GoodsDetailModel?) {
        if (model == null)
            return
        view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_title)!!.text = model.title
        // Prices are divided by 100 for display, e.g. a price of 1990 gives "¥19.9"; dividing by
        // 100 always terminates, so BigDecimal.divide without a rounding mode cannot throw here.
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_money)!!.text =
            "¥" + model.price.divide(BigDecimal("100"))
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvMoney)!!.text =
            "¥" + model.originalPrice.divide(BigDecimal("100"))
        // OR-ing the flag adds strike-through while keeping the paint's existing flags.
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvMoney)!!.paint.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_sell)!!.text =
            "已售${model.sales}"

        // The sum stays 0 unless the template's default free-shipping price is positive, e.g. 9900
        // gives "满99元" and a missing template gives "满0元".
        var sum = BigDecimal(0)

        model.freightTemplate?.freightTemplateDO?.defaultFreePrice?.let {
            if (it > BigDecimal(0))
                sum = sum.add(it.divide(BigDecimal(100)))
        }

        view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_tobuy_money_tv)!!.text =
            "单笔购买满${sum}元免邮费"

        val imgList = model.imgList
        val collect = model.collect
        val detail = model.detail
        // The banner is built only when there are images, so a video with no images is never
        // shown.
        if (imgList != null && imgList.isNotEmpty()) {
            setTopBanner(imgList, model)
        }

        // Html.fromHtml calls getDrawable for each image tag while parsing, which starts one
        // download per image.
        val htmlSpan = Html.fromHtml(detail, this, null)
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvImg)!!.text = htmlSpan

        if (fragmentListener != null) {
            fragmentListener?.setCollectListener(collect)
            fragmentListener?.setGoodsDetailModel(model)
        }

        // Only "1" and "0" change the spec button; any other value leaves its enabled state as it
        // was.
        if (model.isCanBuy == "1") {
            view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_tobuy_type_choose)!!.isEnabled = true
        } else if(model.isCanBuy == "0"){
            view?.findViewById<AppCompatTextView>(R.id.fragmentGoodsDetails_tobuy_type_choose)!!.isEnabled = false
        }
    }

    private fun setTopBanner(imgList: List<String>?, model: GoodsDetailModel) {
        if (imgList != null && imgList.isNotEmpty()) {
            // The video, when present, is always added first, so it sits at position 0, which
            // onPageSelected relies on.
            val list = mutableListOf<DataBean>()
            val video = model.videoUrl
            if (video?.isNotEmpty() == true) {
                val videoImg=model.videoImg
                list.add(
                    DataBean(
                        video,
                        "",
                        MultipleTypesAdapter.TYPE_VIDEO,
                        videoImg
                    )
                )
            }
            for (item in imgList) {
                list.add(DataBean(item, "", MultipleTypesAdapter.TYPE_IMAGE))
            }

            view?.findViewById<Banner<DataBean, MultipleTypesAdapter>>(R.id.fragmentGoodsDetails_banner)!!.apply {
                addBannerLifecycleObserver(this@GoodsDetailsFragment)
                val mutipTypesAdapter = MultipleTypesAdapter(this@GoodsDetailsFragment.context!!, list)
                // Starting the video also stops the banner's auto-scroll; if no page has been
                // selected yet, player is still null and nothing plays.
                mutipTypesAdapter.setOnVideoClickListener {
                    player?.startPlayLogic()
                    view?.findViewById<Banner<*, *>>(R.id.fragmentGoodsDetails_banner)!!.stop()
                }
                setAdapter(mutipTypesAdapter)
            }.setIndicator(CircleIndicator(context!!)).setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                .addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // The first selection captures the player from the adapter's current view
                    // holder if it is a VideoHolder; after that, any page other than 0 resets the
                    // video.
                    override fun onPageSelected(position: Int) {
                        Log.e("--", "position:" + position)
                        if (player == null) {
                            val bannerHolder =
                                view?.findViewById<Banner<*, *>>(R.id.fragmentGoodsDetails_banner)!!
                                    .adapter.viewHolder
                            if (bannerHolder is VideoHolder) {
                                player = bannerHolder.player
                            }
                        } else {
                            if (position != 0) {
                                player?.onVideoReset()
                            }
                        }
                    }
                })
        }
    }

    /**
     * Returns a LevelListDrawable whose level 0 is the placeholder; the same instance is later
     * given level 1 by LoadImage, so the span shows the new image once the text is set again.
     */
    override fun getDrawable(source: String?): Drawable {
        // 预先设置占位图
        var mDrawable = LevelListDrawable()
        mDrawable.addLevel(
            0,
            0,
            resources.getDrawable(R.mipmap.empty_img)
        )
        // Html image spans size themselves from the drawable's bounds, so the placeholder takes
        // the screen width and 400 pixels of height until the real bitmap arrives.
        mDrawable.setBounds(0, 0, AppUtils.getScreenWidth(context), 400)
        //每次改变Drawable是都需要setText()
        LoadImage(view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvImg)!!, context!!).execute(
            source,
            mDrawable
        )

        return mDrawable
    }

    /**
     * 设置评论列表
     */
    private fun setAssessData2(models: GoodsDetailAssessModel) {
        // A new adapter is built on each emission; a null or empty item list hides the whole
        // appraisal section instead.
        val items = models.items
        view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvAssessNum)!!.text =
            "商品评价（${models?.count}）"

        if (items != null && items.size > 0) {
            val assessAdapter1 =
                GoodsDetailAssessAdapter(
                    context!!,
                    items
                )
            view?.findViewById<RecyclerView>(R.id.fragmentGoodsDetails_RVAssess2)!!
                .setAdapter(assessAdapter1)
        } else {
            view?.findViewById<LinearLayout>(R.id.fragmentGoodsDetails_llAssess)!!.visibility = View.GONE
        }
    }

    /**
     * 设置置顶评论
     */
    private fun setAssessData1(models: GoodsDetailAssessModel) {
        val items = models.items
        if (items != null && items.size > 0) {
            // Only the first item is shown as the top comment; a failed avatar load falls back to
            // icon_my_header.
            val topComment = items[0]
            val content = topComment.content

            view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvAssessContent)?.setText(content)
            view?.findViewById<TextView>(R.id.fragmentGoodsDetails_tvName)?.setText(topComment.nickName)
            Glide.with(this).load(topComment.avatarUrl).error(R.mipmap.icon_my_header)
                .into(view?.findViewById(R.id.fragmentGoodsDetails_header) as ImageView)
        } else {
            view?.findViewById<LinearLayout>(R.id.fragmentGoodsDetails_llAssessContent)?.visibility = View.GONE
        }

    }

    /**
     * 设置评论标签
     */
    private fun setAssessNum(model: List<CommentsSortItem>?) {
        // Each keyword becomes Num(0, id, keyword); a null id or keyword, or an id that is not an
        // integer, throws. A null or empty list leaves the current labels unchanged.
        val listData = mutableListOf<Num>()
        if (model != null && model.size > 0) {
            for (item in model!!) {
                listData.add(Num(0, item.id!!.toInt(), item.keyword!!))
            }

            labelListData.clear()
            labelListData.addAll(listData)
            labelAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * 加载标签ReyclerView
     */
    private fun initRecyclerView() {
        // The flexbox manager lets keyword labels wrap across lines, while the comment list uses a
        // plain vertical layout.
        gridManager = FlexboxLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.fragmentGoodsDetails_RVAssess1)!!
            .setLayoutManager(gridManager)
        view?.findViewById<RecyclerView>(R.id.fragmentGoodsDetails_RVAssess2)!!
            .setLayoutManager(LinearLayoutManager(context))
        view?.findViewById<RecyclerView>(R.id.fragmentGoodsDetails_RVAssess1)!!
            .setOnScrollListener(LoadMoreListener())
    }

    /**
     * On every scroll, once the last fully visible label index e is above 2, the list is cut to
     * its first e + 1 items, e.g. 10 labels with e = 5 keep 6; later scrolls keep only what is
     * fully visible.
     */
    private inner class LoadMoreListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The !! relies on initRecyclerView assigning gridManager before it attaches this
            // listener.
            val e = gridManager!!.findLastCompletelyVisibleItemPosition()
            if (e > 2) {
                val subList = labelListData.take(e + 1)
                labelListData.clear()
                labelListData.addAll(subList)
                labelAdapter?.notifyDataSetChanged()
            }
        }
    }

    //解析HTML中图片
    class LoadImage(
        var tvs: TextView,
        var context: Context
    ) :
        AsyncTask<Any, Void, Bitmap?>() {
        /**
         * Assigned in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background step finishes.
         */
        private var mDrawable: LevelListDrawable? = null
        override fun doInBackground(vararg params: Any?): Bitmap? {
            // A source that is not a String returns null before mDrawable is set, and
            // onPostExecute then does nothing.
            val source = params[0] as? String ?: return null
            mDrawable = params[1] as LevelListDrawable
            try {
                // use closes the stream after decoding; on any caught exception the stack trace is
                // printed, null is returned and the placeholder stays.
                URL(source).openStream().use { input ->
                    return BitmapFactory.decodeStream(input)
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            if (bitmap != null) {
                val drawable: Drawable = BitmapDrawable(bitmap) //转换成drawable
                mDrawable!!.addLevel(1, 1, drawable)
                // The height keeps the image's aspect ratio at screen width, e.g. a 600×300 image
                // on a 1080-wide screen gets 1080×540.
                val w: Float = bitmap.width.toFloat()
                val h: Float = bitmap.height.toFloat()
                val width: Int = AppUtils.getScreenWidth(context)
                val height: Int = (width / (w / h)).toInt()
                mDrawable!!.setBounds(0, 0, width, height)
                // Level 1 switches the drawable from the placeholder to the downloaded bitmap.
                mDrawable!!.level = 1
                // 重新设置文本以刷新图片
                val t: CharSequence? = tvs.text
                tvs.text = t
            }
        }

    }

    private fun initLabelAdapter() {
        // The adapter receives labelListData itself, which is why the list is only ever changed in
        // place.
        labelAdapter = GoodsDetailAssessLabelAdapter(context!!, labelListData, 1)
        view?.findViewById<RecyclerView>(R.id.fragmentGoodsDetails_RVAssess1)!!
            .setAdapter(labelAdapter)
        // A label click passes its Num to the host, while the "to assess" button passes null.
        labelAdapter?.setMItemListener(object : GoodsDetailAssessLabelAdapter.onClickItemListener {
            override fun ItemListener(position: Int, model: Num) {
                if (fragmentListener != null)
                    fragmentListener?.toAssessActivity(model)
            }
        })
    }

    /**
     * Must be implemented by the host context for any of these callbacks to reach it, since
     * onAttach checks the context's type.
     */
    interface onFragmentListener {
        fun setCollectListener(setCollect: String?)
        fun toAssessActivity(model: Num?)
        fun selectSpu()
        fun setGoodsDetailModel(models: GoodsDetailModel)
    }

    /**
     * The player's callbacks are removed before the fragment detaches, and the host reference is
     * dropped afterwards.
     */
    override fun onDetach() {
        if (player != null) {
            player?.setVideoAllCallBack(null)
        }
        super.onDetach()
        fragmentListener = null
    }

    override fun onPause() {
        super.onPause()
        if (player != null) {
            player?.onVideoPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (player != null) {
            player?.onVideoResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video held by GSYVideoManager, not just this fragment's player.
        GSYVideoManager.releaseAllVideos()
    }

    companion object {
        /**
         * Key under which initView reads the goods id from the arguments.
         */
        const val GOODSID = "goods_id"
        const val ASSESSMODEL = "assessModel"
    }
}
