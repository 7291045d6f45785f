/*
 * Mutable plain class, not a data class, with fields like AttrBean's: the two Int fields default
 * to zero, the rest to null.
 */
package com.obnevan.model

class AttrHomeBean {

    var num: Int=0
    /**
     * Resolves to the nested AttrListBean declared below, which shadows the package-level name
     * used by AttrBean.
     */
    var attr_list: List<AttrListBean>?=null
    var price: Int=0
    var no: String ?=null
    var pic: String ?=null
    var share_commission_first: String ?=null
    var share_commission_second: String ?=null
    var share_commission_third: String ?=null
    var card_data: String ?=null
    var auto_vr_cont: String?=null


    class AttrListBean {
        var attr_id: Int=0
        var attr_name: String ?=null
    }
}
