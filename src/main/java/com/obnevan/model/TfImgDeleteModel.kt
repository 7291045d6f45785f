/*
 * Holds a response with an Int code, a Boolean data and an Int status.
 */
package com.obnevan.model

data class TfImgDeleteModel(
    val code: Int,
    val data: Boolean,
    val status: Int
)
