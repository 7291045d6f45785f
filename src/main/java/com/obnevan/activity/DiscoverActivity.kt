/*
 * Hosts three swipeable pages of community posts in a ViewPager, with a row of tab labels and a
 * sliding underline kept in step through the view model. The selected index lives in
 * selectedTabLiveData and the underline's x offset lives in btnXLiveData. Tab clicks, page swipes
 * and publish results all write these values; the observers restyle the labels, move the pager and
 * shift the underline. The publish button opens a popup that starts the posting screen for a
 * result. A successful result switches to the page where the new item shows up and refreshes that
 * page.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.ViewPageAdapter
import com.obnevan.base.Viewable
import com.obnevan.fragment.DiscoverAnswerFragment
import com.obnevan.fragment.DiscoverHotFragment
import com.obnevan.fragment.DiscoverLikeFragment
import com.obnevan.utils.StatusBarUtil
import com.obnevan.viewmodel.MainDiscoverViewModel
import com.obnevan.widget.PublishEssayPop

/**
 * 车友圈：热门 / 关注 / 问答 三个标签页，右下角发布图文或提问题
 */
@Viewable(layout = R.layout.activity_discover)
class DiscoverActivity : BaseXActivity<MainDiscoverViewModel>(MainDiscoverViewModel::class.java) {

    /**
     * Page positions; they must match the order in which fragments are added in initView and the
     * order of titles.
     */
    companion object {
        const val TAB_HOT = 0
        const val TAB_LIKE = 1
        const val TAB_ANSWER = 2

        /**
         * SendPicturesActivity 的 sourceType："1" 发布图文，"2" 提问题
         */
        const val PUBLISH_ESSAY_CODE = 201
        const val PUBLISH_ANSWER_CODE = 202
    }

    private val titles = arrayOf("热门", "关注", "问答")
    private val fragments = ArrayList<Fragment>()
    private lateinit var tabViews: List<TextView>
    private lateinit var viewPager: ViewPager

    override fun initView() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.cFFFFF), 0)
        findViewById<TextView>(R.id.title_tvTitle).apply {
            text = "车友圈"
            visibility = View.VISIBLE
        }
        tabViews = listOf(
            findViewById(R.id.discover_tv_tab_hot),
            findViewById(R.id.discover_tv_tab_like),
            findViewById(R.id.discover_tv_tab_answer)
        )
        viewPager = findViewById(R.id.discover_vp)

        // 页面重建时 FragmentPagerAdapter 会从 FragmentManager 取回原来的 Fragment，这里拿同一批实例，
        // 发布后的刷新才能落到显示中的页面上
        fragments.clear()
        // On a first launch pageFragment returns null and a new instance is made; after recreation
        // the restored instance is reused.
        fragments.add(pageFragment(TAB_HOT) ?: DiscoverHotFragment())
        fragments.add(pageFragment(TAB_LIKE) ?: DiscoverLikeFragment())
        fragments.add(pageFragment(TAB_ANSWER) ?: DiscoverAnswerFragment())
        val adapter = ViewPageAdapter(supportFragmentManager)
        adapter.setArrayList(fragments, titles)
        // 三页都常驻，发布成功后可以直接刷新关注或问答页
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = adapter

        // 指示条宽度等于一个标签
        val indicator = findViewById<View>(R.id.discover_v_indicator)
        // Posting defers this until after layout, when tabViews[0].width is no longer 0. It also
        // reapplies the offset kept in the view model, so a recreated screen keeps its underline
        // position.
        indicator.post {
            indicator.layoutParams = indicator.layoutParams.apply { width = tabViews[0].width }
            viewModel.btnXLiveData.value?.let { indicator.translationX = it }
        }

        viewModel.selectedTabLiveData.observe(this) { index ->
            tabViews.forEachIndexed { i, tv ->
                val selected = i == index
                tv.setTextColor(resources.getColor(if (selected) R.color.c333333 else R.color.c999999))
                tv.paint.isFakeBoldText = selected
                tv.invalidate()
            }
            // Skips the call when the pager already shows that page, as it does when the value
            // came from onPageSelected.
            if (viewPager.currentItem != index) viewPager.currentItem = index
        }
        viewModel.btnXLiveData.observe(this) {
            indicator.translationX = it
        }
        // The default is set just once; after recreation the view model still holds the last tab,
        // which is left as it is.
        if (viewModel.selectedTabLiveData.value == null) viewModel.selectedTabLiveData.value = TAB_HOT
    }

    /**
     * The tag follows the "android:switcher:<pager id>:<position>" form that FragmentPagerAdapter
     * gives the fragments it adds.
     */
    private fun pageFragment(position: Int): Fragment? =
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.discover_vp}:$position")

    override fun addListener() {
        findViewById<ImageView>(R.id.title_ivBack).setOnClickListener { finish() }
        tabViews.forEachIndexed { index, tv ->
            tv.setOnClickListener { viewModel.selectedTabLiveData.value = index }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // 指示条跟随滑动：例如标签宽 360px，停在第 1 页一半时 x = 540
                viewModel.btnXLiveData.value = (position + positionOffset) * tabViews[0].width
            }

            override fun onPageSelected(position: Int) {
                viewModel.selectedTabLiveData.value = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // checkLogin wraps the popup, so a signed-out user never reaches the posting screen.
        findViewById<TextView>(R.id.discover_tv_publish).setOnClickListener { anchor ->
            checkLogin {
                PublishEssayPop(this, object : PublishEssayPop.CallBack {
                    override fun toAnswer() {
                        SendPicturesActivity.startActivity(PUBLISH_ANSWER_CODE, this@DiscoverActivity, "2")
                    }

                    override fun toLike() {
                        SendPicturesActivity.startActivity(PUBLISH_ESSAY_CODE, this@DiscoverActivity, "1")
                    }
                }).pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed publishes change nothing.
        if (resultCode != Activity.RESULT_OK) return
        // 发布成功后切到对应的页并刷新：图文在“关注”，问题在“问答”
        when (requestCode) {
            PUBLISH_ESSAY_CODE -> {
                // The tab switch moves the pager through the observer. The refresh is skipped
                // while that page's view does not exist yet.
                viewModel.selectedTabLiveData.value = TAB_LIKE
                (fragments[TAB_LIKE] as DiscoverLikeFragment).takeIf { it.view != null }?.forceRefreshData()
            }
            PUBLISH_ANSWER_CODE -> {
                viewModel.selectedTabLiveData.value = TAB_ANSWER
                (fragments[TAB_ANSWER] as DiscoverAnswerFragment).takeIf { it.view != null }?.forceRefreshData()
            }
        }
    }
}
