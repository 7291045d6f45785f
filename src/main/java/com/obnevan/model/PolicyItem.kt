package com.obnevan.model

/**
 * 保险条目
 * @property gmtCreate String 创建时间
 * @property gmtEffect String 生效时间
 * @property gmtExpire String 到期时间
 * @property insureId String  保险id
 * @property insureNo String 保险单号
 * @property insureType String 险种
 * @property plateNo String 车牌
 * @property policyPdf List<String> 保险单的pdf网址
 * @property addType String 添加类型
 * @property policyImg String 保险单的图片网址
 */
data class PolicyItem(
        var gmtCreate: String?,
        var gmtEffect: String?,
        var gmtExpire: String?,
        var insureId: String?,
        var insureNo: String?,
        var insureType: String?,
        var plateNo: String?,
        var policyPdf: List<String>,
        var addType: String?,
        var policyImg: String?)
