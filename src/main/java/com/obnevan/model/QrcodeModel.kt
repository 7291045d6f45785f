/*
 * Carries one QR code record with member, order, status and business-class strings and several
 * BigDecimal amounts, all read-only once built.
 */
package com.obnevan.model

import java.math.BigDecimal

data class QrcodeModel(
    val memberId: String,
    val qrcode: String,
    val freight: BigDecimal,
    val consumption: BigDecimal,
    val status: String,
    val totalConsumption: BigDecimal,
    val price: BigDecimal,
    val orderId: String,
    val businessClass: String
) {
    /**
     * Each BigDecimal keeps its scale when printed, so 1.50 shows as 1.50, not 1.5.
     */
    override fun toString(): String {
        return "QrcodeModel(memberId=$memberId, qrcode=$qrcode, freight=$freight, " +
                "consumption=$consumption, status=$status, totalConsumption=$totalConsumption, " +
                "price=$price, orderId=$orderId, businessClass=$businessClass)"
    }
}
