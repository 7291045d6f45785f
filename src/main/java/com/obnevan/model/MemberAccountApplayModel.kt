/*
 * Mutable data class holding a member ID, a Boolean result, signSeqNo and smsCode.
 */
package com.obnevan.model

data class MemberAccountApplayModel(
    var memberId: String,
    var result: Boolean,
    var signSeqNo: String,
    var smsCode: String
)
