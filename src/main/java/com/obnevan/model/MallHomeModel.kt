/*
 * Mall home payload of templates, status and modals; only activity_status must be non-null.
 */
package com.obnevan.model

data class MallHomeModel(
    var info: String?,
    var page_id: Int?,
    var status: String?,
    var time_all: List<Any?>?,
    var template: List<TemplateHomeBean>?,
    var act_modal_list: List<Any?>?,
    var activity_status: String
)
