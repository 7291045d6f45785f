/*
 * Serializable pair of memberId and elecAcctNo, both non-null strings.
 */
package com.obnevan.model

import java.io.Serializable

data class MemberAccountInfoModel(var memberId: String, var elecAcctNo: String) : Serializable
