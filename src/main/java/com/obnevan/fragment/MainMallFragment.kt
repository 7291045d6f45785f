/*
 * Shows the mall screen: a tab strip over a ViewPager whose tab names come from the hot-sale view
 * model's template data. loadData creates the page cache, shows loading and requests data. The
 * result observer in addListener restyles the header by activity_status, then getTitleList fills
 * the titles, attaches a fresh pager adapter and ends loading. The adapter's getItem dereferences
 * mContentFragments with !!, so initData must run before any page is requested.
 */
package com.obnevan.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.obnevan.R
import com.obnevan.activity.MallSearchActivity
import com.obnevan.activity.ShoppingCarActivity
import com.obnevan.activity.SortListActivity
import com.obnevan.adapter.MallBoutiqueListAdapter
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.TemplateHomeBean
import com.obnevan.viewmodel.HotSaleViewModel
import com.obnevan.widget.ImgTabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.dcloud.io.uniplugin_dvrunning.util.AppUtils

@Viewable(layout = R.layout.main_mall_fragment)
class MainMallFragment : BaseFragment<HotSaleViewModel>(HotSaleViewModel::class.java) {

    /**
     * Scratch slot for the page getItem is building; only getItem reads it.
     */
    private var mContent: Fragment? = null
    /**
     * Page cache keyed by pager position. initData replaces it, so calling initData again drops
     * every cached page.
     */
    private var mContentFragments: SparseArray<Fragment>? = null //用于存储基础Fragment
    /**
     * Tab titles; getCount and getPageTitle read it, so its size is the number of pages.
     */
    private val mlist = ArrayList<String>()

    /**
     * Empty until the first response arrives. "1" selects the alternate header style, and the
     * value is also passed to each BoutiqueFragment in its arguments.
     */
    private var activityStatus: String = ""

    private var adapter: MallBoutiqueListAdapter? = null
    private var fAdapter: MyFragmentPagerAdapter? = null

    override fun initView() {
        setTitleBarlayout()
    }


    override fun loadData() {
        initData()
    }


    /**
     * The loading indicator stays up until loadingFinish runs, either in the error observer or at
     * the end of getTitleList.
     */
    private fun initData() {
        mContentFragments = SparseArray()
        showLoading()
        viewModel.getHotData()
    }

