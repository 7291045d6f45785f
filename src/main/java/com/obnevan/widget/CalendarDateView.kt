/*
 * A month pager with CENTER pages on each side of the current month. MonthPagerAdapter builds a
 * MonthView for each page the ViewPager asks for and records it in months by position. Page
 * selection and notifyDataSetChanged reach the built months through that map. setAdapter stores
 * the cell adapter before creating the pager adapter, so each month fills its cells as soon as it
 * is constructed.
 */
package com.obnevan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.codbking.calendar.CaledarAdapter
import com.codbking.calendar.CalendarBean
import com.codbking.calendar.CalendarUtil
import java.util.Date

/**
 * 月历: a pager of month grids (6 weeks of 7 days, Sunday first), starting at the current month and
 * swipeable to earlier and later months. The day cells come from the [CaledarAdapter]; tapping one
 * selects it and reports it to the [OnItemClickListener], and turning to another month reports
 * that month's first day the same way. adapter!!.notifyDataSetChanged() refills every built month.
 */
class CalendarDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, bean: CalendarBean)
    }

    /**
     * Cell provider for every month. It is null until setAdapter runs, and months built while it
     * is null stay empty.
     */
    private var cellAdapter: CaledarAdapter? = null
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Holds only the pages the ViewPager currently keeps: instantiateItem adds them and
     * destroyItem removes them.
     */
    private val months = HashMap<Int, MonthView>()
    /** {year, month} of page [CENTER]. */
    private val today = CalendarUtil.getYMD(Date())

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            // Selects the first day whose mothFlag is 0 and reports it. A page that is not built
            // yet is skipped.
            override fun onPageSelected(position: Int) {
                months[position]?.selectFirstDay()
            }
        })
    }

    /**
     * Overloads ViewPager.setAdapter(PagerAdapter). Setting currentItem to CENTER opens the
     * current month.
     */
    fun setAdapter(adapter: CaledarAdapter) {
        cellAdapter = adapter
        setAdapter(MonthPagerAdapter())
        currentItem = CENTER
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /** Takes the height of the tallest built month unless the layout fixes it. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var spec = heightMeasureSpec
        // Only the months currently attached are measured, so the height can change as pages come
        // and go. With no children, the parent's spec is used unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            var height = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                height = maxOf(height, child.measuredHeight)
            }
            if (height > 0) spec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, spec)
    }

    private inner class MonthPagerAdapter : PagerAdapter() {
        /**
         * That is 2401 pages, 1200 on each side of the current month.
         */
        override fun getCount() = CENTER * 2 + 1

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Month index counted from year 0, so page CENTER is the current month.
            val index = today[0] * 12 + today[1] - 1 + position - CENTER
            val view = MonthView(context, index / 12, index % 12 + 1)
            months[position] = view
            container.addView(view)
            return view
        }

        /**
         * Removing the entry keeps refreshes and page selection off views that are no longer
         * attached.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            months.remove(position)
            container.removeView(obj as View)
        }

        /**
         * The default getItemPosition keeps existing pages, so super alone would not redraw them;
         * fill() refreshes each built month in place.
         */
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
            months.values.forEach { it.fill() }
        }
    }

    private inner class MonthView(context: Context, year: Int, month: Int) : ViewGroup(context) {
        /**
         * The length of this list sets how many cells and rows the month has.
         */
        private val days: List<CalendarBean> = CalendarUtil.getMonthOfDayList(year, month)

        init {
            fill()
        }

        /** Makes each cell, handing the adapter the cell's current view to refill. */
        fun fill() {
            val adapter = cellAdapter ?: return
            days.forEachIndexed { i, bean ->
                val old = if (i < childCount) getChildAt(i) else null
                // The current cell is offered for reuse. If the adapter returns another view, that
                // view replaces the cell at i and is first detached from any parent, because
                // addView throws for a child that already has one.
                val cell = adapter.getView(old, this, bean)
                if (cell !== old) {
                    if (old != null) removeViewAt(i)
                    (cell.parent as? ViewGroup)?.removeView(cell)
                    addView(cell, i)
                }
                // The listener is set again on every fill, so a reused or replaced cell always
                // selects its own index.
                cell.setOnClickListener { select(i) }
            }
        }

        fun selectFirstDay() {
            // indexOfFirst gives -1 when no day matches, and then nothing is selected.
            val first = days.indexOfFirst { it.mothFlag == 0 }
            if (first >= 0) select(first)
        }

        private fun select(i: Int) {
            // Only this month's cells are changed; cells in other pages keep their selected state.
            for (c in 0 until childCount) getChildAt(c).isSelected = c == i
            onItemClickListener?.onItemClick(getChildAt(i), i, days[i])
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // Integer division: 1080 / 7 = 154, which leaves 2 px unused at the right.
            val cellWidth = width / COLUMNS
            var rowHeight = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val lp = child.layoutParams
                // A fixed layout width is capped at the cell width. A fixed height is used
                // exactly; otherwise the cell takes its natural height.
                val w = if (lp != null && lp.width > 0) minOf(lp.width, cellWidth) else cellWidth
                val h = if (lp != null && lp.height > 0) MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), h)
                rowHeight = maxOf(rowHeight, child.measuredHeight)
            }
            // Rows are rounded up: 42 cells give 6 rows and 35 give 5.
            val rows = (childCount + COLUMNS - 1) / COLUMNS
            setMeasuredDimension(width, resolveSize(rows * rowHeight, heightMeasureSpec))
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            if (childCount == 0) return
            // Layout works from the real bounds, so any height beyond rows × rowHeight is shared
            // out among the rows.
            val cellWidth = (r - l) / COLUMNS
            val rows = (childCount + COLUMNS - 1) / COLUMNS
            val rowHeight = (b - t) / rows
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Each cell view is centred in its grid square.
                val left = (i % COLUMNS) * cellWidth + (cellWidth - child.measuredWidth) / 2
                val top = (i / COLUMNS) * rowHeight + (rowHeight - child.measuredHeight) / 2
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            }
        }
    }

    private companion object {
        const val COLUMNS = 7
        /** Pages each side of the current month (100 years). */
        const val CENTER = 1200
    }
}
