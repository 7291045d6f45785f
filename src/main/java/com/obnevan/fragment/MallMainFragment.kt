/*
 * Builds the mall home screen from one template list that the view model delivers. initView shows
 * a loader and requests the data, and the observer registered in addListener first restyles the
 * page for the activity flag, then fills each section from a fixed index of the template. Taps on
 * banners, entry tiles and grids go through startActivityByName, launchWXMiniProgram, Router or
 * the goods detail screen. The category titles and the goods grid share listAdapter: getGoodsList
 * creates it, and the title adapter's callbacks feed it a goods list, reading the field with ?. so
 * goods sent while it is null are dropped. activityStatus is set before any section is built, so
 * every adapter receives the current flag.
 */
package com.obnevan.fragment

import com.youth.banner.Banner

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager

import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.activity.BoughtAndBackActivity
import com.obnevan.activity.BrandDiscountActivity
import com.obnevan.activity.ConsumptionFundOrderActivity
import com.obnevan.activity.FirstOrderActivity
import com.obnevan.activity.GoodsDetailsActivity
import com.obnevan.activity.GroupWorkActivity
import com.obnevan.activity.MallSearchResultActivity
import com.obnevan.activity.NineDotNinePromptionActivity
import com.obnevan.adapter.GoodsListTitleAdapter
import com.obnevan.adapter.MallHomeBannerAdapter
import com.obnevan.adapter.MallOptimizationListAdapter
import com.obnevan.adapter.MallRecommendListAdapter
import com.obnevan.adapter.MallSortListAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Router
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.model.GoodsListHomeBean
import com.obnevan.model.ListHomeBean
import com.obnevan.model.TemplateHomeBean
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ToastUtil
import com.obnevan.utils.WXShareEntity
import com.obnevan.utils.isUrl
import com.obnevan.utils.parseNativeParam
import com.obnevan.utils.parseNativePage
import com.obnevan.viewmodel.HotSaleViewModel
import com.obnevan.widget.select.AppUtils
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_mall_main.*

import java.net.URLDecoder
import kotlin.math.abs

/**
 * The layout comes from the annotation, and the mallMain_ view properties used below are synthetic
 * references into it.
 */
@Viewable(layout = R.layout.fragment_mall_main)
class MallMainFragment : BaseFragment<HotSaleViewModel>(HotSaleViewModel::class.java) {

    /**
     * Null until getGoodsList runs; each emission replaces it, and the title callbacks read the
     * field at tap time, so they always reach the newest adapter.
     */
    private var listAdapter: MallRecommendListAdapter? = null
    /**
     * The loader stays up until the hotListLiveData observer calls loadingFinish after every
     * section is built.
     */
    override fun initView() {
        showLoading()
        viewModel.getHotData()
    }

