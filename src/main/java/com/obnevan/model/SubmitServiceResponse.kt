/*
 * Nullable order number, payment type and business class returned by a submission.
 */
package com.obnevan.model

data class SubmitServiceResponse(
        val orderNo: String?,
        val payType: String?,
        val businessClass: String?
)
