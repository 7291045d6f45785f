package com.obnevan.utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 服务端时间的显示格式化。接受的输入：毫秒或秒时间戳、"yyyy-MM-dd HH:mm:ss"（可无秒）、
 * ISO-8601（"2021-03-05T10:20:30"，可带毫秒、"Z" 或 "+0800" 时区，带时区的转成本地时间）。
 * 为空返回 ""；无法解析时原样返回。
 */
object TimeUtils {

    private val PATTERNS = arrayOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
        "yyyy-MM-dd'T'HH:mm:ssZ",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd HH:mm",
        "yyyy/MM/dd HH:mm:ss"
    )

    /** 格式化为 "yyyy-MM-dd HH:mm:ss" **/
    fun dateFormat(time: String?): String = format(time, "yyyy-MM-dd HH:mm:ss")

    /** 格式化为当天的时刻 "HH:mm"，用于行程的起止时间 **/
    fun dealDateFormat(time: String?): String = format(time, "HH:mm")

    private fun format(time: String?, outPattern: String): String {
        val text = time?.trim()
        if (text.isNullOrEmpty()) return ""
        val date = parse(text) ?: return text
        return SimpleDateFormat(outPattern, Locale.CHINA).format(date)
    }

    private fun parse(text: String): Date? {
        val number = text.toLongOrNull()
        if (number != null) {
            // 10 位左右为秒，13 位左右为毫秒
            return Date(if (number < 100_000_000_000L) number * 1000 else number)
        }
        // "Z" 和 "+08:00" 统一成 SimpleDateFormat 的 Z 能解析的 "+0000"、"+0800"
        val normalized = text
            .replace(Regex("Z$"), "+0000")
            .replace(Regex("([+-]\\d{2}):(\\d{2})$"), "$1$2")
        for (pattern in PATTERNS) {
            val format = SimpleDateFormat(pattern, Locale.CHINA)
            format.isLenient = false
            val position = ParsePosition(0)
            val date = format.parse(normalized, position)
            if (date != null && position.index == normalized.length) return date
        }
        return null
    }
}
