/*
 * Read-only result fields, all nullable: ids, times, status, messages, sign and payinfo; retcode
 * is a String here, while success is a Boolean.
 */
package com.obnevan.model

data class PaymentResponse(
    val appid: String?,
    val chnltrxid: String?,
    val cusid: String?,
    val errmsg: String?,
    val fintime: String?,
    val randomstr: String?,
    val reqsn: String?,
    val retMsg: String?,
    val retcode: String?,
    val sign: String?,
    val success: Boolean?,
    val trxid: String?,
    val trxstatus: String?,
    val payinfo: String?,
    val payType:String?,
)
