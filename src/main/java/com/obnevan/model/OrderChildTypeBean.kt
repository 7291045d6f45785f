package com.obnevan.model

import java.io.Serializable

/**
 * 订单子类型. A data class: screens key their list fragments by it and highlight the selected one
 * by equality. type "0" is the list that takes a status filter, "3" shows guess-you-like.
 */
data class OrderChildTypeBean(
    val categoryId: String?,
    val name: String?,
    val type: String?
) : Serializable
