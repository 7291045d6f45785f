/*
 * A member's balance snapshot: every field is nullable, and the amounts are strings except
 * totalBuyAmount, which is BigDecimal.
 */
package com.obnevan.model

import java.math.BigDecimal

data class OilMemberBalanceInfo(
    val availableAmount: String?,
    val elecAcctNo: String?,
    val established: Boolean?,
    val isLow: Boolean?,
    val memberId: String?,
    val offered: Boolean?,
    val toBeReturnedAmount: String?,
    val totalAmount: String?,
    val totalBuyAmount: BigDecimal?
)
