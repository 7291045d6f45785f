/*
 * Mutable record whose fields are all nullable and default to null, so an instance can start
 * empty; currentAmount, currentCxb and waitCxb use BigDecimal for exact decimals.
 */
package com.obnevan.model

import java.math.BigDecimal

data class CurrentModel(

    var currentAmount: BigDecimal? = null,

    var currentCxb: BigDecimal? = null,

    var custId: Int? = null,

    /**
     * 创建时间
     */
    var gmtCreate: String? = null,

    /**
     * 修改时间
     */
    var gmtModify: String? = null,

    var gmtWait: String? = null,

    var id: Int? = null,

    var waitCxb: BigDecimal? = null,
)
