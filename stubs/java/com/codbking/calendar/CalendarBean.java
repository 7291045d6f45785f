/* Stand-in for the codbking calendar library (not served by any registry): only the members this app calls. */
package com.codbking.calendar;

/** One day cell of a month grid. moth is 1-12; mothFlag is -1 (previous month), 0 (this month) or 1 (next month). */
public class CalendarBean {
    public int year;
    public int moth;
    public int day;
    public int mothFlag;

    public CalendarBean(int year, int moth, int day) {
        this.year = year;
        this.moth = moth;
        this.day = day;
    }
}
