/*
 * One reward entry; type and amount may be null, creation time cannot.
 */
package com.obnevan.model

data class RewardDetailModel(val rewordType: String?, val amount: String?, val gmtCreate: String)
