/*
 * Holds one template entry: a type, an id and its ParamBeanX parameters.
 */
package com.obnevan.model

data class TemplateBean(
    var type: String?,
    var id: Int?,
    var param: ParamBeanX?,
)
