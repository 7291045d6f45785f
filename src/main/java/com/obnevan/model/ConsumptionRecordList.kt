/*
 * Holds one consumption record; every field is non-null and mutable, and the amount is a
 * BigDecimal.
 */
package com.obnevan.model

import java.math.BigDecimal

data class ConsumptionRecordList(
    var gmtCreate: String,
    var isIncome: String,
    var rewardAmount: BigDecimal,
    var title: String,
    var typeDesc: String,
    var type: String
)
