/* Stand-in for the BottomBar library (not served by any registry): only the members this app calls. */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs (icon over title) read from an xml resource of the form
 * {@code <tabs><tab id="@+id/.." icon="@drawable/.." title="@string/.. or text"/>...</tabs>}.
 * One tab is selected (the first at start); selecting another, by tap or selectTabAtPosition,
 * tells the OnTabSelectListener its id.
 */
public class BottomBar extends LinearLayout {
    private static final float UNSELECTED_ALPHA = 0.5f;

    private final List<View> tabs = new ArrayList<>();
    private int selected = -1;
    private OnTabSelectListener listener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the tabs with those of xmlRes; the selection stays at the same position when it still exists. */
    public void setItems(int xmlRes) {
        removeAllViews();
        tabs.clear();
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad tabs xml resource " + xmlRes, e);
        }
        int keep = selected >= 0 && selected < tabs.size() ? selected : 0;
        selected = -1;
        if (!tabs.isEmpty()) {
            select(keep, false);
        }
    }

    private void addTab(XmlResourceParser parser) {
        int id = parser.getAttributeResourceValue(null, "id", View.NO_ID);
        int titleRes = parser.getAttributeResourceValue(null, "title", 0);
        String title = titleRes != 0 ? getResources().getString(titleRes) : parser.getAttributeValue(null, "title");
        int iconRes = parser.getAttributeResourceValue(null, "icon", 0);

        LinearLayout tab = new LinearLayout(getContext());
        tab.setId(id);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int pad = dp(6);
        tab.setPadding(0, pad, 0, pad);
        if (iconRes != 0) {
            Drawable icon = ContextCompat.getDrawable(getContext(), iconRes);
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(icon);
            tab.addView(image, new LayoutParams(dp(24), dp(24)));
        }
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setGravity(Gravity.CENTER);
        tab.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        final int position = tabs.size();
        tab.setOnClickListener(v -> select(position, true));
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Only stores the listener. The real BottomBar by default also calls it at once with the id of
     * the tab that is selected then, while this stub reports only later selections.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void selectTabAtPosition(int position) {
        if (position < 0 || position >= tabs.size()) {
            throw new IndexOutOfBoundsException("no tab at position " + position + " of " + tabs.size());
        }
        select(position, true);
    }

    /** Position of the tab with the given id, or -1. */
    public int findPositionForTabWithId(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == tabId) {
                return i;
            }
        }
        return -1;
    }

    private void select(int position, boolean notify) {
        if (position == selected) {
            return;
        }
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            tabs.get(i).setAlpha(i == position ? 1f : UNSELECTED_ALPHA);
        }
        if (notify && listener != null) {
            listener.onTabSelected(tabs.get(position).getId());
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
