/*
 * Carries one policy record as read-only fields, marked Serializable for Java object
 * serialization.
 */
package com.obnevan.model

import java.io.Serializable

data class PolicyDTOS(
    val addType: String,
    val financeAudit: String,
    val gmtCreate: String,
    val gmtEffect: String,
    val gmtExpire: String,
    val idCard: String,
    val insureCom: String,
    val insureId: String,
    val insureNo: String,
    val insureType: String,
    val name: String,
    val plateNo: String,
    val policyImg: String,
    val policyPdf: List<Any>
): Serializable
