/*
 * Provides String extension functions for several jobs: checking integers, phone numbers, plate
 * numbers, URLs and emoji; reformatting date strings; masking phone and card numbers; trimming
 * decimals; splitting routes of the form page?key=value&key=value; and computing MD5 hex digests.
 * The functions are independent and keep no state between calls, each building its formatter,
 * pattern or digest afresh. Most accept a nullable receiver. When the input is null or does not
 * parse, they fall back to an empty string, "0", false or the input itself instead of throwing.
 * Top-level wrappers at the end expose several of them as plain functions.
 */
package com.obnevan.utils

import java.math.BigInteger
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.regex.Pattern

import okio.internal.commonAsUtf8ToByteArray

/** 是否为整数 **/
fun String.isNumeric(): Boolean {
    // Allows an optional leading minus followed by one or more digits; matches() requires the
    // whole string, so "12a" and "" are false.
    val pattern: Pattern = Pattern.compile("^-?[0-9]+")
    return pattern.matcher(this).matches()
}

/** 是否是手机号码 **/
fun String.isMobile(): Boolean {
    // Exactly 11 digits: a three-digit prefix from the listed ranges followed by eight digits,
    // e.g. "13812345678" matches while "12012345678" does not.
    val isMobileExp: String = "^((13[0-9])|(14[5,7,9])|(15[0-3,5-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[1,8,9]))\\d{8}$"
    val pattern = Pattern.compile(isMobileExp)
    return pattern.matcher(this).matches()
}

/** 是否可能是手机号码而已 **/
fun String.maybePhone(): Boolean = if (isNumeric() && (length in 7..11) && startsWith("1")) true else false

/** 是否可能是车牌而已 **/
fun String.maybePlant(): Boolean {
    return Regex("^(([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z](([0-9]{5}[DF])|([DF]([A-HJ-NP-Z0-9])[0-9]{4})))|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳使领]))$")
        .matches(this)
}

/** 把时间转化为yyyy-MM-dd HH:mm:ss样式 **/
fun String.formatDate(): String {
    // parse reads only as much text as the pattern needs, so trailing milliseconds or a zone
    // suffix are ignored: "2017-04-11T20:25:01.000Z" becomes "2017-04-11 20:25:01".
    val iFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss") // 输入时间格式
    val oFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss") // 输出时间格式
    try {
        val upDate: Date? = iFmt.parse(this)
        return oFmt.format(upDate!!)
    } catch (e: Exception) {
        // Input without the 'T' layout, including a plain "2017-04-11 20:25:01", comes back
        // unchanged.
        return this
    }
}

/** 把yyyy-MM-dd HH:mm:ss样式时间转成yyyy-MM-dd **/
fun String?.formatDateYMD(): String {
    val iFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss") // 输入时间格式
    val oFmt = SimpleDateFormat("yyyy-MM-dd") // 输出时间格式
    try {
        // A null receiver makes parse throw, so the catch turns it into an empty string;
        // "2017-04-11 20:25:01" gives "2017-04-11".
        val upDate: Date? = iFmt.parse(this)
        return oFmt.format(upDate!!)
    } catch (e: Exception) {
        return this ?: ""
    }
}

/** 把yyyy-MM-dd HH:mm:ss样式时间转成yyyy.MM.dd **/
fun String?.formatDatePoint(): String {
    val iFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss") // 输入时间格式
    val oFmt = SimpleDateFormat("yyyy.MM.dd") // 输出时间格式
    try {
        // Same flow as formatDateYMD but with dots: "2017-04-11 20:25:01" gives "2017.04.11".
        val upDate: Date? = iFmt.parse(this)
        return oFmt.format(upDate!!)
    } catch (e: Exception) {
        return this ?: ""
    }
}

/** 把手机号加*号 **/
fun String?.toSecret(): String? = when {
    // Null and empty both become "", so the result is never null even though the type allows it.
    isNullOrEmpty() -> ""
    else -> if (maybePhone()) {
        // Only strings passing maybePhone (all digits, 7 to 11 long, starting with 1) are masked;
        // indices 3 to 6 inclusive become four stars, so "13812345678" gives "138****5678".
        replaceRange(3..6, "****").toString()
    } else {
        this
    }
}

/** 是否含有emoji字符 **/
fun String?.containEmoji(): Boolean = try {
    // Java regex treats a surrogate pair as one code point, so this finds any character above
    // U+FFFF, which covers most emoji; a null receiver makes matcher throw and yields false.
    val emoji = Pattern.compile("[^\\u0000-\\uFFFF]")
    emoji.matcher(this).find()
} catch (e: Exception) {
    false
}

