/*
 * Holds one quiz question as a mutable data class: its options, chosen and correct answers,
 * reward, status, subject and creation or modification fields.
 */
package com.obnevan.model

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class AnswerQuestionsModel(
     var answer: String,
     var answerList: ArrayList<String>,
     var answerRecordId: Int,
     var correctAnswer: String,
     var creator: String,
     var gmtCreate: String,
     var gmtModify: String,
     var id: Int,
     var remark: String,
     var reward: Reward,
     var status: String,
     var subjectName: String,
     var subjectType: String
)
