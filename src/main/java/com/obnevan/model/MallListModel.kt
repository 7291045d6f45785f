/*
 * Mall list page payload; page_id is the only non-nullable field.
 */
package com.obnevan.model

data class MallListModel(
    var info: String?,
    var page_id: Int,
    var status: String?,
    var time_all: TimeAllBean?,
    var template: List<TemplateBean>?,
    var act_modal_list: List<Any>?
)
