/*
 * Immutable record of three non-null Int values, with value-based equality.
 */
package com.obnevan.model

data class  Wallet(val integral: Int,
                   val is_menu: Int,
                   val is_wallet: Int)
