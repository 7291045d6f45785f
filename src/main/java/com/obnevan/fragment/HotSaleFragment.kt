/*
 * Builds a shop home screen from one template list that the view model delivers. On start the
 * fragment requests that data, and each LiveData emission hands the same list to eight builders.
 * Each builder reads one fixed index (2, 3, 5, 6, 7, 8 or 9) and binds it to a banner, a grid, an
 * image row or a list. Index 9 feeds both a horizontal tab strip and a two-column goods grid:
 * tapping a tab pushes that tab's goods into the grid adapter that getGoodsList keeps in
 * listAdapter. Pull to refresh resets paging and repeats the first request, and pulling up asks
 * the view model for the next page. The builders force-unwrap the data, so a null or too short
 * list throws.
 */
package com.obnevan.fragment

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.activity.GoodsDetailsActivity
import com.obnevan.adapter.GoodsListTitleAdapter
import com.obnevan.adapter.MallBoutiqueListAdapter
import com.obnevan.adapter.MallHomeBannerAdapter
import com.obnevan.adapter.MallOptimizationListAdapter
import com.obnevan.adapter.MallRecommendListAdapter
import com.obnevan.adapter.MallSortListAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.LoadUrlActivity
import com.obnevan.base.Router
import com.obnevan.base.Viewable
import com.obnevan.model.GoodsListHomeBean
import com.obnevan.model.ListHomeBean
import com.obnevan.model.TemplateHomeBean
import com.obnevan.utils.isUrl
import com.obnevan.utils.parseNativeParam
import com.obnevan.utils.parseNativePage
import com.obnevan.viewmodel.HotSaleViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

@Viewable(layout = R.layout.hot_sale_fragment)
class HotSaleFragment : BaseFragment<HotSaleViewModel> (HotSaleViewModel::class.java){

    private var listAdapter: MallRecommendListAdapter? = null
    private var sortListAdapter: MallSortListAdapter? = null  //一级分类
    private var adapter: MallBoutiqueListAdapter? = null
    private var recommendListAdapter : MallRecommendListAdapter? = null
    private var goodsList: List<GoodsListHomeBean>? = null
    /**
     * Parallel lists of category names and picture URLs, kept in the same order. getSortLink
     * rebuilds them and the grid loader reads both by the same index.
     */
    private var titlelist = arrayListOf<String>()
    private var ivList = arrayListOf<String>()
    private var mlist = arrayListOf<CharSequence>()



    /**
     * Only starts the request; the screen is filled later, when hotListLiveData emits in the
     * observer set up in addListener.
     */
    override fun initView() {
        initData()
    }

    private fun initData() {
        viewModel.getHotData()
    }


