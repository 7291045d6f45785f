/*
 * A request body with three required strings; the other fields default to empty strings, 0, or "1"
 * for isDefault.
 */
package com.obnevan.model

class AddCashAccountRequestBody(
        var alipayNo: String,
        var custType: String,
        var realName: String,

        var flag: String? = "",
        var gmtCreate: String? = "",
        var gmtModify: String? = "",
        var id: Int? = 0,
        var isDefault: String? = "1"
) : BaseRequestBody()