    override fun addListener() {

        // On error the message is ignored and loading simply ends, so tabs and header keep
        // whatever they showed before.
        viewModel.errorMessageLiveData.observe(this, Observer<String?> { message: String? ->
            loadingFinish()
        })

        viewModel.hotListLiveData.observe(
            this,
            Observer { data ->
                activityStatus = data.activity_status

                // Only the exact string "1" takes this branch; any other value, including empty,
                // gets the default header style.
                if (activityStatus == "1") {
                    requireView().findViewById<LinearLayout>(R.id.mall_frame).background = null
                    requireView().findViewById<LinearLayout>(R.id.mall_frame)
                        .setBackgroundResource(R.mipmap.mall_main_top_bg_1_1)
                    requireView().findViewById<ImgTabLayout>(R.id.mall_horizontal_title)
                        .setBackgroundResource(R.mipmap.mall_main_top_bg_2_2)
                    requireView().findViewById<AppCompatTextView>(R.id.mall_etsearch)
                        .setBackgroundResource(R.drawable.shape_bg_4affffff_15)

                    requireView().findViewById<AppCompatTextView>(R.id.mall_etsearch)
                        .setTextColor(
                            resources.getColor(
                                R.color.cFFFFF
                            )
                        )
                    requireView().findViewById<AppCompatTextView>(R.id.mall_etsearch)
                        .setHintTextColor(
                            resources.getColor(
                                R.color.cFFFFF
                            )
                        )

                    // With indicator 0 and height 0, the selected tab is marked only by the text
                    // background set next.
                    requireView().findViewById<ImgTabLayout>(R.id.mall_horizontal_title)
                        .setIndicatorBgResId(0);
                    requireView().findViewById<ImgTabLayout>(R.id.mall_horizontal_title)
                        .setViewHeight(0);
                    requireView().findViewById<ImgTabLayout>(R.id.mall_horizontal_title)
                        .setmTextBgSelectResId(R.mipmap.mall_select_text_bg);
                    val drawable = resources.getDrawable(R.mipmap.icon_search_white)
                    requireView().findViewById<AppCompatTextView>(R.id.mall_etsearch)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

                } else {
                    requireView().findViewById<LinearLayout>(R.id.mall_frame)
                        .setBackgroundResource(R.mipmap.mall_main_top_bg1)
                    requireView().findViewById<ImgTabLayout>(R.id.mall_horizontal_title)
                        .setBackgroundResource(R.mipmap.mall_main_top_bg2)
                    requireView().findViewById<AppCompatTextView>(R.id.mall_etsearch)
                        .setBackgroundResource(R.drawable.shape_bg_ffffff_15)

                    requireView().findViewById<AppCompatTextView>(R.id.mall_etsearch)
                        .setTextColor(
                            resources.getColor(
                                R.color.c999999
                            )
                        )
                    requireView().findViewById<AppCompatTextView>(R.id.mall_etsearch)
                        .setHintTextColor(
                            resources.getColor(
                                R.color.c999999
                            )
                        )


                    requireView().findViewById<ImgTabLayout>(R.id.mall_horizontal_title)
                        .setIndicatorBgResId(R.drawable.icon_new_index);
                    // Throws if the fragment is no longer attached to an activity, because of the
                    // !!.
                    requireView().findViewById<ImgTabLayout>(R.id.mall_horizontal_title)
                        .setViewHeight(AppUtils.dp2px(activity!!, 36));
                    val drawable = resources.getDrawable(R.drawable.order_manager_icon_search)
                    requireView().findViewById<AppCompatTextView>(R.id.mall_etsearch)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

                }
                // Runs on every emission, so each new response rebuilds the tabs and the adapter.
                getTitleList(data.template)
            })

        requireView().findViewById<AppCompatTextView>(R.id.mall_etsearch).setOnClickListener {
            startActivity(Intent(activity, MallSearchActivity::class.java))
        }

        requireView().findViewById<AppCompatImageView>(R.id.mall_shop_car).setOnClickListener {
            // The cart opens only through checkLogin's callback; the search and sort screens open
            // without it.
            checkLogin {
                startActivity(Intent(activity!!, ShoppingCarActivity::class.java))
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.mall_sort).setOnClickListener {
            startActivity(Intent(activity!!, SortListActivity::class.java))
        }

        // The tab bar follows scroll state only on the first page; other pages always show it
        LiveEventBus.get("OffSetChange", String::class.java)!!
            .observe(this, Observer { s ->
                if (requireView().findViewById<ViewPager>(R.id.mall_view_pager).currentItem == 0) {
                    // On page 0, any string other than "show" or "hide" leaves visibility
                    // unchanged.
                    if (s == "show") {
                        requireView().findViewById<ImgTabLayout>(R.id.mall_horizontal_title)
                            .setVisibility(View.VISIBLE)
                    } else if (s == "hide") {
                        requireView().findViewById<ImgTabLayout>(R.id.mall_horizontal_title)
                            .setVisibility(View.GONE)

                    }
                } else {
                    // On any page other than 0, every message forces the tab bar visible.
                    requireView().findViewById<ImgTabLayout>(R.id.mall_horizontal_title)
                        .setVisibility(View.VISIBLE)
                }
            })
    }

    /**
     * Requires templateList to be non-null with at least two entries, because index 1 is read;
     * otherwise it throws. A null param or null list gives zero tabs, while a null entry or null
     * name throws.
     */
    private fun getTitleList(templateList: List<TemplateHomeBean>?) {

        val templateBean = templateList!![1].param
        val beanList = templateBean?.list
        mlist.clear()
        if (beanList != null) {
            for (value in beanList) {
                mlist.add(value?.name!!)
            }
        }
        // A new adapter is built on each call, and the tab layout is bound only after the pager
        // has it, so the tabs can read its titles.
        fAdapter = MyFragmentPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.mall_view_pager).setAdapter(fAdapter)
        requireView().findViewById<ImgTabLayout>(R.id.mall_horizontal_title)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.mall_view_pager))
        requireView().findViewById<ViewPager>(R.id.mall_view_pager).currentItem = 0
        // The limit keeps all tab pages alive at once, for example 4 tabs gives limit 4. An empty
        // list gives 0, which ViewPager raises to its minimum of 1.
        requireView().findViewById<ViewPager>(R.id.mall_view_pager).offscreenPageLimit =
            if (mlist.isNotEmpty()) mlist.size else 0
        fAdapter!!.notifyDataSetChanged()
        // Success path for ending the loading indicator started in initData.
        loadingFinish()
    }


    /**
     * Lays the screen under a translucent status bar. On M and above it ORs in the
     * light-status-bar flag, which keeps existing flags and draws dark status icons.
     */
    private fun setTitleBarlayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity?.let {
                it.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Throws if the fragment has no activity or window when initView runs.
            val decorView = activity?.window?.decorView!!
            var option: Int = decorView.systemUiVisibility
            option =
                option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility =
                option
        }
    }

    /**
     * Inner class so it reads mlist, activityStatus and mContentFragments from the enclosing
     * fragment.
     */
    private inner class MyFragmentPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return mlist.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mlist[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position)
        }

        /**
         * Position 0 gives a MallMainFragment and every other position a BoutiqueFragment. For
         * example, with mlist ["A","B","C"], position 2 yields a BoutiqueFragment whose MALLTITLE
         * is "C".
         */
        override fun getItem(position: Int): Fragment {

            if (position == 0) {
                mContent = mContentFragments!![position]
                if (mContent == null) {
                    mContent = MallMainFragment()
                    //使用fragments来缓存我们新建的fragment
                    mContentFragments!!.put(position, mContent)
                }
                // The cast holds because only MallMainFragment is ever stored at position 0.
                return mContentFragments!![position] as MallMainFragment
            } else {
                // Building any later page posts "show", so the tab bar reappears even if page 0
                // had hidden it.
                LiveEventBus.get("OffSetChange", String::class.java).post("show")
                mContent = mContentFragments!![position]
                if (mContent == null) {
                    mContent = BoutiqueFragment()
                    //使用fragments来缓存我们新建的fragment
                    mContentFragments!!.put(position, mContent)
                }

                // The cast holds because positions above 0 only ever receive BoutiqueFragment.
                val fragment = mContentFragments!![position] as BoutiqueFragment
                val bundle = Bundle()
                bundle.putString("MALLTITLE", mlist[position])
                bundle.putString("activityStatus", activityStatus)
                // Arguments are replaced on every getItem call, so a cached page gets the current
                // activityStatus and title.
                fragment.setArguments(bundle)
                return fragment
            }


        }

        override fun destroyItem(
            container: View,
            position: Int,
            `object`: Any
        ) {
            super.destroyItem(container, position, `object`)
        }

    }
}