    override fun addListener() {
        // Every emission rebuilds every section from scratch. getGoodsListTitle runs before
        // getGoodsList, but its tab handlers read listAdapter only when they fire, so by then they
        // use the adapter that getGoodsList most recently created.
        viewModel.hotListLiveData.observe(this) {
            getFirstBanner(it?.template)
            getFirstSortData(it?.template)  //一级分类
            getYouHuiData(it?.template)
            getSecondBanner(it?.template)
            getFourData(it?.template)
            getSortLink(it?.template)
            getGoodsListTitle(it?.template)
            getGoodsList(it?.template)
        }



        requireView().findViewById<SmartRefreshLayout>(R.id.mall_recommend_srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset so the next load more asks for page 2 again rather than continuing from
                // the old count.
                currentPage = 1
                initData()
                // Called right after the request call returns, not when new data is observed.
                refreshLayout.finishRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

                // loadMore advances currentPage before requesting, and the footer is closed
                // immediately afterwards in the same way as refresh.
                loadMore()
                refreshLayout.finishLoadMore()
            }
        })
    }


    var currentPage = 1  //请求的页数
    val pageSize = 10   //每页数量
    private fun loadMore() {
        // Starting from 1, the first load more asks for page 2 and the next for page 3, each with
        // pageSize 10 and type 1.
        currentPage++
        viewModel.getRecommendByType(1, currentPage, pageSize, true)
    }

    private fun getGoodsListTitle(listTem: List<TemplateHomeBean>?) {
        // The template list must hold at least ten entries, and entry 9 must carry a non-null
        // list, or this throws.
        val bean = listTem!![9]
        val param = bean.param

        val list = param?.list
        requireView().findViewById<RecyclerView>(R.id.mall_title_recycler).layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        // A new tab adapter is made on each emission, and the first tab is marked as current
        // before any click.
        val adapter = GoodsListTitleAdapter("")
        adapter.add(list!!)
        adapter.setCurPos(0)

        requireView().findViewById<RecyclerView>(R.id.mall_title_recycler).adapter = adapter
        adapter.setMOnItemClickListener(object : GoodsListTitleAdapter.OnItemClickListener {
            override fun goDetails(item: ListHomeBean, position: Int) {
                // Moves the highlight, then adds that tab's goods to the grid; for example,
                // tapping tab 2 adds list[2].goods_list. It throws if that tab's goods_list is
                // null.
                adapter.setCurPos(position)
              if(!list.isNullOrEmpty()) listAdapter?.add(list[position].goods_list!!)
            }

            override fun getData(item: ListHomeBean, position: Int) {
               // Unlike goDetails there is no empty check here, and a null goods_list for the tab
               // throws.
               listAdapter?.add(list[position].goods_list!!)
            }
        })
    }

    //分类链接
    private fun getSortLink(listTem: List<TemplateHomeBean>?) {
        // Needs at least nine entries; a null or empty list at entry 8 leaves the grid untouched.
        val bean = listTem!![8]
        val param = bean.param
        val list = param?.list
        if (list != null && list.isNotEmpty()) {

            // Clearing first keeps repeated emissions from stacking old names and pictures ahead
            // of the new ones.
            titlelist.clear()
            ivList.clear()
            for (i in list) {
                // Every item needs a non-null name and pic_url, or the loop throws partway
                // through.
                titlelist?.add(i.name!!)
                ivList?.add(i.pic_url!!)
            }
            // The grid is sized to list.size, which matches the length of both parallel lists, so
            // each index it asks for has a name and a picture.
            requireView().findViewById<GridViewPager>(R.id.mallMain_gridpager).setDataAllCount(list.size)
                .setImageTextLoaderInterface(object : GridViewPager.ImageTextLoaderInterface {
                    override fun displayImageText(imageView: ImageView?, textView: TextView?, i: Int) {
                        if (textView != null)
                            textView.text = titlelist!![i]
                        if (ivList != null && ivList.isNotEmpty())
                            // ivList itself is never null, so the check only skips loading when it
                            // is empty. A null imageView would throw.
                            Glide.with(requireActivity()).load(ivList!![i]).into(imageView!!)
                    }
                }).setGridItemClickListener(object : GridViewPager.GridItemClickListener {
                    // Clicking a category does nothing.
                    override fun click(position: Int) {
                    }
                }).show()
        }
    }

    //商品列表 recommend
    private fun getGoodsList(list: List<TemplateHomeBean>?) {
        // Reads the same entry 9 as the tab strip. The grid is only set up when that entry has
        // items.
        val bean = list!![9]
        val param = bean.param

        val goodsList = param?.list

        if (goodsList != null && goodsList.isNotEmpty()) {
            //推荐列表
            requireView().findViewById<RecyclerView>(R.id.mall_goods_recycler).layoutManager = GridLayoutManager(requireActivity(), 2)
            // Replaced on every emission; the tab handlers then add goods into this newest
            // instance.
            listAdapter = MallRecommendListAdapter("")
            requireView().findViewById<RecyclerView>(R.id.mall_goods_recycler)
                ?.setAdapter(listAdapter)

            listAdapter?.setMOnItemClickListener(object : MallRecommendListAdapter.OnItemClickListener{
                override fun goDetails(item: GoodsListHomeBean, position: Int) {
                    // Opens the detail screen with the goods id, which must not be null.
                    GoodsDetailsActivity.startActivity(requireActivity(),item.id!!)
                }
            })
        }
    }


    //第二个Banner
    private fun getSecondBanner(list: List<TemplateHomeBean>?) {
        // The guard only rejects a null or empty list; get(6) still needs at least seven entries,
        // and entry 6 must carry a non-null list.
        if (list != null && list.isNotEmpty() && list.size>0) {
            val bean = list?.get(6)
            val param = bean?.param
            val listData = param?.list

            val adapter : MallHomeBannerAdapter = MallHomeBannerAdapter(requireContext(),listData!!)

            requireView().findViewById<Banner<ListHomeBean,MallHomeBannerAdapter>>(R.id.mall_optimization_banner).setAdapter(adapter)
            requireView().findViewById<Banner<ListHomeBean,MallHomeBannerAdapter>>(R.id.mall_optimization_banner).start()
            requireView().findViewById<Banner<ListHomeBean,MallHomeBannerAdapter>>(R.id.mall_optimization_banner).setOnBannerListener(OnBannerListener { data, position ->
                val item = data
                // Items without a URL are ignored. A URL that passes isUrl opens in
                // LoadUrlActivity; any other URL is parsed into a native page and parameters and
                // passed to Router.
                if (item.url == null) return@OnBannerListener
                if(isUrl(item.url)) {
                    if (!TextUtils.isEmpty(item.url)){
                        if(item.url?.length!=0)
                            LoadUrlActivity.startActivity(requireActivity(),item.url!!)
                    }
                }else{
                    Router.startActivity(this@HotSaleFragment, parseNativePage(item.url), parseNativeParam(item.url))
                }
            })
            // Clips the banner to its view outline, so the slides follow the view's shape.
            requireView().findViewById<Banner<ListHomeBean,MallHomeBannerAdapter>>(R.id.mall_optimization_banner).setClipToOutline(true)
        }
    }

