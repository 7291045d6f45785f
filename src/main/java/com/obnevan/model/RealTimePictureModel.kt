/*
 * Holds four nullable, mutable fields; being a data class gives value equality and copy.
 */
package com.obnevan.model

data class RealTimePictureModel(
    var status: Int?,
    var taskId: String?,
    var type: Int?,
    var url: String?
)
