/*
 * Mutable holder of account amounts; each is a BigDecimal and stays null until set.
 */
package com.obnevan.model

import java.math.BigDecimal

class GetAcountResponse {
    //冻结金额
    var amount: BigDecimal? = null

    //账户余额
    var amountD: BigDecimal? = null

    //创心豆余额
    var waitCxb: BigDecimal? = null

    //可提现金额
    var currentCash: BigDecimal? = null
}
