/*
 * Holds one order status entry; every field is a nullable string.
 */
package com.obnevan.model

data class ServiceOrderStatus(val caption: String?, val gmtCreate: String?, val gmtModify: String?, val id: String?, val isShow: String?, val keyNo: String?, val keyOrder: String?, val keyValue: String?, val memo: String?)
