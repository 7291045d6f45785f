/*
 * Mutable group holder; its list uses the nested AttrListBeanX below, not the package-level class
 * of that name.
 */
package com.obnevan.model

class AttrGroupHomeBean {

    var attr_group_id: Int=0
    var attr_group_name: String ?=null
    var attr_list: List<AttrListBeanX>?=null

    class AttrListBeanX {
        var attr_id: Int=0
        var attr_name: String ?=null
    }
}
