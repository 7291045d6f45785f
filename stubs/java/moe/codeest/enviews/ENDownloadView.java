/* Stand-in for ENViews (not served by any registry): only the members this app calls. */
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading mark: a faint ring with a downward arrow, and an arc that turns while the view is shown.
 * {@link #reset()} puts the arc back at its starting angle.
 */
public class ENDownloadView extends View {
    private static final long TURN_MS = 1200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private long mStartTime;

    public ENDownloadView(Context context) {
        this(context, null);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mStartTime = System.currentTimeMillis();
    }

    public void reset() {
        mStartTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = Math.max(2f, size / 16f);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = size / 2f - stroke;
        mPaint.setStrokeWidth(stroke);
        mRect.set(cx - r, cy - r, cx + r, cy + r);

        mPaint.setColor(0x55FFFFFF);
        canvas.drawCircle(cx, cy, r, mPaint);

        mPaint.setColor(Color.WHITE);
        float a = r / 2f;
        canvas.drawLine(cx, cy - a, cx, cy + a, mPaint);
        canvas.drawLine(cx - a / 1.6f, cy + a - a / 1.6f, cx, cy + a, mPaint);
        canvas.drawLine(cx + a / 1.6f, cy + a - a / 1.6f, cx, cy + a, mPaint);

        // The arc starts turning when the view is built and keeps turning while the view is shown,
        // with no start call. The ENViews view only animates once its own start() has been called.
        long elapsed = (System.currentTimeMillis() - mStartTime) % TURN_MS;
        canvas.drawArc(mRect, -90f + 360f * elapsed / TURN_MS, 90f, false, mPaint);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
