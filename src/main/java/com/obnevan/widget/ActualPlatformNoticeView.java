/*
 * Shows a one-line notice that scrolls vertically. A ViewFlipper inflated from a layout cycles
 * through one TextView per supplied string, sliding each text in from the bottom and out through
 * the top. The flipper starts cycling at construction, before any text exists.
 * setTextArraysAndClickListener fills it later, and a tap on the flipper reports the list index of
 * the text currently shown to the registered listener. releaseResources stops the cycling and
 * drops the inflated views.
 */
package com.obnevan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.obnevan.R;

import java.util.ArrayList;
import java.util.List;

public class ActualPlatformNoticeView extends LinearLayout {

    private Context mContext;
    private View marqueeTextView;
    private ViewFlipper viewFlipper;
    private List<String> textArrays = new ArrayList<>();
    /**
     * Loop index for initMarqueeTextView, reset to 0 at the start of every fill.
     */
    private int i = 0;
    private ActualPlatformNoticeView.MarqueeTextViewClickListener marqueeTextViewClickListener;


    public ActualPlatformNoticeView(Context context) {
        super(context);
        this.mContext = context;
        initBasicView();
    }

    public ActualPlatformNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initBasicView();
    }

    /**
     * Replaces the texts and rebuilds the flipper's children; the click listener is set separately
     * through setMarqueeTextViewClickListener.
     */
    public void setTextArraysAndClickListener(List<String> textArrays) {
        this.textArrays = textArrays;
        initMarqueeTextView(textArrays);
    }

    public void initBasicView() {
        marqueeTextView = LayoutInflater.from(mContext).inflate(R.layout.layout_actual_platform_notice, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(marqueeTextView, params);
        viewFlipper = marqueeTextView.findViewById(R.id.viewFlipper);
        Animation in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom_app);
        Animation out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_top_app);
        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
        viewFlipper.startFlipping();

        // At construction textArrays is still the empty list, so this returns early and the
        // flipper has no children until texts are supplied.
        initMarqueeTextView(textArrays);
    }


    public void initMarqueeTextView(final List<String> textArrays) {
        if (textArrays == null) {
            return;
        }
        if (textArrays.size() == 0) {
            return;
        }
        i = 0;
        // Clearing first makes each call replace the previous texts rather than append to them.
        viewFlipper.removeAllViews();
        while (i < textArrays.size()) {
            TextView textView = new TextView(mContext);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.c333333));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setText(textArrays.get(i));
            // single line, truncated with an ellipsis
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The tag stores the list index. With three strings the children carry 0, 1 and 2, and
            // the click handler reads the tag back from whichever child is showing.
            textView.setTag(i);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            viewFlipper.addView(textView, params);
            i++;
        }
        // A single listener sits on the flipper rather than on each TextView; if the second text
        // is on screen when tapped, the listener receives 1.
        viewFlipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marqueeTextViewClickListener != null) {
                    marqueeTextViewClickListener.onClick((int) viewFlipper.getCurrentView().getTag());
                }
            }
        });

    }

    public void releaseResources() {
        if (marqueeTextView != null) {
            if (viewFlipper != null) {
                viewFlipper.stopFlipping();
                viewFlipper.removeAllViews();
                viewFlipper = null;
            }
            marqueeTextView = null;
        }
    }

    public void setMarqueeTextViewClickListener(ActualPlatformNoticeView.MarqueeTextViewClickListener marqueeTextViewClickListener) {
        this.marqueeTextViewClickListener = marqueeTextViewClickListener;
    }

    public interface MarqueeTextViewClickListener {
        /**
         * 跑马灯第几条文本被点击了
         *
         * @param position
         */
        void onClick(int position);
    }
}
