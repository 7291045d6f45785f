/*
 * Serializable count record; Java serialization succeeds only if each Num in numList is
 * Serializable too.
 */
package com.obnevan.model

import java.io.Serializable

data class AssessNumModel(
    val addNum: Int,
    val allNum: Int,
    val imgNum: Int,
    val newNum: Int,
    val numList: List<Num>
): Serializable
