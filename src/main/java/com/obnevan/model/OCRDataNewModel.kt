/*
 * Mutable record of a nullable error message, ten nullable strings s1 to s10, and one Int; every
 * field can be reassigned.
 */
package com.obnevan.model

data class OCRDataNewModel(
    var errMsg: String?,
    var s1: String?,
    var s10: String?,
    var s2: String?,
    var s3: String?,
    var s4: String?,
    var s5: String?,
    var s6: String?,
    var s7: String?,
    var s8: String?,
    var s9: String?,
    var wordsResultNum: Int
)
