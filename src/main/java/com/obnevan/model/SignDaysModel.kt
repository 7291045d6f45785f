package com.obnevan.model

/**
 * 签到记录. status "1" means signed today; signDay holds "yyyy-MM-dd" dates already signed.
 */
data class SignDaysModel(
    val continuedDays: Int?,
    val signDay: List<String>?,
    val status: String?
)
