/* Stand-in for com.i.baselibrary (a private library no registry serves): only the members this app calls. */
package com.i.baselibrary.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical divider: a gap of size px below every row but the last, filled with color (left and
 * right inset by padding px). A transparent color gives plain spacing.
 */
public class CommItemDecoration extends RecyclerView.ItemDecoration {
    private final int size;
    private final int padding;
    private final Paint paint = new Paint();

    private CommItemDecoration(int color, int size, int padding) {
        this.size = size;
        this.padding = padding;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public static CommItemDecoration createVertical(Context context, int color, int size) {
        return new CommItemDecoration(color, size, 0);
    }

    public static CommItemDecoration createVertical(Context context, int color, int size, int padding) {
        return new CommItemDecoration(color, size, padding);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, position == RecyclerView.NO_POSITION || isInLastRow(parent, position, state.getItemCount()) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (size <= 0 || paint.getAlpha() == 0) {
            return;
        }
        int left = parent.getPaddingLeft() + padding;
        int right = parent.getWidth() - parent.getPaddingRight() - padding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isInLastRow(parent, position, state.getItemCount())) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    private static boolean isInLastRow(RecyclerView parent, int position, int count) {
        int span = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int lastRowSize = count % span == 0 ? span : count % span;
        return position >= count - lastRowSize;
    }
}
