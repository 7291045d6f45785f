/*
 * Holds four optional BigDecimal amounts for an account, each null until set.
 */
package com.obnevan.model

import java.math.BigDecimal

data class AccountModel(
        var amount: BigDecimal? = null,
        var amountD: BigDecimal? = null,
        var currentCash: BigDecimal? = null,
        var waitCxb: BigDecimal? = null
)
