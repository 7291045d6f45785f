/*
 * Shows a tabbed pager of boutique categories built from the view model's cart list. When the list
 * arrives through LiveData, the top-level entry whose name equals the MALLTITLE argument supplies
 * the tabs: each of its children becomes a title, an id and a copied child item. A nested
 * FragmentPagerAdapter turns each child into a BoutiqueItemFragment, cached by position, and
 * passes it that child's third-level items, its id and the activity status. loadData styles the
 * tab strip and requests the list, and the observer set in addListener rebuilds the pager from the
 * result.
 */
package com.obnevan.fragment

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.obnevan.R
import com.obnevan.base.BaseFragment
import com.obnevan.base.Viewable
import com.obnevan.model.CartListChildItem
import com.obnevan.model.CartListItem
import com.obnevan.model.CartListThirdItem
import com.obnevan.viewmodel.HotSaleViewModel
import com.obnevan.widget.PagerSlidingTabStrip

@Viewable(layout = R.layout.boutique_fragment)
class BoutiqueFragment : BaseFragment<HotSaleViewModel>(HotSaleViewModel::class.java) {
    private var item: CartListChildItem? = null
    private var mContent: Fragment? = null
    /**
     * Page fragments keyed by tab position; created once in initView, so the cache outlives every
     * adapter rebuilt in getTitleList.
     */
    private var mContentFragments: SparseArray<Fragment>? = null
    private var fAdapter: MyFragmentPagerAdapter? = null

    private var mallTitle: String? = null
    private var mActivityStatus: String = ""
    /**
     * Tab titles; index N here, in mListId and in childList always refers to the same child.
     */
    private val mlist = ArrayList<CharSequence>()
    private val mListId = mutableListOf<String>()
    private val childList = mutableListOf<CartListChildItem>()
    var currentPage = 1
    val pageSize = 10

    override fun initView() {
        mContentFragments = SparseArray()
    }

    override fun loadData() {
        initData()
    }

    private fun initData() {
        // A missing or null argument keeps the previous title.
        mallTitle = arguments?.getString("MALLTITLE") ?: mallTitle

        arguments?.getString("activityStatus")?.let {
            mActivityStatus = it
            val mIndicator: PagerSlidingTabStrip = requireView().findViewById(R.id.boutique_horizontal_title)
            // Status "1" gets one colour set and any other value gets the other; with no argument
            // the strip keeps its layout colours.
            if (it == "1") {
                mIndicator.setBackgroundColor(resources.getColor(R.color.cC3171E))
                mIndicator.setSelectedTextColor(resources.getColor(R.color.cFFFFF))
                mIndicator.setTextColor(resources.getColor(R.color.cFFFFF))
            } else {
                mIndicator.setBackgroundColor(resources.getColor(R.color.colorWindowBackground))
                mIndicator.setSelectedTextColor(resources.getColor(R.color.c0EA3E1))
                mIndicator.setTextColor(resources.getColor(R.color.c666666))
            }
        }
        // load cart list
        viewModel.getCartList()
    }

    override fun addListener() {
        // Each emission clears the lists and installs a new adapter, so the tabs show only the
        // latest list; a null result gives zero tabs.
        viewModel.boutiqueListLiveData.observe(this) {
            getTitleList(it?.list)
        }
    }

    private fun getTitleList(list: List<CartListItem>?) {
        mListId.clear()
        mlist.clear()
        childList.clear()
        if (list != null) {
            for (i in list.indices) {
                // Only entries named exactly mallTitle contribute; if several match, their
                // children are appended in order.
                if (mallTitle == list[i].name) {
                    list[i].list?.let {
                        for (i in it.indices) {
                            // A null child, name or id throws here, so every child must carry both
                            // before it becomes a tab.
                            mlist.add(it[i]?.name!!)
                            mListId.add((it[i]?.id)!!)
                            // The copy keeps the child's own sublist, which getItem later expands
                            // into page data.
                            item = CartListChildItem(it[i]?.id, it[i]?.store_id, it[i]?.parent_id,
                                it[i]?.name, it[i]?.pic_url, it[i]?.big_pic_url, it[i]?.advert_pic,
                                it[i]?.advert_url, it[i]?.subtitle, it[i]?.list)
                            childList.add(item!!)
                        }
                    }
                }
            }
        }
        val childFragmentManager = childFragmentManager
        fAdapter = MyFragmentPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.boutique_view_pager).adapter = fAdapter
        requireView().findViewById<PagerSlidingTabStrip>(R.id.boutique_horizontal_title).setViewPager(requireView().findViewById<ViewPager>(R.id.boutique_view_pager))
        requireView().findViewById<ViewPager>(R.id.boutique_view_pager).currentItem = 0
        // With five tabs the limit is 5, so each page stays attached once created.
        requireView().findViewById<ViewPager>(R.id.boutique_view_pager).offscreenPageLimit = if (mlist.isNotEmpty()) mlist.size else 0
        fAdapter?.notifyDataSetChanged()
    }

    private inner class MyFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount() = mlist.size

        override fun getPageTitle(position: Int): CharSequence? {
            return mlist[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position)
        }

        /**
         * Rebuilds the page's data on each call; a null entry in the sublist becomes an item whose
         * fields are all null.
         */
        override fun getItem(position: Int): Fragment {
            val list = mutableListOf<CartListThirdItem>()
            val subCatloopList1 = childList[position].list
            if (subCatloopList1 != null) {
                for (child in subCatloopList1) {
                    list.add(CartListThirdItem(child?.id, child?.store_id, child?.parent_id,
                        child?.name, child?.pic_url, child?.big_pic_url, child?.advert_pic,
                        child?.advert_url, child?.subtitle))
                }
            }
            // A later list with different children at this position reuses the cached fragment and
            // only replaces its arguments.
            mContent = mContentFragments!![position]
            if (mContent == null) {
                // Create and cache the page fragment on first use
                mContent = BoutiqueItemFragment()
                mContentFragments!!.put(position, mContent)
            }
            val mBoutiqueItemFragment: BoutiqueItemFragment = mContentFragments!![position] as BoutiqueItemFragment
            val mBundle = Bundle()
            // The cast holds because mutableListOf creates an ArrayList on the JVM.
            mBundle.putParcelableArrayList("CARTITEM", list as ArrayList<CartListThirdItem>)
            // CatId and activityStatus are set only when an id exists for this position; the
            // aligned lists make that true for every tab.
            if (mListId.size > 0 && position < mListId.size) {
                if (mListId[position] != null) {
                    mBundle.putString("CatId", mListId[position])
                    mBundle.putString("activityStatus", mActivityStatus)
                }
            }
            mBoutiqueItemFragment.arguments = mBundle
            return mBoutiqueItemFragment
        }

        override fun destroyItem(container: View, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }
}