/** 移除末尾多余0 **/
fun String?.removeExtraZero(): String? = when {
    // Null or empty becomes "0"; the later branches strip only an all-zero fraction, so "12.0"
    // gives "12" and "3.000" gives "3", while "1.50" is returned as is.
    isNullOrEmpty() -> "0"
    this!!.endsWith(".0") -> replace(".0", "")
    this.endsWith(".00") -> replace(".00", "")
    this.endsWith(".000") -> replace(".000", "")
    this.endsWith(".0000") -> replace(".0000", "")
    this.endsWith(".00000") -> replace(".00000", "")
    else -> this
}

/** 格式化日期 **/
fun String?.smoothDate(): String {
    /** 2017年04月11日 20:25:01 **/
    val oFmt1 = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
    // A null or unparsable date is shown as received.
    val tick = try { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this) } catch (e: Exception) { return this ?: "" }
    // oFmt2 holds the full Chinese-style text and is used only by the branch for dates before
    // yesterday.
    val oFmt2 = oFmt1.format(tick)
    // 前置时间长整型获取
    var strTime: Long = 0
    // Re-parses the text already checked above; strTime stays 0 only if this parse fails.
    try {
        /** 2017-04-11 20:25:01 **/
        strTime = (SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this)).time
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    // 当前时间长整型
    val now = Date().time
    LogUtils.log("smoothDate", "now = $now")

    // dayEnd is set to today's midnight in the default time zone, the start of the current day.
    val dayEnd = Calendar.getInstance()
    dayEnd.set(Calendar.HOUR_OF_DAY, 0)
    dayEnd.set(Calendar.MINUTE, 0)
    dayEnd.set(Calendar.SECOND, 0)
    dayEnd.set(Calendar.MILLISECOND, 0)
    LogUtils.log("smoothDate", "original = $strTime")
    // cha is the elapsed milliseconds; for a future time it is negative, which makes the minute
    // and hour parts below negative and leads to "刚刚".
    val cha = now - strTime
    LogUtils.log("smoothDate", "original - now = $cha")
    if (strTime >= dayEnd.timeInMillis) {
        // Minutes within the current hour of the difference: a cha of 125 minutes gives 5.
        val min: Long = cha % (24L * 3600 * 1000) % (3600 * 1000) / (60 * 1000)
        // Within the first hour, up to 1 minute shows "刚刚"; otherwise, e.g. 5 minutes shows
        // "5分钟前".
        if (min <= 1 && cha % (24L * 3600 * 1000) / (3600 * 1000) < 1) return "刚刚"
        else if (min <= 60 && cha % (24L * 3600 * 1000) / (3600 * 1000) < 1) return min.toString() + "分钟前"
        else {
            // Since the time is today, cha is under 24 hours; 3 hours 10 minutes gives "3小时前",
            // while 12 hours or more falls back to the clock time.
            val hour: Long = cha % (24L * 3600 * 1000) / (3600 * 1000)
            return if (hour < 12) {
                hour.toString() + "小时前"
            } else {
                // Characters 11 to 15 of the input are HH:mm in the yyyy-MM-dd HH:mm:ss layout,
                // e.g. "20:25".
                this?.substring(11, 16) ?: ""
            }
        }
    } else if (strTime >= dayEnd.timeInMillis - 24 * 3600 * 1000) {
        // Anything from yesterday's midnight up to today's shows as "昨天" plus HH:mm, e.g.
        // "昨天20:25".
        return "昨天" + (this?.substring(11, 16))
    }
    // For older dates, characters 5 to 10 of "2017年04月11日 20:25:01" are "04月11日", and a leading
    // zero is dropped to give "4月11日".
    var res: String = oFmt2.substring(5, 11)
    if (res.startsWith("0")) res = res.substring(1, 6)
    return res
}

/** 判断是否为url **/
fun String?.isUrl(): Boolean {
    if (this.isNullOrEmpty()) return false
    return (this!!.startsWith("http://") || this.startsWith("https://"))
}

/** 解析跳转native的页面 **/
fun String?.parseNativePage(): String {
    if (isNullOrEmpty()) return ""
    // split always returns at least one element, so this is the text before the first '?':
    // "detail?id=3" gives "detail", and a string without '?' is returned whole.
    val paramString = split("?")
    return if (paramString.isNotEmpty()) {
        paramString[0]
    } else {
        ""
    }
}

