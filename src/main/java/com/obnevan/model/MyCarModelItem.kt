/*
 * Holds one car record (plate, VIN, device, status-flag and policy fields) as an immutable value
 * that Java serialization can write.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Equality, hashCode, copy and toString use all 28 properties. Serializing an instance also writes
 * each PolicyDTOS in the list, so that type must be Serializable or writing throws
 * NotSerializableException.
 */
data class MyCarModelItem(
  val acquiesceIn: String,
  val brand: String,
  val canDel: Boolean,
  val deviceId: Int,
  val deviceType: String,
  val drDeviceId: String,
  val drDeviceModel: String,
  val drSn: String,
  val engineNo: String,
  val gmtRegisFirst: String,
  val id: String,
  val insureId: String,
  val isActivate: String,
  val isAuth: String,
  val isAuthentication: String,
  val isBuy: String,
  val isDrActivate: String,
  val isOdbActivate: String,
  val isPrivate: String,
  val model: String,
  val odbDeviceModel: String,
  val plateNo: String,
  val policyListDTOS: List<PolicyDTOS>,
  val series: String,
  val sn: String,
  val state: String,
  val status: String,
  val vin: String
):Serializable
