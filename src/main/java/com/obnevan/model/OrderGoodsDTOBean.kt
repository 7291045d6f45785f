/*
 * Slimmer order-goods record whose gifts use GiveawayDTOListBean, and which is not Serializable.
 */
package com.obnevan.model

import java.math.BigDecimal

data class OrderGoodsDTOBean(
    var img: String?,
    var price: BigDecimal?,
    var sum: Int?,
    var title: String?,
    var giveawayDTOList:List<GiveawayDTOListBean>?
)
