package com.obnevan.model

import java.math.BigDecimal

/**
 * 钱包顶栏model
 */
data class MyPurseTopModel(
    val currentAmount: BigDecimal,
    val currentCxb: BigDecimal,
    val currentConsumption: BigDecimal,
    val custId: String,
    val gmtCreate: String,
    val gmtModify: String,
    val gmtWait: String,
    val id: String,
    val waitCxb: BigDecimal
)
