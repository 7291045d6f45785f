/*
 * Task-center snapshot: cxbNum amount, check-in days, string flags and today's answer count, all
 * nullable.
 */
package com.obnevan.model

import java.math.BigDecimal

data class TaskCenterModel(
        val cxbNum: BigDecimal?,
        val checkInVOList: List<CheckedDay>?,
        val haveNewcomerTask: String?,
        val isCheckInToday: String?,
        val answerTimesToday: Int?
)
