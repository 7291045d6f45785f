/*
 * Bundles a chosen answer with its record and subject ids for submission.
 */
package com.obnevan.model

import androidx.annotation.Keep

@Keep
data class AnswerResultRequestBody(
    var myAnswer: String,
    var recordId: Int,
    var taskSubjectId: Int
)
