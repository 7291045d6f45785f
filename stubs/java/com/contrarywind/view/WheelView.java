/* Stand-in for the Android-PickerView / WheelView library (not served by any registry): only the members this app calls. */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical wheel: VISIBLE_ITEMS rows with the selected item in the middle row between two lines.
 * Dragging or flinging scrolls it; a tap on a row above or below the middle scrolls to that row.
 * When it comes to rest on a different item, OnItemSelectedListener is told the new index.
 * Cyclic wheels wrap around; others stop at the first and last item.
 */
public class WheelView extends View {
    /**
     * The rows are drawn flat and evenly spaced here, unlike the library's wheel, which draws them
     * curved as on a drum.
     */
    private static final int VISIBLE_ITEMS = 7;
    private static final int MODE_IDLE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_SNAP = 2;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final float itemHeight;

    private WheelAdapter adapter;
    private boolean cyclic = true;
    private OnItemSelectedListener listener;
    private int selected;
    private float offset; // px scrolled; offset / itemHeight is the (fractional) item in the middle row
    private int mode = MODE_IDLE;
    private VelocityTracker tracker;
    private float lastY;
    private float downY;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        itemHeight = textSize * 2.4f;
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** Shows the items of adapter with the first one selected. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        mode = MODE_IDLE;
        selected = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Moves to index at once, without telling the listener. */
    public void setCurrentItem(int index) {
        int count = count();
        selected = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        scroller.forceFinished(true);
        mode = MODE_IDLE;
        offset = selected * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return selected;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String label(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0, n = Math.min(count(), 200); i < n; i++) {
            widest = Math.max(widest, textPaint.measureText(label(i)));
        }
        int width = (int) Math.ceil(widest + itemHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        int count = count();
        if (count == 0) {
            return;
        }
        int middle = Math.round(offset / itemHeight);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int i = middle - VISIBLE_ITEMS / 2 - 1; i <= middle + VISIBLE_ITEMS / 2 + 1; i++) {
            int index = cyclic ? Math.floorMod(i, count) : i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            if (distance > VISIBLE_ITEMS / 2f) {
                continue;
            }
            int alpha = (int) (255 * Math.max(0.25f, 1f - distance / (VISIBLE_ITEMS / 2f + 1)));
            textPaint.setColor(distance < 0.5f ? Color.argb(alpha, 0x33, 0x33, 0x33) : Color.argb(alpha, 0xAA, 0xAA, 0xAA));
            canvas.drawText(label(index), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0 || !isEnabled()) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                mode = MODE_IDLE;
                lastY = downY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    offset = clamp(offset - (event.getY() - lastY));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    tracker.computeCurrentVelocity(1000);
                    float vy = tracker.getYVelocity();
                    if (Math.abs(vy) > minFling) {
                        mode = MODE_FLING;
                        scroller.fling(0, Math.round(offset), 0, Math.round(-vy), 0, 0, minOffset(), maxOffset());
                        postInvalidateOnAnimation();
                    } else {
                        scrollToItem(Math.round(offset / itemHeight));
                    }
                } else {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    scrollToItem(Math.round(offset / itemHeight) + Math.round((event.getY() - centerY) / itemHeight));
                    performClick();
                }
                releaseTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollToItem(Math.round(offset / itemHeight));
                releaseTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void releaseTracker() {
        if (tracker != null) {
            tracker.recycle();
            tracker = null;
        }
    }

    private int minOffset() {
        return cyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxOffset() {
        return cyclic ? Integer.MAX_VALUE / 2 : Math.round((count() - 1) * itemHeight);
    }

    private float clamp(float value) {
        return Math.max(minOffset(), Math.min(maxOffset(), value));
    }

    /** Scrolls smoothly so that position i (not wrapped) sits in the middle row. */
    private void scrollToItem(int i) {
        float target = clamp(i * itemHeight);
        mode = MODE_SNAP;
        scroller.startScroll(0, Math.round(offset), 0, Math.round(target - offset), 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mode == MODE_IDLE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (mode == MODE_FLING) {
            scrollToItem(Math.round(offset / itemHeight));
        } else {
            mode = MODE_IDLE;
            settle();
        }
    }

    private void settle() {
        int count = count();
        if (count == 0) {
            return;
        }
        int position = Math.round(offset / itemHeight);
        int index = cyclic ? Math.floorMod(position, count) : Math.max(0, Math.min(count - 1, position));
        offset = index * itemHeight;
        invalidate();
        if (index != selected) {
            selected = index;
            if (listener != null) {
                // The listener is told at once here, while the library posts this call to run
                // after a short delay.
                listener.onItemSelected(index);
            }
        }
    }
}
