/*
 * Mutable gift eligibility holder whose amount is a BigDecimal rather than a string, with both
 * fields starting null.
 */
package com.obnevan.model

import java.math.BigDecimal

class GiftQualificationModel {
    /**
     * 赠送的钱
     */
    var giveAmount: BigDecimal? = null

    /**
     * 是否可以赠送
     */
    var isGift: String? = null
}
