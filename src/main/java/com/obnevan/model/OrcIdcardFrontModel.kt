/*
 * Holds nullable identity card fields plus an error message and an Int count; Serializable.
 */
package com.obnevan.model

import java.io.Serializable

data class OrcIdcardFrontModel(
    var address: String?,
    var birthDay: String?,
    var cardNo: String?,
    var errMsg: String?,
    var gender: String?,
    var name: String?,
    var nation: String?,
    var wordsResultNum: Int?
):Serializable
