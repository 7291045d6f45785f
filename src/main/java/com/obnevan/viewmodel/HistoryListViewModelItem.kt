/*
 * Holds one insurance history entry as plain strings plus a list of policy PDF strings, and is
 * Serializable, so every field type must be serializable too.
 */
package com.obnevan.viewmodel

import java.io.Serializable

data class HistoryListViewModelItem(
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
    val policyPdf: ArrayList<String>
) : Serializable {

}
