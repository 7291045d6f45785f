/*
 * Mutable data holder pairing a count, a BigDecimal price and several strings with a nested
 * AttrListItem list; every field nullable.
 */
package com.obnevan.model

import java.math.BigDecimal

data class AttrItem(
    var num: Int?,
    var price: BigDecimal?,
    var no: String?,
    var pic: String?,
    var share_commission_first:String?,
    var share_commission_second:String?,
    var share_commission_third:String?,
    var card_data:String?,
    var auto_vr_cont: String?,
    var lead_price: String?,
    var attr_list: List<AttrListItem>?
)
