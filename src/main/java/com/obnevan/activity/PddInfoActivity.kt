/*
 * Shows one product's detail page, with its gallery, prices, sales tip and related goods, for the
 * goods id passed in the "goodsId" extra. initView fixes the title and grid, then getData sends
 * the detail and the same-goods requests through the view model; their callbacks fill the top
 * section and the grid. The gallery becomes a ViewPager whose handler advances one page every four
 * seconds until onDestroy clears it. The buy button either opens a share link in LoadUrlActivity
 * or sends the user to phone login.
 */
package com.obnevan.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.adapter.HomeViewPagerAdapter
import com.obnevan.adapter.MainGoodsAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Viewable
import com.obnevan.model.ListBean
import com.obnevan.model.LoginInfo
import com.obnevan.model.PddInfoModel
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.PddInfoViewModel
import java.math.BigDecimal

@Viewable(layout = R.layout.activity_pdd_info)
class PddInfoActivity : BaseXActivity<PddInfoViewModel>(PddInfoViewModel::class.java) {
    /**
     * Set from the intent in getData and read by the buy button, which needs it to request the
     * share link.
     */
    private var mGoodId: String = ""
    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = "商品详情"

        initRecyclerView()

        getData()
    }

    private fun initRecyclerView() {
        val gridLayoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.pddInfo_RV).layoutManager = gridLayoutManager
    }

    /**
     * Both requests go out together with the same id; the loading view is closed by the same-goods
     * success callback or by either request's failure callback.
     */
    private fun getData() {
        showLoading()
        val goodsId = intent.getStringExtra("goodsId") ?: return
        mGoodId = goodsId
        viewModel?.pddProductDetail(goodsId, {
            it?.let {
                setTopData(it)
            }
        }) {
            loadingFinish()
        }

        viewModel?.pddSame(goodsId, {
            it?.let {
                val list = it.goodsBasicDetailResponse.list
                if (null != list && list.size > 0) setAdapter(list)
            }
            loadingFinish()
        }) {
            loadingFinish()
        }

    }

    private fun setTopData(it: PddInfoModel?) {
        // Returns without touching the views when the response or its detail list is missing; only
        // the first detail entry is shown.
        val goodsDetailResponseTemp = it?.goodsDetailResponse ?: return
        val goodsDetails = goodsDetailResponseTemp.goodsDetails
        if (null == goodsDetails || goodsDetails.isEmpty()) return
        val goodsDetailsTemp = goodsDetails[0]

        val goodsGalleryUrls = goodsDetailsTemp.goodsGalleryUrls
        if (null != goodsGalleryUrls && goodsGalleryUrls.size > 0) {
            onImageBannerData(goodsGalleryUrls)
        }

        val goodsDesc = goodsDetailsTemp.goodsDesc
        val salesTip = goodsDetailsTemp.salesTip
        val minNormalPrice: BigDecimal =
            goodsDetailsTemp.minNormalPrice.divide(BigDecimal("100"))
        val couponMinPrice: BigDecimal =
            BigDecimal(goodsDetailsTemp.couponDiscount).divide(BigDecimal("100"))
        // Worked example: minNormalPrice 1990 gives 19.9, couponDiscount 500 gives 5, and
        // the after-coupon price is 14.9.
        val afterPrice: BigDecimal =
            minNormalPrice.subtract(couponMinPrice)

        findViewById<TextView>(R.id.pddInfo_tvSell).text = "已售$salesTip"

        findViewById<TextView>(R.id.pddInfo_tv2).text = "\u3000\u3000\u3000  $goodsDesc"
        findViewById<TextView>(R.id.pddInfo_tvMemberNum).text = "¥$afterPrice"
        findViewById<TextView>(R.id.pddInfo_tvNum).text = "¥$minNormalPrice"

        // OR-ing in the strike-through flag keeps the TextView's existing paint flags, so the
        // original price shows crossed out next to the after-coupon price.
        findViewById<TextView>(R.id.pddInfo_tvNum).paint.flags =
            findViewById<TextView>(R.id.pddInfo_tvNum).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

    }

    /**
     * Each message moves the pager forward one item and posts the next message 4000 ms later, so
     * one starting message keeps the banner turning until the messages are removed.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var nextItem: Int
            if (findViewById<ViewPager>(R.id.pddInfo_VP) != null) {
                nextItem =
                    findViewById<ViewPager>(R.id.pddInfo_VP).currentItem
                nextItem++
                findViewById<ViewPager>(R.id.pddInfo_VP).currentItem = nextItem
                sendEmptyMessageDelayed(1, 4000)
            }
        }
    }

    override fun onDestroy() {
        // Clearing all pending messages before super.onDestroy stops the self-posting loop from
        // touching the pager after the page is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun onImageBannerData(goodsGalleryUrls: List<String>) {
        //判断是否存在图片
        if (goodsGalleryUrls.isEmpty()) {
            return
        }

        // One CENTER_CROP ImageView per URL, each loaded by Glide, becomes a page of the pager.
        val piccLists = ArrayList<ImageView>()
        for (s in goodsGalleryUrls) {
            val image = ImageView(this)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            piccLists.add(image)

            // Written inside the loop, the total ends as the image count; three URLs leave it
            // showing "3".
            findViewById<TextView>(R.id.pddInfo_tvNumEnd).text =
                piccLists.size.toString()
            Glide.with(this).load(s).into(image)
        }


        //设置适配器
        val adapter = HomeViewPagerAdapter(
            findViewById(R.id.pddInfo_VP),
            piccLists
        )

        findViewById<ViewPager>(R.id.pddInfo_VP).adapter = adapter

        // Auto-scroll starts only for two or more images, so a single image stays still.
        if (piccLists.size > 1) handler.sendEmptyMessageDelayed(1, 4000)


        findViewById<ViewPager>(R.id.pddInfo_VP)
            .setOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // The modulo maps the pager position to an image index; with 3 images,
                    // position 7 gives index 1, shown as "2".
                    val index: Int = position % piccLists.size
                    findViewById<TextView>(R.id.pddInfo_tvNumStart).text =
                        (index + 1).toString()
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
    }

    override fun addListener() {
        findViewById<Button>(R.id.pddInfo_btnBuy).setOnClickListener {
            var isLogin = true

            // The user counts as logged in only when LoginInfo exists and its token is neither
            // null nor empty.
            if (LoginInfo.get() == null || LoginInfo.get()?.token.isNullOrEmpty()) {
                isLogin = false
            }

            if (isLogin) {
                //去购买
                mGoodId?.let {
                    // The share link comes back asynchronously, and a null result opens nothing.
                    viewModel?.getPddShare(it) { res -> res?.let { LoadUrlActivity.startActivity(this, it) } }
                }
            } else {
                // Users who are not logged in are sent to phone login with request code 1.
                startActivityForResult(
                    Intent().setClass(
                        this,
                        LoginWithPhoneActivity::class.java
                    ), 1
                )
            }

        }
    }

    /**
     * Fills the two-column related-goods grid from the same-goods list.
     */
    fun setAdapter(lists: List<ListBean>) {
        val adapter = MainGoodsAdapter(this, 2, lists)
        adapter.setMItemListener(object : MainGoodsAdapter.onClickItemListener {
            override fun Other1ItemListener(goodsId: String) {
                if (goodsId.isNotEmpty()) {
                    // A tap on a related item with a non-empty id opens a new detail page for that
                    // id, and finish() closes this one, so detail pages replace each other on the
                    // back stack.
                    val intent = Intent(this@PddInfoActivity, PddInfoActivity::class.java)
                    intent.putExtra("goodsId", goodsId)
                    startActivity(intent)
                    finish()
                }
            }
        })
        findViewById<RecyclerView>(R.id.pddInfo_RV).adapter = adapter
    }
}
