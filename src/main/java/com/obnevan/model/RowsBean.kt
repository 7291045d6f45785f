/*
 * Mutable grouping of ReportModel entries under one time value, list defaulting null.
 */
package com.obnevan.model

data class RowsBean(
    var time: String?,
    var data: List<ReportModel>? = null,
)
