package com.obnevan.utils

import java.util.Calendar

/** 居民身份证号码校验（GB 11643） **/
object IdCard {

    /** 省级行政区划代码（号码前两位） **/
    private val PROVINCE_CODES = setOf(
        "11", "12", "13", "14", "15",
        "21", "22", "23",
        "31", "32", "33", "34", "35", "36", "37",
        "41", "42", "43", "44", "45", "46",
        "50", "51", "52", "53", "54",
        "61", "62", "63", "64", "65",
        "71", "81", "82", "91"
    )

    /** 前 17 位的加权因子 **/
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)

    /** 加权和除以 11 的余数对应的校验码 **/
    private const val CHECK_CODES = "10X98765432"

    /**
     * 号码是否有效：18 位（17 位数字 + 数字或 X 校验码）或旧的 15 位纯数字；
     * 校验地区码、出生日期（真实存在且不晚于今天），18 位的还校验最后一位校验码。
     */
    fun IDCardValidate(idCard: String?): Boolean {
        val id = idCard?.trim()?.uppercase() ?: return false
        return when (id.length) {
            18 -> validate18(id)
            15 -> validate15(id)
            else -> false
        }
    }

    private fun validate18(id: String): Boolean {
        val body = id.substring(0, 17)
        if (!body.all { it in '0'..'9' }) return false
        val last = id[17]
        if (last !in '0'..'9' && last != 'X') return false
        if (id.substring(0, 2) !in PROVINCE_CODES) return false
        if (!isValidBirthday(id.substring(6, 10), id.substring(10, 12), id.substring(12, 14))) return false
        var sum = 0
        for (i in 0 until 17) {
            sum += (body[i] - '0') * WEIGHTS[i]
        }
        return CHECK_CODES[sum % 11] == last
    }

    private fun validate15(id: String): Boolean {
        if (!id.all { it in '0'..'9' }) return false
        if (id.substring(0, 2) !in PROVINCE_CODES) return false
        // 15 位号码的出生年份只有后两位，均为 19xx 年
        return isValidBirthday("19" + id.substring(6, 8), id.substring(8, 10), id.substring(10, 12))
    }

    private fun isValidBirthday(year: String, month: String, day: String): Boolean {
        val y = year.toIntOrNull() ?: return false
        val m = month.toIntOrNull() ?: return false
        val d = day.toIntOrNull() ?: return false
        if (y < 1900 || m !in 1..12 || d < 1) return false
        val birth = Calendar.getInstance()
        birth.clear()
        birth.set(y, m - 1, 1)
        if (d > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) return false
        birth.set(Calendar.DAY_OF_MONTH, d)
        return !birth.after(Calendar.getInstance())
    }
}
