/*
 * Pages through a caller-supplied list of Views in a ViewPager. instantiateItem adds the view at
 * the given position to the container and returns that same view as the page key, isViewFromObject
 * matches key and view by equality, and destroyItem removes the view again.
 */
package com.obnevan.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class FlashingAdapter(private var context: Context, private var viewList: ArrayList<View>):PagerAdapter() {

    val TAG = "SplashAdapter"
    init {
        notifyDataSetChanged()
    }
    override fun getCount(): Int {
       return viewList.size
    }

    /**
     * Swaps in the new list and notifies, so the pager reads the new count.
     */
    fun setNewData(data: ArrayList<View>){
        viewList = data
        notifyDataSetChanged()
    }
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    var clickPosition = 0
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = viewList[position]
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView((view as View))
    }
}
