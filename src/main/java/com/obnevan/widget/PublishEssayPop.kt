/*
 * Builds a full-screen focusable popup with close, answer and like controls; the caller shows it
 * through pop. Answer and like first call the matching CallBack method and then dismiss; close
 * only dismisses. Once the content has been laid out, an animation fades the close button in, then
 * slides the answer view up while fading it in, then does the same for the like view. The three
 * view fields are filled by initPop and read by the animator's update listener.
 */
package com.obnevan.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.obnevan.R

class PublishEssayPop(private val context: Context?,callback: CallBack) {
    /**
     * Nullable copy of the constructor argument, called from the answer and like click handlers.
     */
    private var callback:CallBack? = null
    private var popWindow: PopupWindow
    private var closeView: AppCompatImageView? = null
    private var answerView: AppCompatTextView? = null
    private var likeView: AppCompatTextView? = null
    private var type = ""

    interface CallBack{
        fun toAnswer()
        fun toLike()
    }

    init {
        this.callback = callback
        type = ""
        popWindow = PopupWindow()
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false //点击外部popupwindow不会消息
        popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT //设置popupwindow的宽高
        popWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow.setBackgroundDrawable(ColorDrawable(0x50000000))
        // Runs after popWindow is created, because it sets the window's content view.
        initPop()
    }

    private fun initPop() {
        val get = View.inflate(context, R.layout.publish_essay_pop_layout, null)
        popWindow.contentView = get
        closeView = get.findViewById(R.id.main_discover_fragment_iv_function_close)
        // The !! makes construction throw if the inflated layout has no view with this id.
        closeView!!.setOnClickListener {
            popWindow.dismiss()
        }
        answerView = get.findViewById(R.id.main_discover_fragment_tv_function_answer)
        answerView!!.setOnClickListener {
            this.callback?.toAnswer()
            popWindow.dismiss()
        }
        likeView = get.findViewById(R.id.main_discover_fragment_tv_function_like)
        likeView!!.setOnClickListener {
            this.callback?.toLike()
            popWindow.dismiss()
        }

        // Posting defers the animation until after layout, so the y and height values it reads are
        // measured values rather than zero.
        likeView?.post {
            showAnim()
        }
    }

    val pop: PopupWindow get() = popWindow


    private fun showAnim() {

        if (closeView== null || answerView == null || likeView == null) return

        // A 15 dp gap converted to pixels, e.g. density 3 gives 45 px.
        val f = context?.let { it.resources.displayMetrics.density * 15 }
        val likeV = likeView!!.y
        // The like view's target is its own height plus the gap above its laid-out position; the
        // answer view's target uses the close view's height instead.
        val likeVN = likeView!!.y - f!! - likeView!!.height
        val answerV = answerView!!.y
        val answerVN = answerView!!.y - f - closeView!!.height
        // Animates 0 to 0.6 over 600 ms, so each 0.2 step is a 200 ms phase: close, then answer,
        // then like.
        val animator = ValueAnimator.ofFloat(0F, 0.6F)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            // Phase one fades the close view in, e.g. 0.1 gives alpha 0.5, while the other two
            // views stay hidden.
            if (0F <= value && value <= 0.2F) {
                closeView?.alpha = value / 0.2f
                answerView?.alpha = 0F
                likeView?.alpha = 0F
            } else if (0.2F <= value && value <= 0.4F) {
                closeView?.alpha = 1f
                likeView?.alpha = 0F
                answerView?.alpha = (value - 0.2f) / 0.2f

                // Linear slide, e.g. answerV 1000, answerVN 900 and value 0.3 give delta 50, so y
                // becomes 950.
                val delta = (answerV - answerVN) * (value - 0.2f) / 0.2f
                answerView?.y = answerV - delta
            } else if (0.4F <= value && value <= 0.6F) {
                closeView?.alpha = 1f
                likeView?.alpha = (value - 0.4f) / 0.2f
                answerView?.alpha = 1F
                // Pins the answer view at its target, since phase two's last frame may stop short
                // of it.
                answerView?.y = answerVN

                val delta = (likeV - likeVN) * (value - 0.4f) / 0.2f
                likeView?.y = likeV - delta
            } else {
                closeView?.alpha = 1f
                likeView?.alpha = 1F
                answerView?.alpha = 1F
                answerView?.y = answerVN
                likeView?.y = likeVN
            }
        }
        animator.duration = 600L
        animator.start()
    }

}
