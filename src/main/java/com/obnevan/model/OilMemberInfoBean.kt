/*
 * Holds the oil member's profile and persists it as Gson JSON in shared preferences. It is read
 * back only while a login token exists.
 */
package com.obnevan.model

import com.obnevan.base.SharedPreferencesManager
import com.google.gson.Gson

data class OilMemberInfoBean(
    val email: String?,
    val id: String?,
    val memberId: String?,
    val mobile: String?,
    val newMember: Boolean?,
    val nickName: String?,
    val openId: String?,
    val userId: String?,
    val payWay: String?,
    val elecAcctNo: String?,
    val newerRefuelSubsidy: String?,//新人补贴标志
) {

    /**
     * save stores this JSON, so changing toString changes the stored format that get parses.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        const val CURRENT_LOGIN_OIL_MEMBER_INFO = "current_login_oil_member_info"
        fun save(bean: OilMemberInfoBean) {
            SharedPreferencesManager.getInstance().putValue(
                CURRENT_LOGIN_OIL_MEMBER_INFO, bean.toString()
            )
        }

        fun get(): OilMemberInfoBean? {
            // Returns null when LoginInfo has no entry or its token is null or empty, even if an
            // older saved profile remains.
            if (null != LoginInfo.get() && !LoginInfo.get()?.token.isNullOrEmpty()) {
                return Gson().fromJson(
                    SharedPreferencesManager.getInstance()
                        .getValue(CURRENT_LOGIN_OIL_MEMBER_INFO, String::class.java),
                    OilMemberInfoBean::class.java
                )
            }
            return null
        }
    }

}
