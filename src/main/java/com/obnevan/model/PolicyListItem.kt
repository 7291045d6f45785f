package com.obnevan.model

import java.io.Serializable

/**
 * 代理订单列表中的条目
 * @property status String  状态
 * @property statusName String  状态名称
 * @property gmtCreate String 创建时间
 * @property plateNo String  车牌
 * @property proxyPolicyId String  代购id
 */
data class PolicyListItem(
        var gmtCreate: String?,
        var plateNo: String?,
        var proxyPolicyId: String,
        var status: String?,
        var statusName: String?) : Serializable
