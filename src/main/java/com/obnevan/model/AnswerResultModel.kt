/*
 * Carries the outcome of one submitted answer; isRight is a String, not a Boolean.
 */
package com.obnevan.model

import androidx.annotation.Keep

@Keep
data class AnswerResultModel (
     var amount: Int,
    //本次答题获得正确答案
    var correctAnswer: String,
    var isRight: String,
    var message: String
)
