/*
 * Mutable record of one dictionary entry; data-class equality compares all ten fields, memo
 * included.
 */
package com.obnevan.model

data class DictList(
        var id: String?,
        var keyNo: String?,
        var keyValue: String?,
        var caption: String?,

        var memo: Any?,
        var keyOrder: Int,
        var isShow: String?,
        var gmtCreate: String?,
        var gmtModify: String?
)
