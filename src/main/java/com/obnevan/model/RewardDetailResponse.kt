package com.obnevan.model

/**
 * 奖励详情 has the same shape as a reward list row (type, amount, gmtCreate), so it is that class.
 */
typealias RewardDetailResponse = RewardDetailModel
