package com.obnevan.widget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * 可展开/收起的文本: content longer than the max line count is cut to that many lines ending in
 * "…展开"; tapping 展开 shows it all followed by "收起", which folds it again. Content that fits is
 * shown as it is. Text size and colour come from the layout's android: attributes.
 */
class StretchyTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var content: CharSequence = ""
    private var maxLineCount = Int.MAX_VALUE
    private var expanded = false
    /** Width the shown text was laid out for; -1 forces a new layout. */
    private var laidOutWidth = -1

    init {
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
    }

    /** Shows new content folded. */
    fun setContent(content: String?) {
        this.content = content ?: ""
        expanded = false
        refresh()
    }

    fun setMaxLineCount(count: Int) {
        maxLineCount = if (count > 0) count else Int.MAX_VALUE
        refresh()
    }

    private fun refresh() {
        laidOutWidth = -1
        // Until the width is known the whole content is shown; onMeasure folds it.
        text = content
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val available = MeasureSpec.getSize(widthMeasureSpec) - compoundPaddingLeft - compoundPaddingRight
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0 && available != laidOutWidth) {
            laidOutWidth = available
            text = buildText(available)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun buildText(width: Int): CharSequence {
        val full = layoutOf(content, width)
        if (full.lineCount <= maxLineCount) return content
        if (expanded) return withToggle(SpannableStringBuilder(content).append("  "), FOLD)
        val lastLine = maxLineCount - 1
        val lineStart = full.getLineStart(lastLine)
        var end = full.getLineEnd(lastLine)
        val tailWidth = paint.measureText(ELLIPSIS + UNFOLD)
        // Drops characters (and the line break) from the last shown line until "…展开" fits after it.
        while (end > lineStart && (content[end - 1] == '\n' ||
                    paint.measureText(content, lineStart, end) + tailWidth > width)) {
            end--
        }
        return withToggle(SpannableStringBuilder(content.subSequence(0, end)).append(ELLIPSIS), UNFOLD)
    }

    private fun withToggle(text: SpannableStringBuilder, label: String): CharSequence {
        val start = text.length
        text.append(label)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                expanded = !expanded
                laidOutWidth = -1
                requestLayout()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = TOGGLE_COLOR
                ds.isUnderlineText = false
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    private fun layoutOf(text: CharSequence, width: Int): Layout =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                .setIncludePad(includeFontPadding)
                .build()
        } else {
            @Suppress("DEPRECATION")
            StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, includeFontPadding)
        }

    private companion object {
        const val ELLIPSIS = "…"
        const val UNFOLD = "展开"
        const val FOLD = "收起"
        val TOGGLE_COLOR = Color.parseColor("#0EA3E1")
    }
}
