/*
 * Like AttrItem, except commissions are Int, nested entries AttrXX, plus a Double field single.
 */
package com.obnevan.model

import java.math.BigDecimal

data class AttrX(
    var attr_list: List<AttrXX>?,
    var no: String?,
    var num: Int?,
    var pic: String?,
    var price: BigDecimal?,
    var share_commission_first: Int?,
    var share_commission_second: Int?,
    var share_commission_third: Int?,
    var single: Double?
)
