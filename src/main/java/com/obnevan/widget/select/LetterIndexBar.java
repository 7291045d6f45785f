/*
 * Draws a column of letters spaced evenly over the view's height, less padding and
 * navigationBarHeight, and turns touches into a letter index. Drawing and touch handling share
 * itemHeight, so a touch picks the letter drawn at that spot. On down or move, a new index updates
 * currentIndex, shows the overlay text and the background view, calls the listener and redraws
 * with that letter highlighted. Up or cancel resets the index and hides both views. Views or a
 * listener left null are skipped.
 */
package com.obnevan.widget.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * 字母索引条: the letters stand one under another over the bar's height (less the navigation bar
 * height). Touching or sliding over a letter reports it with its position in the letter list,
 * shows it in the overlay text view and shows the letter background; both hide again on release.
 * ================================================
 */
public class LetterIndexBar extends View {

    public interface OnIndexChangedListener {
        void onIndexChanged(String index, int position);
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int navigationBarHeight;
    private TextView overlayTextView;
    private View letterBg;
    private OnIndexChangedListener listener;
    /**
     * -1 means no letter is touched. setLetters also resets it, so an index into the old list is
     * never highlighted in the new one.
     */
    private int currentIndex = -1;

    public LetterIndexBar(Context context) {
        this(context, null);
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(AppUtils.dp2px(12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> list) {
        letters.clear();
        if (list != null) {
            letters.addAll(list);
        }
        currentIndex = -1;
        invalidate();
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
        invalidate();
    }

    public void setOverlayTextView(TextView textView) {
        overlayTextView = textView;
    }

    public void setLetterBg(View view) {
        letterBg = view;
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        int usable = getHeight() - getPaddingTop() - getPaddingBottom() - navigationBarHeight;
        // Example: height 600 with no padding, a navigation bar of 80 and 26 letters gives 20px
        // per letter. No letters, or no space left after the bar, gives 0.
        return letters.isEmpty() ? 0 : Math.max(usable, 0) / (float) letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == currentIndex ? Color.parseColor("#3D76EE") : Color.parseColor("#888888"));
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // Shifting the baseline by half of ascent plus descent centres the glyphs on centerY.
            canvas.drawText(letters.get(i), x, centerY - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = itemHeight();
        // With no letters or no usable height there is nothing to hit, so the event goes to the
        // default View handling.
        if (itemHeight <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: with 20px letters and top padding 10, y 75 gives index 3. Touches above
                // or below the column are clamped to the first or last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                index = Math.max(0, Math.min(index, letters.size() - 1));
                // Only a change of letter notifies, so sliding within one letter does not repeat
                // the callback or redraw.
                if (index != currentIndex) {
                    currentIndex = index;
                    String letter = letters.get(index);
                    if (overlayTextView != null) {
                        overlayTextView.setText(letter);
                        overlayTextView.setVisibility(VISIBLE);
                    }
                    if (letterBg != null) {
                        letterBg.setVisibility(VISIBLE);
                    }
                    if (listener != null) {
                        listener.onIndexChanged(letter, index);
                    }
                    invalidate();
                }
                // Returning true for down makes this view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 makes the next touch report its letter even when it is the same
                // letter as last time.
                currentIndex = -1;
                if (overlayTextView != null) {
                    overlayTextView.setVisibility(GONE);
                }
                if (letterBg != null) {
                    letterBg.setVisibility(GONE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
