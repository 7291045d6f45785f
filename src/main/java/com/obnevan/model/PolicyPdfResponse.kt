package com.obnevan.model

/**
 * 查询保险PDF接口返回
 * @property gmtCreate String 创建时间
 * @property gmtEffect String 生效时间
 * @property gmtExpire String 截止时间
 * @property insureId String 保险id
 * @property insureNo String 保单号
 * @property insureType String 险种
 * @property plateNo String 车牌
 * @property policyPdf List<String> 保险单的pdf网址
 */
data class PolicyPdfResponse(var gmtCreate: String?,
                             var gmtEffect: String?,
                             var gmtExpire: String?,
                             var insureId: String?,
                             var insureNo: String?,
                             var insureType: String?,
                             var plateNo: String?,
                             var policyPdf: List<String>)
