/*
 * Shows a paged list of goods for one activity type, read from the "actType" intent extra. That
 * type picks the header title, icon and background colour. getData requests one page at a time
 * through the view model and appends the results to listData, which the adapter shares. Scrolling
 * the NestedScrollView to its bottom asks for the next page. Tapping an item opens PddInfoActivity
 * for that goods id.
 */
package com.obnevan.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.adapter.PddProductsAdapter
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.PddGoods
import com.obnevan.viewmodel.PddInfoViewModel
import java.util.Timer
import java.util.TimerTask

@Viewable(layout = R.layout.activity_pdd_products)
class PddProductsActivity : BaseXActivity<PddInfoViewModel>(PddInfoViewModel::class.java) {
    private var manager: LinearLayoutManager? = null
    private var adapter: PddProductsAdapter? = null
    /**
     * Starts at 1 and goes up on each bottom scroll. A failed request lowers it again, so after
     * page 3 fails it is back at 2, and the next bottom scroll asks for page 3 again.
     */
    private var mCurPage: Int = 1
    /**
     * -1 until getExtra reads the intent, and stays -1 when the extra is absent.
     */
    private var mActType: Int? = -1
    /**
     * The adapter holds this same list. getData only appends to it and then notifies, so earlier
     * pages stay on screen.
     */
    private val listData: MutableList<PddGoods> = ArrayList()
    /**
     * The recycler and adapter are set up before getExtra because getExtra leads to getData, which
     * notifies the adapter.
     */
    override fun initView() {
        initRecyclerView()
        initAdapter()
        getExtra()
    }

    private fun getExtra() {
        showLoading()
        mActType = intent.getIntExtra("actType", -1)

        var title = ""
        var topIcon = 0
        mActType?.let {
            // Any type other than 1, 21, 24 or 10044 keeps an empty title, a topIcon of 0 and the
            // layout's background.
            when (mActType) {
                1 -> {
                    title = "超值补贴"
                    topIcon = R.mipmap.pdd_bu
                    findViewById<RelativeLayout>(R.id.pddProduct_rl)
                        .setBackgroundColor(Color.parseColor("#422BC4"))
                }

                21 -> {
                    title = "人气爆款"
                    topIcon = R.mipmap.pdd_hot
                    findViewById<RelativeLayout>(R.id.pddProduct_rl)
                        .setBackgroundColor(Color.parseColor("#FE9E97"))
                }

                24 -> {
                    title = "品牌生活"
                    topIcon = R.mipmap.pdd_life
                    findViewById<RelativeLayout>(R.id.pddProduct_rl)
                        .setBackgroundColor(Color.parseColor("#9B171A"))
                }

                10044 -> {
                    title = "好货推荐"
                    topIcon = R.mipmap.pdd_tui_jian
                    findViewById<RelativeLayout>(R.id.pddProduct_rl)
                        .setBackgroundColor(Color.parseColor("#FEAC56"))
                }
            }
        }


        Glide.with(this)
            .load(topIcon)
            .into(findViewById<ImageView>(R.id.pddProduct_ivTopBg))

        findViewById<TextView>(R.id.title_tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tvTitle).text = title

        getData()
    }

    private fun getData() {
        // A type of zero or less, including the -1 default, sends no request.
        if (mActType!! > 0) {
            viewModel?.pddProductsByType(mCurPage, mActType!!, {
                it?.let {
                    val goodsSearchResponse = it.goodsSearchResponse
                    goodsSearchResponse.totalCount
                    val goodsList = goodsSearchResponse.goodsList

                    if (goodsList != null && goodsList.isNotEmpty()) {
                        listData.addAll(goodsList)
                    }

                    adapter?.notifyDataSetChanged()
                }
                // On success the loading view closes one second after the list is updated, through
                // a Timer.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        loadingFinish()
                    }
                }, 1000)
            }) {
                if (mCurPage > 1) mCurPage--
                loadingFinish()
            }
        }
    }

    private fun initAdapter() {
        adapter = PddProductsAdapter(this, listData)
        adapter!!.setMItemListener(object : PddProductsAdapter.onClickItemListener {
            override fun onItemListener(list: PddGoods) {
                // Items whose goodsId is null or empty are ignored. This list stays open under the
                // detail page.
                list.goodsId?.takeIf { it.isNotEmpty() }?.let {
                    val intent = Intent(this@PddProductsActivity, PddInfoActivity::class.java)
                    intent.putExtra("goodsId", it)
                    startActivity(intent)
                }
            }
        })
        findViewById<RecyclerView>(R.id.pddProduct_RV).adapter = adapter
    }


    private fun initRecyclerView() {
        manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.pddProduct_RV).layoutManager = manager
    }

    override fun addListener() {
        findViewById<NestedScrollView>(R.id.pddProduct_NS).setOnScrollChangeListener(
            object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Fires only when the scroll offset equals the content height minus the viewport
                // height; for 3000 px of content in a 1200 px view, that is scrollY 1800.
                if(scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight){
                    mCurPage++
                    getData()
                }
            }
            })
    }





}