    //首页活动标记  1已开启 0 未开启
    private var activityStatus: String? = ""
    /**
     * titlelist and ivList are parallel: index i in both comes from the same entry of template[8].
     * getSortLink clears and refills them, and the grid loader and click handler read them later
     * by position.
     */
    private val titlelist: MutableList<String> = mutableListOf()
    private val ivList: MutableList<String> = mutableListOf()
    /**
     * The observer runs on every emission and sets each style property in both branches, so
     * switching between flag values fully restores the other look.
     */
    override fun addListener() {
        viewModel.hotListLiveData.observe(this) { it ->
            activityStatus = it.activity_status
            // Only the exact string "1" selects the party style; null or any other value gives the
            // plain style.
            if (activityStatus == "1") {

                // Party style: red backgrounds and themed images for the top area, the sections
                // and the lists.
                mallMain_llTopBg.setBackgroundResource(R.mipmap.mall_party_top_bg)
                mallMain_fl.setBackgroundColor(Color.parseColor("#C3171E"))
                mallMain_RV1.setBackgroundColor(Color.parseColor("#C3171E"))
                mallMain_llYouHui.setBackgroundResource(R.mipmap.mall_main_youhui_bg)

                mallMain_ivYouHui.setImageResource(R.mipmap.mall_main_party_bg)
                // In party style the discount title image spans the full width and is centred.
                val yLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                yLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
                mallMain_ivYouHui.layoutParams = yLayoutParams//设置标题图片
                mallMain_llBbanner.setBackgroundResource(R.mipmap.mall_main_party_bg2)
                // The separators above the banner area are removed in party style and shown again
                // in the plain branch.
                mallMain_view2.visibility = View.GONE
                mallMain_viewBanner.visibility = View.GONE
                mallMain_llPinPai.setBackgroundResource(R.mipmap.mall_main_pinpai_bg)

                // INVISIBLE keeps the separator's space in the layout, unlike the GONE used for
                // the views just above.
                mallMain_viewPinPai.visibility = View.INVISIBLE
                val pLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                pLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
                mallMain_ivPinPai.layoutParams = pLayoutParams//设置标题图片

                mallMain_ivPinPai.setImageResource(R.mipmap.mall_main_youhui_title_bg)

                // The grid pager's background and text colours follow the style so its labels stay
                // readable on red.
                mallMain_gridpager.setGridViewPagerBackgroundColor(Color.parseColor("#C3171E"))
                mallMain_gridpager.setTextColor(Color.parseColor("#ffffff"))

                mallMain_RV3.setBackgroundColor(Color.parseColor("#DB322A"))
                mallMain_RV4.setBackgroundColor(Color.parseColor("#DB322A"))
            } else {
                // Plain style resets every property the party branch changed, for example setting
                // backgrounds back to null.
                mallMain_llTopBg.setBackgroundResource(R.mipmap.mall_top_circle_2)
                mallMain_fl.setBackgroundColor(Color.parseColor("#efefef"))
                mallMain_RV1.setBackgroundColor(Color.parseColor("#efefef"))
                mallMain_llYouHui.background = null
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.LEFT
                mallMain_ivYouHui.layoutParams = layoutParams//设置标题图片
                // dp2px turns 12dp into pixels, so the left-aligned title image is inset from the
                // edge.
                mallMain_ivYouHui.setPadding(AppUtils.dp2px(12f), 0, 0, 0)
                mallMain_ivYouHui.setImageResource(R.mipmap.icon_new_title1)
                mallMain_llBbanner.background = null
                mallMain_view2.visibility = View.VISIBLE

                mallMain_llPinPai.background = null

                mallMain_viewPinPai.visibility = View.VISIBLE
                mallMain_viewBanner.visibility = View.VISIBLE
                val pLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                pLayoutParams.gravity = Gravity.LEFT
                mallMain_ivPinPai.layoutParams = pLayoutParams//设置标题图片
                mallMain_ivPinPai.setImageResource(R.mipmap.icon_new_pinpai)
                mallMain_ivPinPai.setPadding(AppUtils.dp2px(12f), 0, 0, 0)

                mallMain_gridpager.setGridViewPagerBackgroundColor(Color.parseColor("#ffffff"))
                mallMain_gridpager.setTextColor(Color.parseColor("#333333"))

                mallMain_RV3.setBackgroundColor(Color.parseColor("#efefef"))
                mallMain_RV4.setBackgroundColor(Color.parseColor("#efefef"))
            }

            // Each builder reads a fixed template index: 2 first banner, 3 sort row, 5 discount
            // tiles, 6 second banner, 7 two-column list, 8 category grid, 9 titles and goods. The
            // template therefore needs at least ten entries, and most builders use !!. A failure
            // stops the builders after it, so loadingFinish would not run.
            getFirstBanner(it?.template)
            getFirstSortData(it?.template)
            getYouHuiData(it?.template)
            getSecondBanner(it?.template)
            getFourData(it?.template)
            getSortLink(it?.template)
            getGoodsListTitle(it?.template)
            getGoodsList(it?.template)
            loadingFinish()

        }
        // Posts "hide" or "show" on the OffSetChange bus as the app bar collapses. Offsets from
        // 250 to 800 post nothing, so the last state holds. Example: scroll to 900 posts hide,
        // back to 500 posts nothing, then 200 posts show.
        mallMain_appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val range = appBarLayout.totalScrollRange
                val absOffset = abs(verticalOffset)
                if (absOffset > 800) {
                    LiveEventBus.get("OffSetChange", String::class.java).post("hide")
                } else if (absOffset < 250) {
                    LiveEventBus.get("OffSetChange", String::class.java).post("show")
                }
            }
        })
    }


    //获取轮播图数据 first
    private fun getFirstBanner(it: List<TemplateHomeBean>?) {
        // The guard rejects a null or empty list, but index 2 still needs at least three entries.
        if (!it.isNullOrEmpty() && it.size > 0) {
            // The entry's list is asserted non-null, so a missing param or list throws here.
            val list = it[2].param?.list!!
            (mallMain_banner as Banner<ListHomeBean, MallHomeBannerAdapter>).setAdapter(MallHomeBannerAdapter(this.context!!, list))
            mallMain_banner.start()

            //设置轮播点击事件
            mallMain_banner.setOnBannerListener { data: Any, position ->
                val bean: ListHomeBean = data as ListHomeBean
                // A banner with no URL is handed to launchWXMiniProgram, which decodes it inside
                // its try block.
                if (bean.url == null) {
                    launchWXMiniProgram(bean.url)
                    return@setOnBannerListener
                } else {
                    // isUrl decides the route: web links open in LoadUrlActivity, and anything
                    // else is parsed into a native page name and parameters for Router.
                    if (bean.url.isUrl()) {
                        if (!TextUtils.isEmpty(bean.url) && bean.url!!.isNotEmpty()) {
                            LoadUrlActivity.startActivity(activity!!, bean.url!!)
                        }
                    } else {
                        Router.startActivity(
                            this,
                            bean.url.parseNativePage(),
                            bean.url.parseNativeParam()
                        )
                    }
                }
            }
            // Clipping to the outline makes the banner's images follow the view's outline shape.
            mallMain_banner.setClipToOutline(true)
        }
    }

    //薯片首单全返，9.9包邮
    private fun getFirstSortData(it: List<TemplateHomeBean>?) {
        // The column count equals the entry count, so every entry sits in one row: four entries
        // give four columns. With an empty list the layout manager is left as it was, but the
        // adapter is still set.
        it!![3].param?.list?.let { list ->
            if (list.isNotEmpty()) {
                mallMain_RV1.layoutManager = GridLayoutManager(
                    activity!!,
                    list.size
                )
            }
            // The adapter receives the flag so its items can match the party or plain style.
            val adapter = MallSortListAdapter(list, activityStatus ?: "")
            mallMain_RV1.adapter = adapter
            adapter.mOnItemClickListener = object : MallSortListAdapter.OnItemClickListener {
                override fun goDetails(itemInfo: ListHomeBean, position: Int) {
                    startActivityByName(itemInfo)
                }

            }
        }
    }

    /**
     * 优惠专区（1-4个）
     */
    private fun getYouHuiData(it: List<TemplateHomeBean>?) {
        // The discount entries come from template[5], asserted non-null.
        val list = it!![5].param?.list!!

        val tempList = ArrayList<ListHomeBean>()
        if (tempList.isNotEmpty()) {
            tempList.clear()
        }

        // 只保留名称和链接都不为空的入口
        list.forEachIndexed { index, _ ->
            if (!list[index].name.isNullOrEmpty() && !list[index].url.isNullOrEmpty()) {
                tempList.add(list[index])
            }
        }
        // The filtered count from 1 to 4 picks a layout. A count of 0 or above 4 matches no branch
        // and leaves the views as they were.
        if (tempList.isNotEmpty()) {
            when (tempList.size) {
            // One entry: only ivYouHui1 is filled, and the two-tile row, the divider and ivYouHui4
            // are hidden.
            1 ->{
                mallMain_two_layout.visibility = View.GONE
                mallMain_ivYouHui_one_line.visibility = View.GONE
                mallMain_ivYouHui4.visibility = View.GONE
                Glide.with(activity!!).load(tempList[0].pic_url).into(mallMain_ivYouHui1)
                mallMain_ivYouHui1.setOnClickListener {
                    startActivityByName(tempList[0])
                }
            }
            // Two entries: ivYouHui1 plus ivYouHui2 in the lower row, with ivYouHui3 and both
            // dividers hidden.
            2 -> {
                Glide.with(activity!!).load(tempList[0].pic_url).into(mallMain_ivYouHui1)
                Glide.with(activity!!).load(tempList[1].pic_url).into(mallMain_ivYouHui2)

                mallMain_ivYouHui1.setOnClickListener {
                    startActivityByName(tempList[0])
                }
                mallMain_ivYouHui2.setOnClickListener {
                    startActivityByName(tempList[1])
                }

                mallMain_two_layout.visibility = View.VISIBLE
                mallMain_ivYouHui_one_line.visibility = View.GONE
                mallMain_ivYouHui4.visibility = View.GONE
                mallMain_ivYouHui_two_line.visibility = View.GONE
                mallMain_ivYouHui2.visibility = View.VISIBLE
                mallMain_ivYouHui3.visibility = View.GONE
            }
                // Three entries: ivYouHui1 above, with ivYouHui2 and ivYouHui3 side by side below
                // a divider.
                3 -> {
                    Glide.with(activity!!).load(tempList[0].pic_url).into(mallMain_ivYouHui1)
                    Glide.with(activity!!).load(tempList[1].pic_url).into(mallMain_ivYouHui2)
                    Glide.with(activity!!).load(tempList[2].pic_url).into(mallMain_ivYouHui3)

                    mallMain_ivYouHui1.setOnClickListener {
                        startActivityByName(tempList[0])
                    }
                    mallMain_ivYouHui2.setOnClickListener {
                        startActivityByName(tempList[1])
                    }
                    mallMain_ivYouHui3.setOnClickListener {
                        startActivityByName(tempList[2])
                    }
                    mallMain_two_layout.visibility = View.VISIBLE
                    mallMain_ivYouHui_one_line.visibility = View.GONE
                    mallMain_ivYouHui4.visibility = View.GONE
                    mallMain_ivYouHui_two_line.visibility = View.VISIBLE
                    mallMain_ivYouHui2.visibility = View.VISIBLE
                    mallMain_ivYouHui3.visibility = View.VISIBLE
                }
                // Four entries: the slot order is 1, 4, 2, 3, so tempList[1] fills ivYouHui4
                // beside the first tile, and the last two fill the lower row.
                4 -> {
                    Glide.with(activity!!).load(tempList[0].pic_url).into(mallMain_ivYouHui1)
                    Glide.with(activity!!).load(tempList[1].pic_url).into(mallMain_ivYouHui4)
                    Glide.with(activity!!).load(tempList[2].pic_url).into(mallMain_ivYouHui2)
                    Glide.with(activity!!).load(tempList[3].pic_url).into(mallMain_ivYouHui3)

                    mallMain_ivYouHui1.setOnClickListener {
                        startActivityByName(tempList[0])
                    }
                    mallMain_ivYouHui4.setOnClickListener {
                        startActivityByName(tempList[1])
                    }
                    mallMain_ivYouHui2.setOnClickListener {
                        startActivityByName(tempList[2])
                    }
                    mallMain_ivYouHui3.setOnClickListener {
                        startActivityByName(tempList[3])
                    }

                    mallMain_two_layout.visibility = View.VISIBLE
                    mallMain_ivYouHui_one_line.visibility = View.VISIBLE
                    mallMain_ivYouHui1.visibility = View.VISIBLE
                    mallMain_ivYouHui4.visibility = View.VISIBLE
                    mallMain_ivYouHui_two_line.visibility = View.VISIBLE
                    mallMain_ivYouHui2.visibility = View.VISIBLE
                    mallMain_ivYouHui3.visibility = View.VISIBLE
                }
            }

        }
    }

    /**
     * Dispatches on the entry's exact name string. Named promotions open their own screens,
     * passing the URL and, only when present, the category id under KEY_ID. Any other name falls
     * through to launchWXMiniProgram with the entry's URL.
     */
    private fun startActivityByName(it: ListHomeBean) {

        when (it.name) {
            "9.9包邮" -> {
                startActivity(
                    Intent(
                        activity,
                        NineDotNinePromptionActivity::class.java
                    ).apply {
                        putExtra("KEY_SHARED_URL", it.url)
                        it.cat_id?.let { catId -> putExtra(KEY_ID, catId) }
                    })
            }

            "1元拼团" -> {
                // This branch puts the URL under KEY_SHRED_URL rather than KEY_SHARED_URL and
                // sends cid instead of cat_id, so the receiving screen must read those keys.
                startActivity(Intent(activity, GroupWorkActivity::class.java).apply {
                    putExtra("KEY_SHRED_URL", it.url)
                    it.cid?.let { cid -> putExtra(KEY_ID, cid) }
                })
            }
            "买返专区" -> {
                startActivity(
                    Intent(
                        activity,
                        BoughtAndBackActivity::class.java
                    ).apply {
                        putExtra("KEY_SHARED_URL", it.url)
                        putExtra("KEY_ICON_URL", it.pic_url)
                        it.cat_id?.let { catId -> putExtra(KEY_ID, catId) }
                    })
            }
            "品牌折扣" -> {
                startActivity(
                    Intent(
                        activity,
                        BrandDiscountActivity::class.java
                    ).apply {
                        putExtra("KEY_SHARED_URL", it.url)
                        putExtra("KEY_ICON_URL", it.pic_url)
                        it.cat_id?.let { catId -> putExtra(KEY_ID, catId) }
                    })
            }

            "首单全返" -> {
                startActivity(
                    Intent(
                        activity,
                        FirstOrderActivity::class.java
                    ).apply {
                        it.cat_id?.let { catId -> putExtra(KEY_ID, catId) }
                    })

            }
            "消费金专区" -> {
                // The balance check sits inside checkLogin's block. The balance is read from
                // preferences as a Long under consumeption_gold, and null or any value up to 0
                // shows the same toast instead of opening the screen.
                checkLogin {
                    val gold = SharedPreferencesManager.getInstance()
                        .getValue("consumeption_gold", Long::class.java)
                    if (gold == null) {
                        ToastUtil.showShort("您暂无消费金")
                    } else {
                        if (gold > 0) {
                            startActivity(
                                Intent(
                                    activity,
                                    ConsumptionFundOrderActivity::class.java
                                ).apply {
                                    putExtra("KEY_SHRED_URL", it.url)
                                    it.cat_id?.let { catId -> putExtra(KEY_ID, catId) }
                                })
                        } else {
                            ToastUtil.showShort("您暂无消费金")
                        }
                    }
                }
            }
            else -> launchWXMiniProgram(it.url)
        }
    }

    //获取轮播图数据 second
    private fun getSecondBanner(it: List<TemplateHomeBean>?) {
        // Built like the first banner, but from template[6], so at least seven entries are needed.
        if (!it.isNullOrEmpty() && it.size > 0) {
            val list = it[6].param?.list!!
            (mallMain_banner2 as Banner<ListHomeBean, MallHomeBannerAdapter>).setAdapter(MallHomeBannerAdapter(this.context!!, list))
            mallMain_banner2.start()
            //设置轮播点击事件
            mallMain_banner2.setOnBannerListener { data: Any, position ->
                val bean: ListHomeBean = data as ListHomeBean
                if (bean.url == null) {
                    launchWXMiniProgram(bean.url)
                    return@setOnBannerListener
                } else {
                    if (bean.url.isUrl()) {
                        if (!TextUtils.isEmpty(bean.url) && bean.url!!.isNotEmpty()) {
                            LoadUrlActivity.startActivity(activity!!, bean.url!!)
                        }
                    } else {
                        Router.startActivity(
                            this,
                            bean.url.parseNativePage(),
                            bean.url.parseNativeParam()
                        )
                    }
                }

            }
            mallMain_banner2.setClipToOutline(true)
        }
    }

    /**
     * Extra key shared by every promotion screen for the category id.
     */
    val KEY_ID = "key_type_id"

    //时时拼优惠
    private fun getFourData(it: List<TemplateHomeBean>?) {
        // template[7] is copied into a mutable list, shown in two columns, and a tap opens goods
        // details only when the item has a gid.
        val list: MutableList<ListHomeBean>? = it!![7].param?.list?.toMutableList()
        val gridLayoutManager = GridLayoutManager(activity!!, 2)
        mallMain_RV2.layoutManager = gridLayoutManager
        val adapter = MallOptimizationListAdapter(activity!!, list!!)
        mallMain_RV2.adapter = adapter
        adapter.mOnItemClickListener = object : MallOptimizationListAdapter.OnItemClickListener {

            override fun goDetails(item: ListHomeBean, position: Int) {
                if (item.gid != null) {
                    GoodsDetailsActivity.startActivity(activity!!, item.gid!!)
                }
            }

        }

    }


    //分类链接(好物推荐)
    private fun getSortLink(it: List<TemplateHomeBean>?) {
        // template[8]. A null or empty list returns early, leaving the grid and both parallel
        // lists as they were.
        val goodsList = it!![8].param?.list
        if (goodsList.isNullOrEmpty()) return
        titlelist.clear()
        ivList.clear()
        // name and pic_url are asserted non-null on every entry, so one incomplete entry throws.
        goodsList.forEach { it1 ->
            titlelist.add(it1.name!!)
            ivList.add(it1.pic_url!!)
        }
        // setDataAllCount fixes the item count. The loader is called with each index to bind that
        // title and image, and a click searches for the title text at that index.
        mallMain_gridpager.setDataAllCount(goodsList.size)
            .setImageTextLoaderInterface { view, tvName, datas ->
                tvName?.text = titlelist[datas]
                if (ivList.isNotEmpty()) {
                    Glide.with(activity!!)
                        .load(ivList[datas])
                        .into(view!!)
                }
            }.setGridItemClickListener(object : GridViewPager.GridItemClickListener {
                override fun click(position: Int) {
                    val title: String = titlelist[position]
                    MallSearchResultActivity.startActivity(activity!!, title)
                }

            }).show()
    }

    //查询分类
    private fun getGoodsListTitle(it: List<TemplateHomeBean>?) {
        //查询标题加数据
        val itemlist: List<ListHomeBean> = it!![9].param?.list!!
        mallMain_RV3.run {
            // The category titles scroll horizontally in one row.
            layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        }
        val titleAdapter = GoodsListTitleAdapter(activityStatus ?: "")
        titleAdapter.add(itemlist)
        // The first title starts out selected.
        titleAdapter.setCurPos(0)
        mallMain_RV3.adapter = titleAdapter
        titleAdapter.mOnItemClickListener = object : GoodsListTitleAdapter.OnItemClickListener {

            // Moves the selection to the tapped title and passes that title's goods_list, asserted
            // non-null, to listAdapter.
            override fun goDetails(item: ListHomeBean, position: Int) {
                titleAdapter.setCurPos(position)
                if (itemlist.isNotEmpty()) {
                    listAdapter?.add(itemlist[position].goods_list!!)
                }
            }

            // Passes the goods without changing the selection; the title adapter decides when this
            // is called.
            override fun getData(item: ListHomeBean, position: Int) {
                listAdapter?.add(itemlist[position].goods_list!!)
            }
        }
    }

    //查询分类列表
    private fun getGoodsList(it: List<TemplateHomeBean>?) {
        // Reads the same index 9 as getGoodsListTitle, so title position i maps to itemlist[i].
        // Only the adapter is set up here, and goods arrive through the title callbacks.
        val itemlist = it!![9].param?.list
        if (itemlist.isNullOrEmpty()) return
        //查询内容
        mallMain_RV4.layoutManager = GridLayoutManager(activity!!, 2)
        // A new adapter each emission replaces the earlier one, styled by the current flag.
        listAdapter = MallRecommendListAdapter(activityStatus ?: "")
        mallMain_RV4?.adapter = listAdapter
        listAdapter?.mOnItemClickListener = object : MallRecommendListAdapter.OnItemClickListener {

            override fun goDetails(item: GoodsListHomeBean, position: Int) {
                // The item id is asserted non-null before the detail screen opens.
                GoodsDetailsActivity.startActivity(activity!!, item.id!!)
            }

        }
    }

    //打开小程序或对应页面
    private fun launchWXMiniProgram(urls: String? = "") {
        // A new IWXAPI is created on every call, and the request is sent only on the mini-program
        // path below.
        val api: IWXAPI = WXAPIFactory.createWXAPI(activity!!, "YOUR_WECHAT_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        // The target mini program's user name comes from WXShareEntity.
        val userName = WXShareEntity.wechatMiniProgramUserName
        req.userName = userName //原始ID
        // The release build of the mini program is requested.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        try {
            // Percent-escapes are decoded first, for example %3D becomes =, so the prefix and type
            // checks below see plain text. Any exception in this block, decoding included, is
            // logged and swallowed.
            val url1 = URLDecoder.decode(urls, "UTF-8")
            if (url1 != null &&
                url1 != ""
            ) {
                // A web URL opens in LoadUrlActivity and ends the method, so the scheme checks
                // below never see it.
                if (url1.isUrl()) {
                    LoadUrlActivity.startActivity(activity!!, url1)
                    return
                }
                if (url1.startsWith("url=cxj://mall/page?") && url1.contains("type=miniProgram")) {
                    if (url1.contains("pages")) {
                        val indexPages =
                            url1.substring(url1.indexOf("pages"))
                        req.path = indexPages
                    }
                    api.sendReq(req)
                }
                // For goods links the id is the text after the last '=', for example
                // ...type=goodDetail&id=123 gives 123. This check is separate from the one above,
                // not an else branch.
                if (url1.startsWith("url=cxj://mall/page?") && url1.contains("type=goodDetail")) {
                    val substring = url1.substring(url1.lastIndexOf("=") + 1)
                    GoodsDetailsActivity.startActivity(activity!!, substring)
                }
            }
        } catch (e: java.lang.Exception) {
            // The error is logged under the tag error, and the tap then does nothing.
            LogUtils.log("error", e.message)
        }

    }


}
