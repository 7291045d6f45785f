/*
 * Adds signing, SMS code, member and result fields to BaseRequestBody; each is nullable and starts
 * null.
 */
package com.obnevan.model

class MemberAccountInfoRequestBody : BaseRequestBody() {
    //签署序号
    var signSeqNo: String? = null
    //验证码
    var smsCode: String? = null
    var memberId: String? = null
    var result: Boolean? = null

}