/** 解析跳转native页面携带的参数 **/
fun String?.parseNativeParam(): Map<String, String> {
    val map = LinkedHashMap<String, String>()
    if (isNullOrEmpty()) return map
    // Only the segment between the first and second '?' is read; anything after a second '?' is
    // ignored.
    val paramString = split("?") // 分割出参数字符串
    return if (paramString.size > 1) {
        if (paramString[1].contains("&")) {
            val paramStringsSet = paramString[1].split("&") // 读取参数字符串存放数组
            paramStringsSet.forEach {
                if (it.contains("=")) {
                    val list = it.split("=")
                    // Only pairs with exactly one '=' are kept: "a=" maps a to "", "a=1=2" is
                    // skipped, and a later duplicate key overwrites the earlier one; "p?a=1&b=2"
                    // gives {a=1, b=2} in that order.
                    if (list.size == 2) map[list[0]] = list[1]
                }
            }
        } else {
            if (paramString[1].contains("=")) {
                val list2 = paramString[1].split("=")
                if (list2.size == 2) map[list2[0]] = list2[1]
            }
        }
        map
    } else {
        map
    }
}

/** 银行卡卡号的转换 **/
fun String?.bankCard(): String = if (this.isNullOrEmpty()) "" else this!!.take(4) + "  ****  ****  " + this.takeLast(4)

/** 保留两位小数 **/
fun String?.parseRate(): String {
    this?.let {
        // remain includes the dot, so its length is one more than the number of decimals.
        if (!it.contains(".")) return "$it.00"
        val remain = it.substring(it.indexOf("."), it.length)
        return when {
            // Truncates without rounding: "3.14159" gives "3.14", "3.1" gives "3.10", "3." is
            // returned as is, "3" gives "3.00" and null gives "".
            remain.length >= 3 -> return it.substring(0, it.indexOf(".") + 3)
            remain.length == 2 -> return "${it}0"
            remain.length < 2 && remain.length >= 0 -> return it
            else -> ""
        }
    }
    return ""
}

/** 保留一位小数，超出的不要四舍五入 **/
fun String?.parseRate1(): String {
    this?.let {
        if (!it.contains(".")) {
            return "$it.0"
        }
        val remain = it.substring(it.indexOf("."), it.length)
        if (remain.length > 2) {
            // Cuts to one decimal without rounding: "3.19" gives "3.1", "3" gives "3.0", and "3.1"
            // is returned unchanged.
            return it.substring(0, it.indexOf(".") + 2)
        } else if (remain.length <= 2 && remain.length >= 0) {
            return it
        }
    }
    return ""
}

/** 获取MD5 **/
fun String.getMD5String(): String? {
    try {
        /** Create MD5 Hash **/
        val digest: MessageDigest = MessageDigest.getInstance("MD5")
        // The text is encoded as UTF-8, so the digest does not depend on the platform's default
        // charset.
        digest.update(this.commonAsUtf8ToByteArray())
        val messageDigest: ByteArray = digest.digest()

        /** Create Hex String **/
        val hexString: BigInteger = BigInteger(1, messageDigest)
        // Padded to 32 characters, since BigInteger drops leading zeros.
        return "%032x".format(hexString)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Reached only when a step above throws; otherwise the result is 32 lowercase hex characters.
    return null
}

// 以普通函数形式调用的写法，如 removeExtraZero(x)：与上面的扩展函数同名，JVM 名加 Of 以免冲突
@JvmName("isMobileOf") fun isMobile(s: String): Boolean = s.isMobile()
@JvmName("formatDateYMDOf") fun formatDateYMD(s: String?): String = s.formatDateYMD()
@JvmName("toSecretOf") fun toSecret(s: String?): String? = s.toSecret()
/**
 * removeExtraZero returns a non-null string in every branch, so the non-null return type here
 * holds.
 */
@JvmName("removeExtraZeroOf") fun removeExtraZero(s: String?): String = s.removeExtraZero()!!
@JvmName("smoothDateOf") fun smoothDate(s: String?): String = s.smoothDate()
@JvmName("isUrlOf") fun isUrl(s: String?): Boolean = s.isUrl()
@JvmName("parseNativePageOf") fun parseNativePage(s: String?): String = s.parseNativePage()
@JvmName("parseNativeParamOf") fun parseNativeParam(s: String?): Map<String, String> = s.parseNativeParam()
@JvmName("parseRateOf") fun parseRate(s: String?): String = s.parseRate()
