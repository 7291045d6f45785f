/*
 * Data class holding ten nullable fields, including a nullable list of nullable AttrListBean
 * entries; equality and copy cover every field.
 */
package com.obnevan.model

data class AttrBean(
    var num: Int?,
    var price: Int?,
    var no: String?,
    var pic: String?,
    var share_commission_first: String?,
    var share_commission_second: String?,
    var share_commission_third: String?,
    var card_data: String?,
    var auto_vr_cont: String?,
    var attr_list: List<AttrListBean?>?
)
