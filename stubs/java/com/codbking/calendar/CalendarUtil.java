/* Stand-in for the codbking calendar library (not served by any registry): only the members this app calls. */
package com.codbking.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtil {
    private CalendarUtil() {
    }

    /** {year, month 1-12, day of month} of date in the default time zone. */
    public static int[] getYMD(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * The 42 cells (6 weeks, Sunday first) of the grid of month (1-12) of year: the tail of the
     * previous month (mothFlag -1), the month itself (0) and the head of the next month (1).
     */
    public static List<CalendarBean> getMonthOfDayList(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        c.add(Calendar.DAY_OF_MONTH, -lead);
        List<CalendarBean> days = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH) + 1;
            CalendarBean bean = new CalendarBean(y, m, c.get(Calendar.DAY_OF_MONTH));
            bean.mothFlag = (y * 12 + m) < (year * 12 + month) ? -1 : (y * 12 + m) > (year * 12 + month) ? 1 : 0;
            days.add(bean);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
