/*
 * Extension helpers for nullable BigDecimal amounts: formatting as a two-decimal price and sign
 * checks against zero, plus plain-function aliases for non-extension callers.
 */
package com.obnevan.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

fun BigDecimal?.toPrice(): String {
    if (this == null) {
        return "0"
    }
    this.setScale(2, RoundingMode.HALF_UP)
    // The formatter rounds half-up to two places, so 1.005 gives 1.01 and 3 gives 3.00, while null
    // returned 0 above without decimals.
    val format = DecimalFormat("0.00").apply { roundingMode = RoundingMode.HALF_UP }
    return format.format(this)
}

fun BigDecimal?.greaterThanZero(): Boolean {
    return this != null && this.compareTo(BigDecimal(0)) == 1
}

fun BigDecimal?.lessThanZero(): Boolean {
    return this != null && this.compareTo(BigDecimal(0)) == -1
}

fun BigDecimal?.equalThanZero(): Boolean {
    // Unlike the two checks above, null counts as zero here, so it returns true.
    return this == null || this.compareTo(BigDecimal(0)) == 0
}

// 以普通函数形式调用的写法，如 toPrice(x)
@JvmName("toPriceOf") fun toPrice(b: BigDecimal?): String = b.toPrice()
@JvmName("equalThanZeroOf") fun equalThanZero(b: BigDecimal?): Boolean = b.equalThanZero()
