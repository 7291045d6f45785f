/*
 * Payment order result: order id, amount paid, and nullable aliApp and aliWap pay bodies.
 */
package com.obnevan.model

data class OilPayCardOrder(
    val aliApp: PayBody?,
    val aliWap: PayBody?,
    val orderId: String?,
    val realPayAmount: String?,
    val sendnum: String?,
    )
