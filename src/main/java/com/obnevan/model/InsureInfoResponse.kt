/*
 * Mutable holder for policy fields; policyPdf is a star-projected list, so its elements read only
 * as Any?.
 */
package com.obnevan.model

data class InsureInfoResponse(var addType: String, var financeAudit: String, var gmtEffect: String, var gmtExpire: String, var insureType: String,
                              var plateArea: String, var plateNo: String, var policyImg: String, var policyPdf: List<*>)
