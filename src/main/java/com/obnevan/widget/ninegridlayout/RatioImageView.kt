/*
 * An image view that can take its height from its measured width divided by a stored ratio, and
 * darkens its drawable while a touch is down. The ratio comes from a styled attribute in the
 * two-argument constructor, or from setRatio, and is read by onMeasure on each measure pass.
 */
package com.obnevan.widget.ninegridlayout

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.obnevan.R

class RatioImageView : AppCompatImageView {
    /**
     * Zero means no ratio, so onMeasure passes the height spec through unchanged.
     */
    private var mRatio: Float = 0.0f

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView)
        // Reads the first entry of the RatioImageView styleable, falling back to 0 when it is not
        // set.
        mRatio = typedArray.getFloat(0, 0.0f)
        typedArray.recycle()
    }

    constructor(context: Context) : super(context) {

    }

    /**
     * Sets the ratio of image width to image height; 0 keeps the height measure spec unchanged.
     */
    fun setRatio(ratio: Float) {
        this.mRatio = ratio
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, if (mRatio == 0f) {
            heightMeasureSpec
        } else {
            // The width comes from the spec size whatever its mode; for example, width 300 and
            // ratio 1.5 give an exact height of 200.
            val height = (width / mRatio).toInt()
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        })
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // mutate() keeps the gray multiply tint off other drawables that share this one's
            // state.
            MotionEvent.ACTION_DOWN -> drawable?.mutate()?.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)

            // Clearing on cancel as well as up stops the tint staying after an aborted press.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> drawable?.mutate()?.clearColorFilter()
        }
        return super.onTouchEvent(event)
    }
}
