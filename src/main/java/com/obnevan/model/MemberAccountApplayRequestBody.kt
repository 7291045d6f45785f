package com.obnevan.model

/**
 * 油卡会员开户申请 (sends the SMS code). The submit step uses MemberAccountInfoRequestBody.
 */
class MemberAccountApplayRequestBody : BaseRequestBody() {
    var name: String? = null
    //银行卡号
    var bankNo: String? = null
    //身份证号
    var idenCode: String? = null
    var mobile: String? = null
    var memberId: String? = null
}
