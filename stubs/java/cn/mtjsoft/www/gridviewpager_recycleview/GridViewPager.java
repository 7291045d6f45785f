/* Stand-in for the GridViewPager library (not served by any registry): only the members this app calls. */
package cn.mtjsoft.www.gridviewpager_recycleview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A grid of icon+text cells, COLUMNS per row, all rows shown at once. show() builds the cells;
 * the app fills each through ImageTextLoaderInterface and hears taps through GridItemClickListener.
 */
public class GridViewPager extends LinearLayout {
    private static final int COLUMNS = 5;

    private int dataAllCount;
    private int textColor = Color.parseColor("#333333");
    private ImageTextLoaderInterface loader;
    private GridItemClickListener clickListener;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public GridViewPager setDataAllCount(int count) {
        dataAllCount = Math.max(0, count);
        return this;
    }

    public GridViewPager setImageTextLoaderInterface(ImageTextLoaderInterface loader) {
        this.loader = loader;
        return this;
    }

    public GridViewPager setGridItemClickListener(GridItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public GridViewPager setGridViewPagerBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    /** Colour of the cell texts, also applied to cells already shown. */
    public GridViewPager setTextColor(int color) {
        textColor = color;
        for (int r = 0; r < getChildCount(); r++) {
            LinearLayout row = (LinearLayout) getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                LinearLayout cell = (LinearLayout) row.getChildAt(c);
                if (cell.getChildCount() > 1) {
                    ((TextView) cell.getChildAt(1)).setTextColor(color);
                }
            }
        }
        return this;
    }

    /**
     * Lays out every cell at once, COLUMNS to a row, on one page that grows downwards; the
     * library's GridViewPager instead splits the items into pages that the user swipes through.
     */
    public void show() {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < dataAllCount; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(makeCell(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (row != null) {
            // keep cell widths equal in a short last row
            for (int i = row.getChildCount(); i < COLUMNS; i++) {
                row.addView(new LinearLayout(getContext()), new LayoutParams(0, 0, 1f));
            }
        }
    }

    private LinearLayout makeCell(final int index) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(8);
        cell.setPadding(0, pad, 0, pad);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(image, new LayoutParams(dp(44), dp(44)));
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setTextColor(textColor);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(4);
        cell.addView(text, lp);
        if (loader != null) {
            loader.displayImageText(image, text, index);
        }
        cell.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.click(index);
            }
        });
        return cell;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /** Fills the image and text of the cell at position. */
    public interface ImageTextLoaderInterface {
        void displayImageText(ImageView imageView, TextView textView, int position);
    }

    public interface GridItemClickListener {
        void click(int position);
    }
}
