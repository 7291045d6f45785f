/*
 * Serializable record of nullable card fields plus idCardFront and idCardBack strings.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Fields with a null default may be left out at construction; the rest must be passed, even if
 * null.
 */
data class OrcIdcardModel(
    var address: String?=null,
    var birthDay: String?=null,
    var cardNo: String?,
    var errMsg: String?,
    var gender: String?=null,
    var name: String?,
    var nation: String?=null,
    var wordsResultNum: Int?,
    var idCardBack: String?,
    var idCardFront: String?
):Serializable
