/*
 * Data holder for one balance entry; every field is nullable and mutable.
 */
package com.obnevan.model

import java.math.BigDecimal

data class ConsumptionBalanceItem(
    var consumption: BigDecimal?,
    var proportion: String?,
    var type: Int?,
    var typeDesc: String?,
    var waitConsumption: BigDecimal?
)
