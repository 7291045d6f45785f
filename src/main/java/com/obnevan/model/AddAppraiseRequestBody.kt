package com.obnevan.model

/**
 * 发表评价. Every field starts null, so only what the screen sets is sent.
 * anonymous is 1 or 0; type 1 is a first review with a score, type 2 a follow-up without one.
 */
class AddAppraiseRequestBody : BaseRequestBody() {
    var anonymous: Int? = null
    var content: String? = null
    //图片地址,逗号分隔
    var imgUrl: String? = null
    var keyIds: List<String>? = null
    var orderId: String? = null
    var score: Int? = null
    var skuId: String? = null
    var spuId: String? = null
    var type: Int? = null
}
