/* Stand-in for the Android-PickerView / WheelView library (not served by any registry): only the members this app calls. */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Year / month / day / hour / minute / second wheels (those asked for by setType) within the range
 * of setRangDate. Changing a wheel refits the lower wheels (e.g. the number of days of the month)
 * and tells OnTimeSelectChangeListener the new date. Made by TimePickerBuilder.build().
 */
public class TimePickerView {
    /** Tag of the view in a custom layout that receives the wheels. */
    public static final String TAG_WHEELS = "timepicker";
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectChangeListener changeListener;
    private final ViewGroup decorView;
    private final View rootView;
    private final WheelView[] wheels = new WheelView[6];
    private final int[] values;
    private final int[] startValues;
    private final int[] endValues;
    private final int[] lo = new int[6];
    private final int[] hi = {-1, -1, -1, -1, -1, -1};

    public TimePickerView(Context context, final OnTimeSelectListener selectListener,
                          OnTimeSelectChangeListener changeListener, int layoutRes, CustomListener customListener,
                          Calendar startDate, Calendar endDate, Calendar date, boolean[] type,
                          ViewGroup decorView, Integer bgColor) {
        this.context = context;
        this.changeListener = changeListener;
        this.decorView = decorView;
        Calendar start = startDate != null ? startDate : defaultCalendar(1900, 0, 1, 0, 0, 0);
        Calendar end = endDate != null ? endDate : defaultCalendar(2100, 11, 31, 23, 59, 59);
        if (end.before(start)) {
            Calendar t = start;
            start = end;
            end = t;
        }
        startValues = toValues(start);
        endValues = toValues(end);
        values = toValues(date != null ? date : Calendar.getInstance());

        View root;
        if (layoutRes != 0) {
            root = LayoutInflater.from(context).inflate(layoutRes, decorView, false);
        } else {
            // With no custom layout, this stub builds only a confirm text. The library's default
            // layout instead has a top bar with both a cancel and a confirm button.
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            TextView confirm = new TextView(context);
            confirm.setText("确定");
            confirm.setGravity(Gravity.END);
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            confirm.setPadding(pad, pad, pad, pad);
            confirm.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onTimeSelect(getDate(), v);
                }
                dismiss();
            });
            box.addView(confirm);
            root = box;
        }
        if (!(root instanceof ViewGroup)) {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.addView(root);
            root = box;
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int f = 0; f < 6; f++) {
            final int field = f;
            WheelView wheel = new WheelView(context);
            wheel.setCyclic(false);
            wheel.setVisibility(type[f] ? View.VISIBLE : View.GONE);
            wheel.setOnItemSelectedListener(index -> onWheelChanged(field, index));
            wheels[f] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // The wheels go into the view tagged TAG_WHEELS, or else straight into the root. The
        // library instead looks up the view with the id timepicker in the layout and puts the
        // wheels there.
        View holder = root.findViewWithTag(TAG_WHEELS);
        ViewGroup target = holder instanceof ViewGroup ? (ViewGroup) holder : (ViewGroup) root;
        target.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (bgColor != null) {
            root.setBackgroundColor(bgColor);
        }
        rootView = root;
        refit();
        if (customListener != null) {
            customListener.customLayout(root);
        }
    }

    /** Adds the picker to the decor view (or else the activity's content view). */
    public void show() {
        if (rootView.getParent() != null) {
            return;
        }
        ViewGroup parent = decorView;
        if (parent == null && context instanceof Activity) {
            // With no decor view given, this stub falls back to the activity's content view. The
            // library uses the decor view of the activity's window.
            parent = ((Activity) context).findViewById(android.R.id.content);
        }
        if (parent != null) {
            parent.addView(rootView);
        }
    }

    private void dismiss() {
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        return c.getTime();
    }

    private void onWheelChanged(int field, int index) {
        values[field] = lo[field] + index;
        refit();
        if (changeListener != null) {
            changeListener.onTimeSelectChanged(getDate());
        }
    }

    /** Works out each wheel's range from the wheels above it and the date range, and keeps values inside. */
    private void refit() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int f = 0; f < 6; f++) {
            int min = f == 1 || f == 2 ? 1 : 0;
            int max;
            switch (f) {
                case 0: max = 9999; break;
                case 1: max = 12; break;
                case 2: max = daysInMonth(values[0], values[1]); break;
                case 3: max = 23; break;
                default: max = 59; break;
            }
            if (atStart) {
                min = Math.max(min, startValues[f]);
            }
            if (atEnd) {
                max = Math.min(max, endValues[f]);
            }
            max = Math.max(min, max);
            values[f] = Math.max(min, Math.min(max, values[f]));
            atStart &= values[f] == startValues[f];
            atEnd &= values[f] == endValues[f];
            if (min != lo[f] || max != hi[f]) {
                lo[f] = min;
                hi[f] = max;
                List<String> items = new ArrayList<>(max - min + 1);
                for (int v = min; v <= max; v++) {
                    items.add(v + LABELS[f]);
                }
                wheels[f].setAdapter(new ArrayWheelAdapter<>(items));
            }
            if (wheels[f].getCurrentItem() != values[f] - min) {
                wheels[f].setCurrentItem(values[f] - min);
            }
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int[] toValues(Calendar c) {
        int[] v = new int[6];
        for (int f = 0; f < 6; f++) {
            v[f] = c.get(FIELDS[f]) + (f == 1 ? 1 : 0);
        }
        return v;
    }

    private static Calendar defaultCalendar(int y, int m, int d, int h, int min, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d, h, min, s);
        return c;
    }
}
