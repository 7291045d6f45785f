/*
 * Same shape as TemplateBean, but param has the type ParamBeanXX.
 */
package com.obnevan.model

data class TemplateHomeBean(
    var type: String?,
    var id: Int?,
    var param: ParamBeanXX?,
)
