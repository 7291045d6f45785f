/*
 * Immutable data class holding one freight template's default values: BigDecimal for the three
 * money fields, Int for counts, deadline and id, and String names.
 */
package com.obnevan.model

import java.math.BigDecimal

data class FreightTemplateDO(
    val defaultContinueMoney: BigDecimal,
    val defaultContinueNum: Int,
    val defaultFirstMoney: BigDecimal,
    val defaultFirstNum: Int,
    val defaultFreePrice: BigDecimal,
    val deliveryDeadline: Int,
    val gmtCreate: Any,
    val gmtUpdate: String,
    val id: Int,
    val spuLocation: String,
    val templateName: String
)
