/*
 * Shows a list of image addresses in a full-screen swipeable pager inside a popup, with a close
 * button and a current/total counter. init configures the popup and builds its content. The
 * adapter creates one PhotoView per page, loads its image with Glide, and closes the popup when a
 * page is tapped. A page-change listener keeps the counter and curPosition in step, and the pager
 * opens on the position given to the constructor. The activity is held weakly, so it must still be
 * alive while the popup is being built.
 */
package com.obnevan.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.widget.photoview.PhotoView
import java.lang.ref.WeakReference

//展示图片
class DisplayImagesPop(
    baseActivity: Activity,
    var images: List<String>,
    private val callback: CallBack,
    curPosition: Int
) {
    /**
     * Starts at the constructor value and then follows every page selection, so callers can read
     * which image was last shown.
     */
    var curPosition: Int? = curPosition
    private var popWindow: PopupWindow = PopupWindow()
    private val mActivity: WeakReference<Activity> = WeakReference(baseActivity)

    private var mAdapter: ImageAdapter? = null

    init {
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.setBackgroundDrawable(ColorDrawable(0x50000000))
        initPop()
    }


    private fun initPop() {

        // The popup is not yet showing, so this dismiss has nothing to close and the build
        // continues; an empty list gives a 0/0 counter and a pager with no pages.
        if (images.isEmpty()) {
            popWindow.dismiss()
        }

        val vPop: View = View.inflate(mActivity.get(), R.layout.display_images_pop, null)
        popWindow.contentView = vPop

        val ivClose = vPop.findViewById<AppCompatImageView>(R.id.display_images_img_iv_close)
        ivClose.setOnClickListener { popWindow.dismiss() }

        val photoTag = vPop.findViewById<AppCompatTextView>(R.id.display_images_img_tv_tag)
        // Starts at 1 of the total, for example 1/3 for three images, whatever start page is
        // requested below.
        photoTag.text = "${if (images.isEmpty()) 0 else 1}/${images.size}"


        val vp = vPop.findViewById<ViewPager>(R.id.display_images_img_vp_src)
        // Passing the activity with !! throws if the weak reference has already been cleared.
        mAdapter = ImageAdapter(images, mActivity.get()!!) { popWindow.dismiss() }
        vp.adapter = mAdapter
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                photoTag.text = "${position + 1}/${images.size}"
                curPosition = position
            }

        })
        // The listener is added before this line, so a start page other than 0 fires
        // onPageSelected and corrects the counter; for example, start position 2 with three images
        // shows 3/3.
        vp.currentItem = curPosition ?: 0

    }

    val pop: PopupWindow get() = popWindow

    // Both members have empty defaults; the popup itself calls neither.
    interface CallBack {
        fun clickItem(position: Int) {}
        fun choiceMode() {}
    }

    //图片
    class ImageAdapter(
        val images: List<String>?,
        val context: Context,
        private val onImageClick: () -> Unit
    ) :
        PagerAdapter() {

        /**
         * Fills the page in both directions; one instance is shared by every page.
         */
        private val lp by lazy { ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }

        /**
         * instantiateItem returns the page view itself as its key, so the two are compared
         * directly.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        /**
         * A null list is treated as having no pages.
         */
        override fun getCount(): Int = images?.size ?: 0

        /**
         * Each page gets a new view that is added to the container and returned as the key that
         * destroyItem later receives.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = PhotoView(context).also {
                it.setOnClickListener { onImageClick() }
                it.scaleType = ImageView.ScaleType.FIT_CENTER
                it.layoutParams = lp
            }
            container.addView(view)
            //Glide加载
            Glide.with(context)
                .load(images!![position])
                .into(view)


            return view
        }


        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The key is the PhotoView created in instantiateItem, so the cast holds for pages
            // made by this adapter.
            container.removeView(obj as PhotoView)
        }

        /**
         * Marks every page as changed, so the pager rebuilds all pages whenever the adapter
         * reports new data.
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }
    }

}
