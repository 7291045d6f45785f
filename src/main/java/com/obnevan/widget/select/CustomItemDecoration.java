/*
 * Draws group headers for a vertical RecyclerView, using a callback that gives a group id and a
 * group name for each adapter position. getItemOffsets reserves titleHeight above every item that
 * starts a group. onDraw paints a header into that gap behind the items. onDrawOver paints the
 * first visible item's header on top, at the list's top padding. All three rely on isGroupStart,
 * which compares the ids of neighbouring positions, so the callback must answer for every position
 * the adapter holds.
 */
package com.obnevan.widget.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ================================================
 * 分组标题(悬停): a title bar above the first item of each group of a vertical list, and the
 * current group's title pinned to the top of the list, pushed up by the next group's bar.
 * Items belong to the same group while the callback gives them the same group id.
 * ================================================
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    public interface TitleDecorationCallback {
        String getGroupId(int position);

        String getGroupName(int position);
    }

    private final TitleDecorationCallback callback;
    /**
     * Header height is 28dp cast down to whole pixels, for example 84 at density 3. The same value
     * sizes both the reserved gap and the drawn bar, so the bar exactly fills the gap.
     */
    private final int titleHeight;
    private final int textPadding;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public CustomItemDecoration(Context context, TitleDecorationCallback callback) {
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (28 * density);
        textPadding = (int) (15 * density);
        backgroundPaint.setColor(Color.parseColor("#F5F5F5"));
        textPaint.setColor(Color.parseColor("#666666"));
        // Text size uses scaledDensity, so it follows the user's font scale, while the bar height
        // uses density and does not.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    private boolean isGroupStart(int position) {
        if (position == 0) {
            return true;
        }
        // TextUtils.equals treats two null ids as equal, so neighbouring items with null ids stay
        // in one group.
        return !TextUtils.equals(callback.getGroupId(position - 1), callback.getGroupId(position));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Children reporting NO_POSITION, such as items being removed, get no gap.
        if (position != RecyclerView.NO_POSITION && isGroupStart(position)) {
            outRect.set(0, titleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isGroupStart(position)) {
                // The bottom edge sits just above the child, minus its top margin, so the header
                // fills the gap that getItemOffsets reserved.
                int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                drawTitle(c, left, right, bottom - titleHeight, bottom, callback.getGroupName(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int top = parent.getPaddingTop();
        // With no adapter the count is 0, which skips the push-up step and keeps the pinned header
        // at the top padding.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // The last item of a group pushes the pinned title up as the next group's bar arrives.
        if (position + 1 < count && isGroupStart(position + 1) && first.getBottom() < top + titleHeight) {
            // Example: titleHeight 84, top padding 0 and the first item's bottom at 50 give a top
            // of -34, so the pinned bar slides up as the next group's header comes in under it.
            top = first.getBottom() - titleHeight;
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top,
                top + titleHeight, callback.getGroupName(position));
    }

    private void drawTitle(Canvas c, int left, int right, int top, int bottom, String title) {
        c.drawRect(left, top, right, bottom, backgroundPaint);
        // A null group name still draws the empty background bar.
        if (title == null) {
            return;
        }
        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        // drawText takes a baseline, so it is set at the bar's middle plus half the text height.
        // Example: a bar 84 high with text 30 high puts the baseline at top + 57.
        c.drawText(title, left + textPadding, top + (bottom - top + textBounds.height()) / 2f, textPaint);
    }
}
