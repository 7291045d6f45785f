/*
 * Holds one page of upload records: the page count, nullable item rows and a total count.
 */
package com.obnevan.model

data class RealFileUploadModel(
    var pages: Int?,
    var rows: List<RealFileUploadModelItem?>?,
    var total: Int?
)
