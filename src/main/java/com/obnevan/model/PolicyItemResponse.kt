package com.obnevan.model

/**
 * 保险条目的返回
 */
class PolicyItemResponse : ArrayList<PolicyItem>()
