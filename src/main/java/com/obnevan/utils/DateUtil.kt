/*
 * Converts between Date objects, millisecond timestamps and strings in fixed patterns, and derives
 * day-based values such as today checks, single-day ranges and the current Monday-to-Sunday week.
 * All functions sit in the companion object and share only two per-thread SimpleDateFormat
 * instances, one full date-time and one date-only, used by toDate, toDate2 and the isToday checks;
 * other functions build a fresh formatter on every call. Parsing helpers turn failures into null
 * or 0 rather than throwing. Formatting uses the device's default time zone and locale.
 */
package com.obnevan.utils

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DateUtil {

    companion object {

        /**
         * Each thread gets its own formatter because SimpleDateFormat keeps mutable state and is
         * not safe to share across threads; toDate parses with this full date-time pattern.
         */
        private val dateFormater: ThreadLocal<SimpleDateFormat> =
            object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue(): SimpleDateFormat {
                    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                }
            }

        /**
         * Date-only counterpart used by toDate2 and by both isToday checks to reduce each moment
         * to its calendar day before comparing.
         */
        private val dateFormater2: ThreadLocal<SimpleDateFormat> =
            object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue(): SimpleDateFormat {
                    return SimpleDateFormat("yyyy-MM-dd")
                }
            }

        /**
         * 将日期类型转化为字符串类型
         *
         * @param date
         * @return
         */
        fun getDateString(date: Date): String? {
            // A new formatter per call keeps this overload independent of the shared per-thread
            // ones; output is year, month and day joined by hyphens.
            val df = SimpleDateFormat("yyyy-MM-dd")
            return df.format(date)
        }

        /**
         * 将日期类型转化为字符串类型
         *
         * @param date
         * @return
         */
        fun getDatesString(date: Date): String? {
            // Drops the day, leaving only year and month.
            val df = SimpleDateFormat("yyyy-MM")
            return df.format(date)
        }

        /**
         * 将日期类型转化为字符串类型
         *
         * @param date
         * @param format
         * @return
         */
        fun getDateString(date: Date, format: String): String? {
            // The caller's pattern goes straight to the SimpleDateFormat constructor, which throws
            // IllegalArgumentException for an invalid pattern; the instance constants below list
            // patterns that can be passed here.
            val df = SimpleDateFormat(format)
            return df.format(date)
        }

        /**
         * 将int数值作为毫秒时间戳格式化为时分秒
         *
         * @param second
         * @return
         */
        fun getTime(second: Int): String {
            val df = SimpleDateFormat("HH:mm:ss")
            // format(Object) reads a Number as milliseconds since the epoch and renders the hour,
            // minute and second of that instant in the default time zone.
            return df.format(second)
        }

        /**
         * 按日期计算给定毫秒时间与当前时间的差值，差值毫秒数除以 60*60*1000
         */
        fun millisecondToHour(longs: Long): Long {
            val start = System.currentTimeMillis()
            val startDate = Date(longs)
            val endDate = Date(start)
            val formatter =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val startStr = formatter.format(startDate)
            val endStr = formatter.format(endDate)
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            // DateFormat.parse(String) stops at the end of the date pattern and ignores the rest,
            // so both values become midnight of their days and only whole-day differences remain;
            // 23:00 yesterday against 01:00 today still gives 24.
            val endTime = simpleDateFormat.parse(startStr)
            val startTime = simpleDateFormat.parse(endStr)

            // 60 * 60 * 1000 is an hour, so dates one day apart yield 86,400,000 / 3,600,000 =
            // 24. The result is positive when longs falls on an earlier date.
            val HOUR = (60 * 60 * 1000).toLong()
            return (startTime.time - endTime.time) / HOUR
        }

        /**
         * 将字符串转为时间戳
         */
        fun usYearTimeToLong(usTime: String?): Long {
            // TextUtils.isEmpty treats both null and an empty string as empty, so either yields 0
            // without any parse attempt.
            return if (TextUtils.isEmpty(usTime)) {
                0L
            } else try {
                // Input must follow yyyy-MM-dd HH:mm:ss; text that does not match raises
                // ParseException, which is printed and mapped to 0, the same value as empty input,
                // so callers cannot tell the two apart.
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .parse(usTime)
                    .time
            } catch (e: ParseException) {
                e.printStackTrace()
                0L
            }
        }

        /**
         * 毫秒值转带年日期
         * @param time
         * @return
         */
        fun getYearTimeStr(time: Long): String? {
            // The 年, 月 and 日 characters are literal text in the pattern, placed after year, month
            // and day.
            val df = SimpleDateFormat("yyyy年MM月dd日")
            return df.format(Date(time))
        }

        /**
         * 得到 dayNum 天前那一天的起止时间戳（00:00:00 与 23:59:59）
         *
         * @return
         */
        fun getTimeQuantum(time: Long, dayNum: Int): LongArray? {
            // Index 0 receives the start of the day and index 1 its end; this array is returned on
            // every path despite the nullable return type.
            val longs: LongArray = LongArray(2)
            val d = Date(time)
            var calendar: Calendar = GregorianCalendar()
            calendar.setTime(d)
            // Shifts by whole calendar days: dayNum 0 keeps the day of time, 1 gives the day
            // before, and a negative value moves forward.
            calendar.add(Calendar.DATE, -dayNum)

            // MILLISECOND is reset too, so both bounds fall on whole seconds.
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0

            longs[0] = calendar.time.time

            // The same calendar is reused, so MILLISECOND is still 0 and the end bound sits one
            // second before the next day's start bound.
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59

            longs[1] = calendar.time.time
            return longs
        }

        /**
         * 判断是否为今天
         * 传入的 时间格式 必须是yyyy-MM-dd HH:mm:ss 这样的格式，才能够进行判断
         *
         * @param sdate
         * @return boolean
         */
        fun isToday(sdate: String): Boolean {
            var b = false
            // toDate returns null when sdate does not match the full date-time pattern, which
            // makes the result false instead of throwing.
            val time = toDate(sdate)
            val today = Date()
            if (time != null) {
                // Both instants are reduced to date-only strings, so any two times on the same
                // calendar day compare equal.
                val nowDate: String = dateFormater2.get()!!.format(today)
                val timeDate: String = dateFormater2.get()!!.format(time)
                if (nowDate == timeDate) {
                    b = true
                }
            }
            return b
        }

        /**
         * 判断是否为今天
         * 传入的 时间格式 必须是yyyy-MM-dd这样的格式，才能够进行判断
         *
         * @param sdate
         * @return boolean
         */
        fun isToday2(sdate: String): Boolean {
            var b = false
            // Same check as isToday, but only the date-only pattern is required; a string with a
            // time part still passes because parse ignores trailing text.
            val time = toDate2(sdate)
            val today = Date()
            if (time != null) {
                val nowDate: String = dateFormater2.get()!!.format(today)
                val timeDate: String = dateFormater2.get()!!.format(time)
                if (nowDate == timeDate) {
                    b = true
                }
            }
            return b
        }

        /**
         * 毫秒数转换普通年月日时分秒
         */
        fun milliToYearTime(time: Long): String {
            // The output is in the pattern toDate and usYearTimeToLong parse, but milliseconds are
            // dropped, so a round trip lands on the whole second.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return df.format(Date(time))
        }

        /**
         * 将字符串转为时间类型
         * 传入的 时间格式 必须是yyyy-MM-dd HH:mm:ss这样的格式，才能解析
         *
         * @param sdate
         * @return
         */
        fun toDate(sdate: String): Date? {
            var date: Date?
            try {
                // The safe call does not short-circuit because initialValue always supplies a
                // formatter; a ParseException becomes null.
                date = dateFormater.get()?.parse(sdate)
            } catch (e: ParseException) {
                date = null
            }
            return date
        }

        /**
         * 将字符串转为时间类型
         * 2018-06-06
         * @param sdate
         * @return
         */
        fun toDate2(sdate: String): Date? {
            var date: Date?
            try {
                date = dateFormater2.get()?.parse(sdate)
            } catch (e: ParseException) {
                date = null
            }
            return date
        }

        /**
         * 获取昨天的日期 0点
         *
         * @return
         */
        fun getStartTime(): String? {
            val calendar = GregorianCalendar()
            // GregorianCalendar() starts at the current moment; moving back one day and zeroing
            // the time fields gives yesterday at midnight, formatted with a 00:00:00 time part.
            calendar.add(Calendar.DATE, -1)
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            val date: Date = calendar.time
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
        }

        /**
         * 获取本周的日期集合（周一到周日）
         *
         * @return
         */
        fun getDatesByWeek(): List<String>? {
            val list: MutableList<String> = ArrayList()
            val format = SimpleDateFormat("yyyy-MM-dd")
            //起始日期:
            val calendar = Calendar.getInstance()
            // Steps back one day at a time until Monday: none on a Monday, two on a Wednesday, six
            // on a Sunday, so the week is Monday-based whatever the locale's first weekday.
            while (true) {
                if (calendar[Calendar.DAY_OF_WEEK] == Calendar.MONDAY) {
                    // Seven iterations add Monday through Sunday as date-only strings, advancing
                    // the calendar after each.
                    for (i in 0..6) {
                        list.add(format.format(calendar.time))
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                    }
                    break
                }
                // Adding -1 to DAY_OF_WEEK moves the date back one day, crossing month and year
                // boundaries as needed.
                calendar.add(Calendar.DAY_OF_WEEK, -1)
            }
            return list
        }

        fun formatTaskSignDate(s: String): String? {
            // Input uses the date-only pattern; today's date becomes 今天 and any other day becomes
            // month and day joined by a slash.
            return if (isToday2(s)) {
                "今天"
            } else justForTaskSign(s)
        }

        private fun justForTaskSign(time: String): String? {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd")
            val outputFormat = SimpleDateFormat("MM/dd")
            // Unparseable input returns null here, after isToday2 has already returned
            // false for it.
            val date: Date = try {
                inputFormat.parse(time)
            } catch (e: ParseException) {
                null
            } ?: return null
            return outputFormat.format(date)
        }
    }

    /**
     * 各种日期时间格式
     */
    val DATE_FORMAT = "yyyy-MM-dd"
    /**
     * These patterns are instance properties rather than companion members, so reading them needs
     * a DateUtil() instance; TIME_FORMAT and DATE_FORMAT match the patterns parsed by toDate and
     * toDate2.
     */
    val TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
    val FORMAT_YYYY_MM = "yyyy-MM"
    val FORMAT_YYYY = "yyyy"
    val FORMAT_HH_MM = "HH:mm"
    val FORMAT_HH_MM_SS = "HH:mm:ss"
    val FORMAT_MM_SS = "mm:ss"
    val FORMAT_MM_DD_HH_MM = "MM-dd HH:mm"
    val FORMAT_MM_DD_HH_MM_SS = "MM-dd HH:mm:ss"
    val FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm"
    val FORMAT_YYYY2MM2DD = "yyyy.MM.dd"
    val FORMAT_YYYY2MM2DD_HH_MM = "yyyy.MM.dd HH:mm"
    val FORMAT_MMCDD_HH_MM = "MM月dd日 HH:mm"
    val FORMAT_MMCDD = "MM月dd日"
    val FORMAT_YYYYCMMCDD = "yyyy年MM月dd日"
}
