package com.obnevan.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本拼接工具: a chain of text segments, each styled by the setters that follow it.
 * <pre>
 * RxTextTool.getBuilder("", ctx).setBold().setAlign(ALIGN_CENTER)
 *     .append("¥").setProportion(0.8f)
 *     .append("99.00").setProportion(1.4f)
 *     .into(textView)
 * </pre>
 * A setter styles the segment last given (getBuilder's text or the last append). Styles set while
 * that first segment is still empty (the usual getBuilder("")) apply to the whole text instead, so
 * the example above is bold and centred throughout, with "¥" at 0.8 and "99.00" at 1.4 scale.
 */
public class RxTextTool {

    private RxTextTool() {
    }

    public static Builder getBuilder(CharSequence text, Context context) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        /** Spans of finished segments, applied after the whole-text ones so they win on conflict. */
        private final List<Object[]> segmentSpans = new ArrayList<>();
        private final List<Object> wholeSpans = new ArrayList<>();
        private CharSequence current;
        private boolean head = true;

        private boolean bold;
        private float proportion = -1f;
        private Integer foregroundColor;
        private Layout.Alignment align;

        private Builder(CharSequence text) {
            current = text == null ? "" : text;
        }

        /** Finishes the current segment and starts a new one with these characters. */
        public Builder append(CharSequence text) {
            flush();
            current = text == null ? "" : text;
            return this;
        }

        /** Text size of the current segment relative to the TextView's size, e.g. 0.8f. */
        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            return this;
        }

        public Builder setBold() {
            bold = true;
            return this;
        }

        public Builder setAlign(Layout.Alignment align) {
            this.align = align;
            return this;
        }

        /** Finishes the chain and shows the result in textView (nothing happens for null). */
        public SpannableStringBuilder into(TextView textView) {
            flush();
            int length = text.length();
            for (Object span : wholeSpans) {
                text.setSpan(span, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            for (Object[] s : segmentSpans) {
                text.setSpan(s[0], (Integer) s[1], (Integer) s[2], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            wholeSpans.clear();
            segmentSpans.clear();
            if (textView != null) {
                textView.setText(text);
            }
            return text;
        }

        private void flush() {
            int start = text.length();
            text.append(current);
            int end = text.length();
            boolean whole = head && start == end;
            head = false;
            List<Object> spans = new ArrayList<>();
            if (bold) spans.add(new StyleSpan(Typeface.BOLD));
            if (proportion >= 0f) spans.add(new RelativeSizeSpan(proportion));
            if (foregroundColor != null) spans.add(new ForegroundColorSpan(foregroundColor));
            if (align != null) spans.add(new AlignmentSpan.Standard(align));
            for (Object span : spans) {
                if (whole) {
                    wholeSpans.add(span);
                } else if (end > start) {
                    segmentSpans.add(new Object[]{span, start, end});
                }
            }
            bold = false;
            proportion = -1f;
            foregroundColor = null;
            align = null;
            current = "";
        }
    }
}
