package com.obnevan.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 商品详情顶部的循环轮播图 over ready-made image views. With two or more images the pages repeat
 * without end (page position % image count), and once set on [viewPager] it starts in the middle
 * of the range on the first image, so it can be swiped both ways and advanced by a timer.
 */
class HomeViewPagerAdapter(viewPager: ViewPager, private val images: List<ImageView>) :
    PagerAdapter() {

    /** The position each image view is shown at now. */
    private val owners = HashMap<View, Int>()

    init {
        viewPager.addOnAdapterChangeListener(object : ViewPager.OnAdapterChangeListener {
            override fun onAdapterChanged(pager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
                if (newAdapter === this@HomeViewPagerAdapter) {
                    pager.removeOnAdapterChangeListener(this)
                    if (images.size > 1) {
                        val middle = Int.MAX_VALUE / 2
                        pager.setCurrentItem(middle - middle % images.size, false)
                    }
                }
            }
        })
    }

    override fun getCount(): Int = if (images.size > 1) Int.MAX_VALUE else images.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = images[position % images.size]
        // With few images one view can be asked for at two positions; it moves to the newer one.
        (image.parent as? ViewGroup)?.removeView(image)
        container.addView(image)
        owners[image] = position
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The view may already serve another position (see instantiateItem); only the page that
        // owns it may remove it.
        val image = obj as View
        if (owners[image] == position) {
            owners.remove(image)
            container.removeView(image)
        }
    }
}