/**
 * 精选推荐
 */
    private fun getFourData(list: List<TemplateHomeBean>?) {
        // Needs at least eight entries and a non-null list at entry 7.
        val bean = list!!.get(7)
        val param = bean?.param
        val listData = param?.list

        val layoutManager = GridLayoutManager(requireActivity(),2)
        requireView().findViewById<RecyclerView>(R.id.mall_sort_four_recycler).layoutManager = layoutManager
        // Two columns, so for example four items fill two rows.
        val adapter = MallOptimizationListAdapter(requireActivity(),listData!!)
        requireView().findViewById<RecyclerView>(R.id.mall_sort_four_recycler).adapter = adapter
    }

//优惠专区3图
    private fun getYouHuiData(list: List<TemplateHomeBean>?) {
        val bean = list!!.get(5)
        val param = bean.param
        val listData = param?.list
        // With fewer than three items nothing is loaded, and items after the third are ignored.
        if (listData != null && listData.isNotEmpty() && listData.size >= 3) {
            Glide.with(requireActivity())
                .load(listData[0]?.pic_url)
                .into(requireView().findViewById<ImageView>(R.id.mall_iv_sort1));

            Glide.with(requireActivity())
                .load(listData[1]?.pic_url)
                .into(requireView().findViewById<ImageView>(R.id.mall_iv_sort2));

            Glide.with(requireActivity())
                .load(listData[2]?.pic_url)
                .into(requireView().findViewById<ImageView>(R.id.mall_iv_sort3));
        }
    }

    //大的分类
    private fun getFirstSortData(listData : List<TemplateHomeBean>?) {

        val bean = listData!![3]
        val param = bean.param
        val list = param?.list
        // Five columns, so for example ten categories fill two rows.
        requireView().findViewById<RecyclerView>(R.id.mall_sort_recycler).layoutManager = GridLayoutManager(requireActivity(),5)
        sortListAdapter = MallSortListAdapter(list!!,"")
        requireView().findViewById<RecyclerView>(R.id.mall_sort_recycler).setAdapter(sortListAdapter)

        sortListAdapter?.setMOnItemClickListener(object : MallSortListAdapter.OnItemClickListener{
            // Tapping a category has no effect.
            override fun goDetails(itemInfo: ListHomeBean, position: Int) {


            }
        })
    }


//第一个
    private fun getFirstBanner(listTem: List<TemplateHomeBean>?) {
        // Like the second banner, this needs at least three entries despite the emptiness check,
        // and entry 2 must carry a non-null list.
        if (listTem != null && listTem.isNotEmpty() && listTem.size>0) {
            val bean = listTem?.get(2)
            val param = bean?.param
            val list = param?.list

            var adapter : MallHomeBannerAdapter = MallHomeBannerAdapter(requireContext(),list!!)

            requireView().findViewById<Banner<ListHomeBean,MallHomeBannerAdapter>>(R.id.mall_banner).setAdapter(adapter)
            requireView().findViewById<Banner<ListHomeBean,MallHomeBannerAdapter>>(R.id.mall_banner).start()
            // Clicks follow the same URL routing as the second banner: ignore null, open web URLs,
            // and route everything else to native pages.
            requireView().findViewById<Banner<ListHomeBean,MallHomeBannerAdapter>>(R.id.mall_banner).setOnBannerListener(OnBannerListener { data, position ->
                val item = data
                if (item.url == null)
                    return@OnBannerListener
                if (isUrl(item.url)) {
                    if (!TextUtils.isEmpty(item.url)) {
                        if (item.url?.length != 0)
                            LoadUrlActivity.startActivity(requireActivity(), item.url!!)
                    }
                }
                else {
                    Router.startActivity(this@HotSaleFragment, parseNativePage(item.url), parseNativeParam(item.url))
                }
            }
            )
            // Clips the banner to its view outline, as the second banner does.
            requireView().findViewById<Banner<ListHomeBean,MallHomeBannerAdapter>>(R.id.mall_banner).setClipToOutline(true)
        }

    }
}
