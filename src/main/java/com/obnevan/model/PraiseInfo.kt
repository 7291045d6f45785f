/*
 * Holds one user's record of score, content, creation time and images as a serializable data
 * class.
 */
package com.obnevan.model

import java.io.Serializable

/**
 * Every field may be null, images included, and score is kept as a String.
 */
data class PraiseInfo(
    var userName:String?,
    var headUrl:String?,
    var type:String?,
    var mobile:String?,
    var score:String?,
    var content:String?,
    var gmtCreate: String?,
    var images:List<String>?): Serializable
