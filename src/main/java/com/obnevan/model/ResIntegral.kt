package com.obnevan.model

import java.io.Serializable

/**
 * @Package: com.obnevan.model.ResIntegral
 * @Description: 积分实体类
 */
data class ResIntegral(
    val forehead: Int,

    val forehead_integral: Int
) : Serializable
